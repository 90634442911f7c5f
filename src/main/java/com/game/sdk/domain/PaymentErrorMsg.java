package com.game.sdk.domain;

/** A payment that did not go through: the code and message of why. */
public class PaymentErrorMsg {
	public int code;
	public String msg;

	public PaymentErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}

package com.game.sdk.domain;

/** A channel login that failed: the server's code and message. */
public class LoginErrorMsg {
	/**
	 * The server's error code, as given in the login answer.
	 */
	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}

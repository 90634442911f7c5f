package com.game.sdk.domain;

/** A channel order that was paid. */
public class PaymentCallbackInfo {
	/**
	 * The channel's order id, not the game's cpOrderId.
	 */
	public String orderId;
	public String money;

	public PaymentCallbackInfo(String orderId, String money) {
		this.orderId = orderId;
		this.money = money;
	}
}

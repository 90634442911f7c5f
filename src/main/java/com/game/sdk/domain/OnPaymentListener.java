/*
 * Receives the outcome of a payment or a cancelled channel choice.
 */
package com.game.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);
}

package weldefen.android.sdk;

import android.app.Activity;

import weldefen.android.sdk.pay.HPayInfo;

public interface WeldefenCallback {

	interface PayCallback {
		void onSuccess(String orderNO, String cpOrderNO);

		/** The platform's order is made; the channel's payment begins. */
		void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay);

		/**
		 * Also receives any exception thrown by onPayBegin.
		 */
		void onError(Exception e);

		void onCancle();
	}
}

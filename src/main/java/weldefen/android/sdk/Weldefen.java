package weldefen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import weldefen.android.api.WebApiImpl;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;

import org.json.JSONObject;

/** The platform SDK's entry: start-up, payment orders and logout. */
public class Weldefen {
	private static final String TAG = "Weldefen";
	public static int screenOrientation;
	/** The application's context, kept by init for the SDK's resources and preferences. */
	public static Context context;

	public static void init(Activity activity) {
		// The application context, so this static reference does not keep the activity alive.
		context = activity.getApplicationContext();
		HMetaData.init(context);
		HConstant.URL = "http://" + HConstant.PLATFORM_HOST + ":" + HConstant.PLATFORM_PORT;
		Log.i(TAG, "platform: " + HConstant.URL);
	}

	/**
	 * Asks the platform for the product's order off the main thread; the order's number, price and
	 * name go into info, which is handed to onPayBegin. A failure goes to onError.
	 */
	public static void pay(final Activity activity, final HPayInfo info,
			final WeldefenCallback.PayCallback callback, final boolean shouldFinishAfterPay) {
		// createOrder blocks, so it runs on its own thread. Both callbacks run on that thread, not
		// the main one.
		new Thread() {
			@Override
			public void run() {
				try {
					// A null session user reaches onError as a NullPointerException.
					HUserInfo user = HUserSession.instance().getUserInfo();
					JSONObject order = WebApiImpl.instance().createOrder(info.getProductId(),
							user.getRoleId(), user.getAreaId());
					// info is changed in place. A missing key reaches onError, possibly after
					// earlier fields were already set.
					info.setOrderNO(order.getString("orderNO"));
					info.setProductPrice(order.getDouble("price"));
					info.setProductName(order.getString("name"));
					// An exception thrown by onPayBegin itself also reaches onError.
					callback.onPayBegin(info, activity, shouldFinishAfterPay);
				} catch (Exception e) {
					Log.e(TAG, "pay", e);
					callback.onError(e);
				}
			}
		}.start();
	}

	/** Ends the session user's platform session, off the main thread. */
	public static void logoutForServer() {
		// The user is read now, on the caller's thread. A null user fails inside the thread, and
		// that failure is only logged.
		final HUserInfo user = HUserSession.instance().getUserInfo();
		new Thread() {
			@Override
			public void run() {
				try {
					WebApiImpl.instance().logout(user.getAccessToken());
				} catch (Exception e) {
					Log.e(TAG, "logout", e);
				}
			}
		}.start();
	}
}

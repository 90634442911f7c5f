/*
 * Android helpers: a meta-data lookup, the device's ANDROID_ID, and progress dialogs and toasts
 * that may be requested from any thread because each posts its work to the activity's UI thread.
 * Only one progress dialog is tracked, in a static field shared by every activity that uses these
 * calls.
 */
package weldefen.android.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

public class AndroidUtils {
	private static AndroidUtils instance = new AndroidUtils();
	private static ProgressDialog progressDialog;

	public static AndroidUtils instance() {
		return instance;
	}

	/** The application's meta-data value as text, or null when the key is absent. */
	public String getMetaData(Context ctx, String key) {
		try {
			Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return null;
			}
			// String.valueOf turns a numeric or boolean meta-data value into text, e.g. an integer
			// 3 becomes "3"; a key present with a null value gives "null".
			return String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String fetchUdid(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Shows one progress dialog at a time; callable from any thread. */
	public static void showProgress(final Activity activity, final String title, final String message,
			final boolean indeterminate, final boolean cancelable,
			final DialogInterface.OnCancelListener cancelListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Already on the UI thread here, so the runOnUiThread inside closeProgress runs at
				// once and the old dialog is dismissed before the field is overwritten.
				closeProgress(activity);
				progressDialog = ProgressDialog.show(activity, title, message, indeterminate,
						cancelable, cancelListener);
			}
		});
	}

	public static void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	public static void showToast(final Activity activity, final String text, final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}
}

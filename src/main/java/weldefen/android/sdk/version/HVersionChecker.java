package weldefen.android.sdk.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;

import org.json.JSONObject;

/** Compares the platform's newest version with the installed one before the game is entered. */
public class HVersionChecker {
	private static HVersionChecker instance = new HVersionChecker();

	public interface CheckVersionCallback {
		void onEnterGame();

		void onUpdate();

		void onCancleForceUpdate();
	}

	public static HVersionChecker instance() {
		return instance;
	}

	/**
	 * A newer versionCode asks to update: a forced update can only be taken or cancelled, another
	 * can also be put off, which enters the game. The same or an older version enters the game.
	 */
	public void checkVersion(final Activity activity, final JSONObject versionInfo,
			final CheckVersionCallback callback) {
		// Here onEnterGame runs on the caller's thread, but in the dialog paths it runs on the UI
		// thread.
		if (versionInfo.optInt("versionCode") <= HMetaData.VerionCode) {
			callback.onEnterGame();
			return;
		}
		// Only a "force" of exactly 1 forces the update. A missing or other value gives the
		// optional dialog.
		final boolean force = versionInfo.optInt("force") == 1;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.hl_update_title)
						.setMessage(force ? R.string.hl_update_force_msg : R.string.hl_update_choose_msg)
						.setCancelable(false)
						.setPositiveButton(R.string.hl_update_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(versionInfo.optString("url"))));
								callback.onUpdate();
							}
						})
						.setNegativeButton(force ? R.string.hl_cancel : R.string.hl_update_delay,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (force) {
									callback.onCancleForceUpdate();
								} else {
									callback.onEnterGame();
								}
							}
						}).show();
			}
		});
	}
}

package weldefen.android.platform.base;

import android.app.Activity;

import weldefen.android.sdk.pay.HPayInfo;

/**
 * A channel's connection to the shell. The hooks do nothing here; a channel overrides those it
 * needs.
 */
public abstract class PlatformConnection {
	/**
	 * The shell activity; null until init runs.
	 */
	protected Activity mainActivity;

	/**
	 * Subclasses call this first so that mainActivity is set before any hook uses it.
	 */
	public void init(Activity activity) throws Exception {
		mainActivity = activity;
	}

	public void preLogin() {
	}

	public void exit() {
	}

	public void synPay(HPayInfo info) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestory() {
	}

	/** Ends the game: the shell finishes, and its onDestroy ends the game. */
	protected void destoryGame() {
		mainActivity.finish();
	}
}

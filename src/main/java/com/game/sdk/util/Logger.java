/*
 * Writes info-level messages to the Android log under one tag.
 */
package com.game.sdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "YTSDK";

	public static void msg(String msg) {
		Log.i(TAG, msg);
	}
}

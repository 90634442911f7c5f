/*
 * Keeps at most one float button in the window manager: show inflates it and adds it at the top
 * left, and hide removes it. Both methods are synchronized on the class, so the two cannot
 * interleave.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.example.koudai_sdklib.R;

/** The SDK's float button over the game: shown once, until hidden. */
public class FloatWindowManager {
	private static View floatView;

	public static synchronized void show(Context context) {
		// A second show before a hide does nothing, so the view is never added twice.
		if (floatView != null) {
			return;
		}
		floatView = LayoutInflater.from(context).inflate(R.layout.float_layout, null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
	}

	public static synchronized void hide() {
		if (floatView != null) {
			((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE))
					.removeView(floatView);
			// Clearing the field lets the next show add a fresh view.
			floatView = null;
		}
	}
}

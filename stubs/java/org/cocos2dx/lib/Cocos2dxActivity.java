/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this build). The game
 * object is never attached by Android, so these calls neither start a GL view nor call Activity's
 * own versions.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
	}
}

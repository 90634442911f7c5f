/*
 * Stand-in for the payment plugin's config (the plugin is not part of this build): it hands out the
 * running application's context, as the plugin's own config does once the app has started.
 */
package com.ipaynow.plugin.conf;

import android.content.Context;

public class PluginConfig {

	public static Context getApplicationContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

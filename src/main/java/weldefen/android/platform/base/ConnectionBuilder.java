/*
 * Creates the current channel's PlatformConnection by reflection from HMetaData.Channel, and
 * reports action events to the platform on a new thread.
 */
package weldefen.android.platform.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import weldefen.android.api.WebApiImpl;
import weldefen.android.sdk.HMetaData;

public class ConnectionBuilder {

	/** The channel's connection: weldefen.android.platform.btw.BTWConnection for channel "btw". */
	public static PlatformConnection build() throws Exception {
		String channel = HMetaData.Channel;
		// An unknown channel throws ClassNotFoundException, and the class needs a public
		// no-argument constructor for newInstance.
		return (PlatformConnection) Class.forName("weldefen.android.platform." + channel + "."
				+ channel.toUpperCase() + "Connection").newInstance();
	}

	/** Reports the action to the platform, off the main thread. */
	public static void logEvent(Activity activity, int actionId) {
		final Bundle values = new Bundle();
		values.putInt("actionId", actionId);
		// A failed report is only logged; the caller is never told.
		new Thread() {
			@Override
			public void run() {
				try {
					WebApiImpl.instance().reportEvent("logEvent", values);
				} catch (Exception e) {
					Log.e("ConnectionBuilder", "logEvent", e);
				}
			}
		}.start();
	}
}

package weldefen.android.bean.util;

import android.content.Context;

import weldefen.android.sdk.Weldefen;

/** Resource ids by name, looked up in the app's own resources. */
public class RUtils {

	/**
	 * Gives 0 when no resource has the name, and getString(0) then throws NotFoundException.
	 */
	public static int getStringId(String name) {
		return getId(name, "string");
	}

	public static int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	private static int getId(String name, String type) {
		// Null until Weldefen.init has run.
		Context context = Weldefen.context;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

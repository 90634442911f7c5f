package weldefen.android.sdk.user;

import org.json.JSONObject;

/** The game site's settings, from the "site" object of the platform's login answer. */
public class HSiteConfig {
	public static String AppKey;
	public static String GameVersion;
	public static String GameAreas;
	public static String InitConfig;

	/**
	 * Keys missing inside "site" become empty strings, not null. The "site" object itself must be
	 * present.
	 */
	public static void build(JSONObject props) {
		JSONObject site = props.optJSONObject("site");
		AppKey = site.optString("appKey");
		GameVersion = site.optString("gameVersion");
		GameAreas = site.optString("gameAreas");
		InitConfig = site.optString("initConfig");
	}
}

package weldefen.android.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

/** A login's answer: its sign for the game, and the platform's newest version. */
public class HLoginInfo {
	/**
	 * Static, so each new login info overwrites it for every reader.
	 */
	public static JSONObject versionInfo;
	private final String sign;

	/**
	 * Throws JSONException when "sign" or "version" is missing.
	 */
	public HLoginInfo(JSONObject props) throws JSONException {
		sign = props.getString("sign");
		versionInfo = props.getJSONObject("version");
	}

	public String getSign() {
		return sign;
	}
}

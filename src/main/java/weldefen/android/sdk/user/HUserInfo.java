/*
 * Wraps the login answer's "user" object; the token and role names are read from that JSON on each
 * call, while the area id is copied once.
 */
package weldefen.android.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

/** The platform's user, from the "user" object of its login answer. */
public class HUserInfo {
	private final JSONObject json;
	private int areaId;

	public HUserInfo(JSONObject props) throws JSONException {
		json = props.getJSONObject("user");
		areaId = json.getInt("areaId");
	}

	public String getAccessToken() {
		return json.optString("accessToken");
	}

	public String getRoleId() {
		return json.optString("roleId");
	}

	public String getRoleName() {
		return json.optString("roleName");
	}

	public int getAreaId() {
		return areaId;
	}

	/**
	 * Changes only the copy, so toString still gives the JSON's original areaId.
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

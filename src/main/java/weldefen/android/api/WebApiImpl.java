/*
 * Turns each platform call into form pairs and posts them through HHttpConnection.syncConnect to
 * HConstant.URL plus the call's path. It returns the JSON answer, or the field that the caller
 * needs from it. HConstant.URL is built by Weldefen.init, so init has to run first. Calls that
 * pass token() read the access token of HUserSession's current user, so they need a logged-in
 * user.
 */
package weldefen.android.api;

import android.os.Bundle;

import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.web.HHttpConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform's web API. Every call blocks on the network; an answer whose code is not 0 throws
 * ServiceException.
 */
public class WebApiImpl {
	/**
	 * Created eagerly when the class loads and shared by every caller.
	 */
	private static WebApiImpl instance = new WebApiImpl();

	public static WebApiImpl instance() {
		return instance;
	}

	public JSONObject autoLogin(String userId, String password, String accessToken, String ext,
			HAuthValueType authType) throws Exception {
		// authType is sent as its enum name, and gameCode and udid come from HMetaData.
		return call("/user/autoLogin", "userId", userId, "password", password, "accessToken",
				accessToken, "ext", ext, "authType", authType.name(), "gameCode", HMetaData.GameCode,
				"udid", HMetaData.UniqueKey);
	}

	public void logout(String accessToken) throws Exception {
		call("/user/logout", "accessToken", accessToken);
	}

	/** The order's JSON: orderNO, price and name. */
	public JSONObject createOrder(String productId, String roleId, int areaId) throws Exception {
		return call("/pay/createOrder", "accessToken", token(), "productId", productId, "roleId",
				roleId, "areaId", String.valueOf(areaId));
	}

	/** The session user's records of the type ("recharge" or "pay") for one month (1 to 12). */
	public JSONArray getRecords(String type, int year, int month) throws Exception {
		// Year and month are sent as text, and only the answer's records array is returned.
		return call("/pay/records", "accessToken", token(), "type", type, "year",
				String.valueOf(year), "month", String.valueOf(month)).getJSONArray("records");
	}

	/** 1 when the platform finds the name free, else 0. */
	public int checkRoleName(String roleName) throws Exception {
		// getInt throws when the answer has no result field.
		return call("/game/checkRoleName", "accessToken", token(), "roleName", roleName).getInt("result");
	}

	public JSONArray getProductConfigs() throws Exception {
		return call("/game/products", "accessToken", token(), "gameCode", HMetaData.GameCode)
				.getJSONArray("products");
	}

	public JSONObject serverPipeline(String action) throws Exception {
		return call("/game/pipeline", "accessToken", token(), "action", action).getJSONObject("result");
	}

	/** The announcement's JSON: title and content. */
	public JSONObject getAnnounce(String paramCode) throws Exception {
		return call("/game/announce", "gameCode", HMetaData.GameCode, "paramCode", paramCode);
	}

	/** The platform's message on the code. */
	public String promoteCode(String code) throws Exception {
		return call("/game/promoteCode", "accessToken", token(), "code", code).getString("msg");
	}

	/** Reports the event with each of its values as text. */
	public void reportEvent(String event, Bundle values) throws Exception {
		// Each Bundle value is turned into text with String.valueOf, so a null value is sent as
		// "null".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String key : values.keySet()) {
			params.add(new BasicNameValuePair(key, String.valueOf(values.get(key))));
		}
		// These pairs are added after the Bundle's own, so a Bundle key with the same name is sent
		// alongside them rather than replaced.
		params.add(new BasicNameValuePair("eventType", event));
		params.add(new BasicNameValuePair("gameCode", HMetaData.GameCode));
		params.add(new BasicNameValuePair("accessToken",
				HUserSession.instance().getUserInfo() == null ? "" : token()));
		post("/game/event", params);
	}

	private String token() {
		// reportEvent checks for a session user before calling this.
		return HUserSession.instance().getUserInfo().getAccessToken();
	}

	private JSONObject call(String path, String... nameValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments are read in pairs, a name and then its value: call("/user/logout",
		// "accessToken", "abc") sends one pair, accessToken=abc. An odd count throws on the last
		// name.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return post(path, params);
	}

	/** POSTs the params to the platform. */
	private JSONObject post(String path, List<NameValuePair> params) throws Exception {
		JSONObject answer = new JSONObject(HHttpConnection.syncConnect(HConstant.URL + path, params));
		// A missing code throws JSONException. Any code other than 0 becomes a ServiceException,
		// with an empty message when msg is absent.
		if (answer.getInt("code") != 0) {
			throw new ServiceException(answer.getInt("code"), answer.optString("msg"));
		}
		return answer;
	}
}

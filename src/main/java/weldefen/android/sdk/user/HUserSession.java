/*
 * Holds one shared session: login code sets the SDK ids and the platform user here, and
 * saveToPreference keeps that user's JSON in private shared preferences so loadFromPreference can
 * give it back later. Both read Weldefen.context, so it must be set before either is called.
 */
package weldefen.android.sdk.user;

import android.content.Context;

import weldefen.android.sdk.Weldefen;

/** The logged-in user, and the last one kept for the game. */
public class HUserSession {
	private static final String PREFERENCE = "weldefen_user";
	private static final String USER_INFOS = "userInfos";
	private static HUserSession instance = new HUserSession();

	private String sdkUserId;
	private String sdkAccessToken;
	private String sdkUsername;
	private HUserInfo userInfo;

	public static HUserSession instance() {
		return instance;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public void setSdkAccessToken(String sdkAccessToken) {
		this.sdkAccessToken = sdkAccessToken;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public HUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(HUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * commit writes before returning, on the calling thread; the stored text is
	 * userInfo.toString(), which carries the login's areaId, not one set later through setAreaId.
	 */
	public void saveToPreference(HUserInfo userInfo) {
		Weldefen.context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString(USER_INFOS, userInfo.toString()).commit();
	}

	/** The user that saveToPreference kept last, as JSON, or null. */
	public String loadFromPreference() {
		return Weldefen.context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
				.getString(USER_INFOS, null);
	}
}

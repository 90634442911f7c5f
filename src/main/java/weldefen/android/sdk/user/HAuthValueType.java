package weldefen.android.sdk.user;

/** How a login is authenticated; its name is sent to the platform. */
public enum HAuthValueType {
	/**
	 * Renaming the constant changes the text that is sent.
	 */
	THIRD_OAUTH_BTW
}

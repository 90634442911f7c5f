package com.game.sdk.domain;

/** The channel server's settings for this app: status 1 when it answered for the app. */
public class RemoteConfig {
	public int status;
	/**
	 * Text, not a flag. fetchRemoteConfig gives "1" with status 0 when the server can't be
	 * reached.
	 */
	public String floatDisabled;

	public RemoteConfig(int status, String floatDisabled) {
		this.status = status;
		this.floatDisabled = floatDisabled;
	}
}

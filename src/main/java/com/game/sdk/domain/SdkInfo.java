package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** This device and app, as reported to the channel server at start and at exit. */
public class SdkInfo {
	public String appId;
	public String deviceId;
	public String model;
	public String osVersion;
	public String packageName;
	public String versionName;

	/**
	 * put throws only for a null name or a non-finite number, and neither can happen here. So the
	 * exception is unchecked and callers need no try. Null fields, such as a missing versionName,
	 * are left out.
	 */
	public JSONObject toJson() {
		try {
			return new JSONObject().put("appId", appId).put("deviceId", deviceId).put("model", model)
					.put("osVersion", osVersion).put("packageName", packageName)
					.put("versionName", versionName);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.PayChannel;
import com.game.sdk.domain.PayInfo;
import com.game.sdk.domain.RemoteConfig;
import com.game.sdk.domain.SdkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Every call to the channel server: JSON posted to YTAppService.serverUrl + a path. */
public class ApiClient {
	private final Context context;

	/**
	 * Holds only the context. getInstance makes a new client on every call.
	 */
	private ApiClient(Context context) {
		this.context = context;
	}

	public static ApiClient getInstance(Context context) {
		return new ApiClient(context);
	}

	/** Builds this device's and app's SdkInfo into YTAppService.sdkInfo and reports it. */
	public void initSdk() {
		SdkInfo info = new SdkInfo();
		info.appId = YTAppService.appId;
		info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.packageName = context.getPackageName();
		try {
			// If this fails, versionName stays null and toJson leaves it out.
			info.versionName = context.getPackageManager().getPackageInfo(info.packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.msg("no package info: " + e);
		}
		// Stored before the report, so it is set even when /init fails.
		YTAppService.sdkInfo = info;
		// report only logs failures, so start-up goes on without the server.
		report("/init", info.toJson().toString());
	}

	/** The exit report. */
	public void uploadSdkInfo(String json) {
		report("/exit", json);
	}

	/** Never null: a server that can't be reached gives status 0 with the float disabled. */
	public RemoteConfig fetchRemoteConfig(String appId) {
		// Any failure gives status 0 and floatDisabled "1". That covers network errors, a body
		// that isn't JSON and a missing key.
		try {
			JSONObject answer = post("/config", new JSONObject().put("appId", appId).toString());
			return new RemoteConfig(answer.getInt("status"), answer.getString("floatDisabled"));
		} catch (Exception e) {
			Logger.msg("remote config: " + e);
			return new RemoteConfig(0, "1");
		}
	}

	/** The server's answer: code 0 with username, token and logintime, or a code and msg. */
	public JSONObject login(String username, String password) throws Exception {
		return post("/login", new JSONObject().put("appId", YTAppService.appId)
				.put("username", username).put("password", password).toString());
	}

	/** The pay channels of the user logged in with the token. */
	public List<PayChannel> getPayChannels(String token) throws Exception {
		JSONArray array = post("/paychannels", new JSONObject().put("token", token).toString())
				.getJSONArray("channels");
		List<PayChannel> channels = new ArrayList<PayChannel>();
		// One entry missing a field throws and fails the whole list; no entry is skipped.
		for (int i = 0; i < array.length(); i++) {
			JSONObject c = array.getJSONObject(i);
			channels.add(new PayChannel(c.getInt("id"), c.getString("name"), c.getString("desc"),
					c.getString("type")));
		}
		return channels;
	}

	/** The server's answer: code 0 with the channel's orderId and whether it is paid, or a code and msg. */
	public JSONObject pay(PayInfo info, String token, String type) throws Exception {
		return post("/pay", info.toJson().put("token", token).put("type", type).toString());
	}

	/**
	 * Fire and forget: errors are logged and nothing is thrown.
	 */
	private void report(String path, String json) {
		try {
			post(path, json);
		} catch (Exception e) {
			Logger.msg(path + ": " + e);
		}
	}

	private JSONObject post(String path, String json) throws Exception {
		// serverUrl must be set by ConfigHelper.apply first. A null value makes the URL "null/..."
		// and new URL throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(YTAppService.serverUrl + path).openConnection();
		try {
			// Each wait can block for up to 10 s, to connect and per read. Android throws
			// NetworkOnMainThreadException if this runs on the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter makes next() read the whole body as one token. An empty body
			// throws NoSuchElementException, and an HTTP error status throws from getInputStream.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(in.next());
		} finally {
			// Runs on failure too, so the connection is always released.
			conn.disconnect();
		}
	}
}

package com.game.sdk.domain;

/** A channel login that succeeded. */
public class LogincallBack {
	public String username;
	public long logintime;

	public LogincallBack(String username, long logintime) {
		this.username = username;
		this.logintime = logintime;
	}
}

package com.game.sdk.domain;

/** A way to pay: its id, shown name, description and type as the channel server knows it. */
public class PayChannel {
	public int id;
	public String name;
	public String desc;
	/**
	 * Kept as the server's text, not parsed.
	 */
	public String type;

	public PayChannel(int id, String name, String desc, String type) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.type = type;
	}
}

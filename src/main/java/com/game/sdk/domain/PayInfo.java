package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** What the game asks to pay: the role, the amount, the area, the product and the game's order. */
public class PayInfo {
	public String roleId;
	/**
	 * Text, as the server takes it. BTWConnection sends the whole-number part of the price, so
	 * 6.99 is sent as "6".
	 */
	public String money;
	public String serverId;
	public String productName;
	public String productDesc;
	public String cpOrderId;

	public PayInfo(String roleId, String money, String serverId, String productName,
			String productDesc, String cpOrderId) {
		this.roleId = roleId;
		this.money = money;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.cpOrderId = cpOrderId;
	}

	/**
	 * The keys of a /pay request; ApiClient.pay adds token and type to this same object. A null
	 * field leaves its key out, since put with a null value removes the name.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("roleId", roleId).put("money", money).put("serverId", serverId)
				.put("productName", productName).put("productDesc", productDesc)
				.put("cpOrderId", cpOrderId);
	}
}

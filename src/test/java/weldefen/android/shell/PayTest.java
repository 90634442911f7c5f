/*
 * Pays through the channel after an alice login and checks the pay-type alert, the orders the
 * server records, and the YTSDK log lines that report each result. An unknown product is refused
 * before any order is made.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import cc.weldefen.eoa.EOAActivity;
import com.game.sdk.YTAppService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTest {

	/**
	 * Joins every message logged under YTSDK, one per line, so a test can look for a pay result.
	 */
	private static String channelLog() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YTSDK")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void payForAProductThroughTheChannel() throws Exception {
		loginAs("alice", "alice123");
		// The pay alert lists the user's channels, so the test waits until the service has loaded
		// both.
		await(() -> YTAppService.payChannels.size() == 2);
		EOAActivity.gameCall(1, "{\"areaId\":2}");
		EOAActivity.gameCall(6, "{\"productId\":\"gem300\"}");
		await(() -> alert() != null);
		AlertDialog pay = alert();
		assertArrayEquals(new CharSequence[] { "支付宝支付", "BT币支付" }, shadowOf(pay).getItems());
		JSONObject order = server.orders.get(0);
		assertEquals("gem300 300钻石 20001 2", order.getString("productId") + " " + order.getString("name")
				+ " " + order.getString("roleId") + " " + order.getString("areaId"));
		// Item 1 is the second pay type in the list.
		shadowOf(pay).clickOnItem(1);
		await(() -> channelLog().contains("支付失败"));
		// The order was never marked paid, so the channel reports failure with code 0. Its channel
		// order must carry the game order's number, the chosen type, money 30 and paid false.
		assertEquals("支付失败 0 订单未支付\n", channelLog().substring(channelLog().indexOf("支付失败")));
		JSONObject unpaid = server.channelOrders.get(0);
		assertEquals(order.getString("orderNO") + " ptb 30 false", unpaid.getString("cpOrderId") + " "
				+ unpaid.getString("type") + " " + unpaid.getString("money") + " " + unpaid.getBoolean("paid"));

		Bundle toys = new Bundle();
		toys.putString("productId", "gem60");
		activity.onBuyToys(toys);
		await(() -> alert() != null && alert() != pay);
		// Marking the second game order paid before choosing item 0 makes this payment succeed, at
		// money 6.
		server.markPaid(server.orders.get(1).getString("orderNO"));
		shadowOf(alert()).clickOnItem(0);
		await(() -> channelLog().contains("支付成功"));
		JSONObject paid = server.channelOrders.get(1);
		assertEquals("alipay 6 true", paid.getString("type") + " " + paid.getString("money") + " "
				+ paid.getBoolean("paid"));
	}

	@Test
	public void unknownProductIsRefusedBeforeTheChannel() throws Exception {
		loginAs("alice", "alice123");
		EOAActivity.gameCall(6, "{\"productId\":\"gem999\"}");
		await(() -> !ShadowLog.getLogsForTag("Weldefen").isEmpty()
				&& ShadowLog.getLogsForTag("Weldefen").get(ShadowLog.getLogsForTag("Weldefen").size() - 1).throwable != null);
		// The second Weldefen log entry holds the exception for the missing product. No alert is
		// shown and no order reaches the server.
		assertEquals("商品不存在", ShadowLog.getLogsForTag("Weldefen").get(1).throwable.getMessage());
		assertNull(alert());
		assertEquals(0, server.orders.size());
	}
}

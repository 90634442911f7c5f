/*
 * Opens the billing-records activity and checks the rows its two-page ViewPager shows for this
 * month and the previous one. The activity is opened either by the game call the member center
 * uses or by an explicit intent. Records are put into the server's records array before login;
 * record stamps each with the first of a month, so each falls on exactly one page. open waits
 * until the pager has an adapter or a toast has appeared. rows builds each list page through the
 * pager's adapter and reads every row's description and order number.
 */
package weldefen.android.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.weldefen.eoa.EOAActivity;

import java.time.YearMonth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import weldefen.android.sdk.R;
import weldefen.android.sdk.pay.record.HPayRecordsAdapter;
import weldefen.android.sdk.pay.record.HRechargeRecordsAdapter;
import weldefen.android.shell.AppTest;

/** Page 0 is this month, page 1 the month before (December of last year when run in January). */
public class BillingRecordsTest extends AppTest {
	private static final YearMonth NOW = YearMonth.now();
	private static final YearMonth LAST = NOW.minusMonths(1);

	/**
	 * Recharge records carry amount and payType; every other type carries productName and price.
	 * The time is the month's first day at 10:00.
	 */
	private void record(String user, String type, YearMonth month, String orderNO, String what, int amount)
			throws Exception {
		JSONObject record = new JSONObject().put("username", user).put("type", type).put("orderNO", orderNO)
				.put("time", month + "-01 10:00");
		if (type.equals("recharge")) {
			record.put("amount", amount).put("payType", what);
		} else {
			record.put("productName", what).put("price", amount);
		}
		// Appends to the records array, which each test that adds records first replaces with an
		// empty one.
		server.data.getJSONArray("records").put(record);
	}

	private WeldefenBillingRecordsActivity open(Intent intent) throws Exception {
		WeldefenBillingRecordsActivity billing = Robolectric
				.buildActivity(WeldefenBillingRecordsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) billing.findViewById(R.id.hl_billing_records_pager);
		// Either outcome ends the wait: an adapter once the records have loaded, or a toast once
		// the load has failed.
		await(() -> pager.getAdapter() != null || ShadowToast.getLatestToast() != null);
		return billing;
	}

	/** Each row of the page: its description, then its order number. */
	private static String rows(WeldefenBillingRecordsActivity billing, int page) {
		ViewPager pager = (ViewPager) billing.findViewById(R.id.hl_billing_records_pager);
		// instantiateItem builds the page's ListView. Passing a null convert view to getView
		// inflates a fresh row each time.
		ListView list = (ListView) pager.getAdapter().instantiateItem(pager, page);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(((TextView) row.findViewById(R.id.hl_recharge_records_desc_view)).getText()).append(" / ")
					.append(((TextView) row.findViewById(R.id.hl_recharge_records_orderno_view)).getText()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void memberCenterShowsThisAndLastMonthsRecharges() throws Exception {
		server.data.put("records", new JSONArray());
		record("alice", "recharge", NOW, "C-NOW", "alipay", 6);
		record("alice", "recharge", LAST, "C-LAST", "ptb", 30);
		// bob's recharge and alice's pay record must not appear, which shows the recharge list
		// keeps only the logged-in user's recharges.
		record("bob", "recharge", NOW, "C-BOB", "nowpay", 6);
		record("alice", "pay", NOW, "P-NOW", "60钻石", 6);
		loginAs("alice", "alice123");
		// Game call 5 is expected to start the billing activity. The test takes the started intent
		// and builds the activity itself, because Robolectric only records the start.
		EOAActivity.gameCall(5, null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeldefenBillingRecordsActivity.class.getName(), intent.getComponent().getClassName());
		WeldefenBillingRecordsActivity billing = open(intent);

		ViewPager pager = (ViewPager) billing.findViewById(R.id.hl_billing_records_pager);
		assertTrue(pager.getAdapter() instanceof HRechargeRecordsAdapter);
		// An amount of 6 is shown as 6.00 with the currency sign, so amounts are formatted to two
		// decimals.
		assertEquals(NOW + "-01 10:00 alipay 6.00元 / C-NOW\n", rows(billing, 0));
		assertEquals(LAST + "-01 10:00 ptb 30.00元 / C-LAST\n", rows(billing, 1));

		// The last-month switcher moves the pager to page 1 and thickens that tab's underline to 3
		// while the present one drops to 1. Paging back reverses this.
		billing.findViewById(R.id.hl_billing_records_switcher_last).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, billing.findViewById(R.id.hl_billing_records_last_line).getLayoutParams().height);
		assertEquals(1, billing.findViewById(R.id.hl_billing_records_present_line).getLayoutParams().height);
		pager.setCurrentItem(0);
		assertEquals(3, billing.findViewById(R.id.hl_billing_records_present_line).getLayoutParams().height);
		billing.findViewById(R.id.hl_pay_close_btn).performClick();
		assertTrue(billing.isFinishing());
	}

	@Test
	public void payRecordsWithAnEmptyMonth() throws Exception {
		server.data.put("records", new JSONArray());
		record("alice", "pay", LAST, "P-LAST", "300钻石", 30);
		loginAs("alice", "alice123");
		Intent intent = new Intent(activity, WeldefenBillingRecordsActivity.class)
				.putExtra("type", WeldefenBillingRecordsActivity.PAY_LIST);
		WeldefenBillingRecordsActivity billing = open(intent);
		ViewPager pager = (ViewPager) billing.findViewById(R.id.hl_billing_records_pager);
		assertTrue(pager.getAdapter() instanceof HPayRecordsAdapter);
		// A month with no records gives an empty page rather than an error.
		assertEquals("", rows(billing, 0));
		assertEquals(LAST + "-01 10:00 300钻石 30.00元 / P-LAST\n", rows(billing, 1));
	}

	@Test
	public void unreachablePlatformSaysNetworkError() throws Exception {
		loginAs("alice", "alice123");
		// The server is stopped after login, so the records fetch fails: the test expects a
		// network-error toast and a pager left without an adapter.
		server.stop();
		WeldefenBillingRecordsActivity billing = open(new Intent(activity, WeldefenBillingRecordsActivity.class));
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) billing.findViewById(R.id.hl_billing_records_pager)).getAdapter());
	}
}

/*
 * Sends numbered game calls through EOAActivity.gameCall, plus a few direct callbacks, after a
 * login. It then checks what reaches the game log, the server's event list, the user session, the
 * wake lock, and the views and dialogs shown. Answers to the game appear in the log as a number, a
 * space and a payload, so the tests search the log for a newline followed by the number. Each test
 * starts from the state AppTest resets.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import cc.weldefen.eoa.EOAActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HUserSession;

public class GameCallTest extends AppTest {

	@Test
	public void platformAnswersReachTheGame() throws Exception {
		loginAs("alice", "alice123");
		// An active, connected Wi-Fi network is set so the connectivity answer reports isConnected
		// 1.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		EOAActivity.gameCall(2, "{\"roleName\":\"星野\"}");
		EOAActivity.gameCall(20, null);
		EOAActivity.gameCall(15, "{\"action\":\"sync\"}");
		EOAActivity.gameCall(11, null);
		EOAActivity.gameCall(14, null);
		EOAActivity.gameCall(3, "{\"title\":\"来战\",\"content\":\"一起玩\",\"url\":\"http://eoa.example\",\"shareType\":1}");
		activity.onPaySuccess();
		// The calls are answered asynchronously, so the log is read only after answers 1, 3 and 5
		// are present. The remaining answers are expected to be in by then.
		await(() -> StartApp.gameLog().contains("\n1 ") && StartApp.gameLog().contains("\n3 ")
				&& StartApp.gameLog().contains("\n5 "));
		String log = StartApp.gameLog();
		// Call 2 echoes its role data back as answer 1, with result 0 added.
		assertTrue(log.contains("\n1 {\"roleName\":\"星野\",\"result\":0}\n"));
		assertTrue(log.contains("\n3 " + server.data.getJSONArray("products") + "\n"));
		// Call 15's payload comes back as answer 5 with the user id and a time added.
		assertTrue(log.contains("\n5 {\"action\":\"sync\",\"userId\":\"10001\",\"time\":"));
		assertTrue(log.contains("\n4 {\"isConnected\":1}\n"));
		assertTrue(log.contains("\n101 {\"availMem\":"));
		assertTrue(log.contains("\n7 {\"result\":0}\n"));
		// onPaySuccess gives answer 6 with an empty payload.
		assertTrue(log.contains("\n6 \n"));
	}

	@Test
	public void areaChosenDefaultsToOneAndBadJsonReachesNothing() throws Exception {
		loginAs("bob", "bob456");
		// bob's login puts him in area 2. Call 1 with no areaId sets area 1, with an areaId sets
		// that area, and with unparseable JSON leaves the last area, 3, in place.
		assertEquals(2, HUserSession.instance().getUserInfo().getAreaId());
		EOAActivity.gameCall(1, "{}");
		assertEquals(1, HUserSession.instance().getUserInfo().getAreaId());
		EOAActivity.gameCall(1, "{\"areaId\":3}");
		assertEquals(3, HUserSession.instance().getUserInfo().getAreaId());
		EOAActivity.gameCall(1, "{areaId:");
		assertEquals(3, HUserSession.instance().getUserInfo().getAreaId());
	}

	@Test
	public void gameEventsAreReportedWithTheirValues() throws Exception {
		loginAs("alice", "alice123");
		EOAActivity.gameCall(19, "{\"virtualCurrencyAmount\":50,\"reason\":\"每日签到\"}");
		EOAActivity.gameCall(21, "{\"actionId\":9,\"level\":3,\"areaName\":\"一区 晨曦\"}");
		// Seven calls are made, but the one whose text is not JSON sends no event, so six events
		// are expected. Call 13 takes plain text as the crash message.
		EOAActivity.gameCall(27, "not json");
		EOAActivity.gameCall(13, "NullPointerException at Battle.update");
		EOAActivity.gameCall(27, "{\"event\":\"boss\",\"value\":\"down\"}");
		EOAActivity.onBuyItem(120, 2, "coin60", "商城", 1, "能量核心", "item42");
		EOAActivity.onUseItem(7, 1, "能量核心", "item42");
		await(() -> server.events.size() == 6);
		Map<String, JSONObject> reported = new HashMap<String, JSONObject>();
		// Reads the events under the list's own lock, since the server adds to it as reports
		// arrive.
		synchronized (server.events) {
			for (JSONObject event : server.events) {
				assertEquals("alice", event.getString("username"));
				reported.put(event.getString("event"), event.getJSONObject("params"));
			}
		}
		// The amount 50 is reported as 50.0, so it is carried as a floating-point number.
		assertEquals("50.0", reported.get("onReward").getString("virtualCurrencyAmount"));
		assertEquals("每日签到", reported.get("onReward").getString("reason"));
		assertEquals("9", reported.get("logEvent").getString("actionId"));
		assertEquals("NullPointerException at Battle.update", reported.get("onCrash").getString("message"));
		assertEquals("boss", reported.get("talkingEvent").getString("event"));
		assertEquals("down", reported.get("talkingEvent").getString("value"));
		for (String item : new String[] { "onBuyItem", "onUseItem" }) {
			assertEquals("item42", reported.get(item).getString("itemId"));
			assertEquals("能量核心", reported.get(item).getString("itemName"));
		}
		assertEquals("120", reported.get("onBuyItem").getString("gameCoinPayCount"));
		// Only onUseItem reports a level: 7, taken from its first argument.
		assertFalse(reported.get("onBuyItem").has("level"));
		assertEquals("7", reported.get("onUseItem").getString("level"));
		assertEquals(6, server.events.size());
	}

	@Test
	public void screenLightHoldsTheWakeLockWhileTheGameRuns() throws Exception {
		loginAs("alice", "alice123");
		// Call 23 holds the wake lock. The lock is released on pause and taken again on resume
		// until call 24 turns this off; after that, a pause and resume leave it released. The same
		// lock object is used throughout.
		EOAActivity.gameCall(23, null);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		EOAActivity.gameCall(24, null);
		assertFalse(lock.isHeld());
		controller.pause().resume();
		assertFalse(lock.isHeld());
		assertTrue(lock == ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void webViewAnnouncementAndVideoOpenAndClose() throws Exception {
		loginAs("alice", "alice123");
		// Call 9 loads the URL into a web view in a popup, and call 10 closes the popup.
		EOAActivity.gameCall(9, "http://api.sdk-platform.example:8002/event");
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView web = (WebView) popup.getContentView().findViewById(R.id.hl_web_view);
		assertEquals("http://api.sdk-platform.example:8002/event", shadowOf(web).getLastLoadedUrl());
		EOAActivity.gameCall(10, null);
		assertFalse(popup.isShowing());

		// Call 12 with "notice" shows the announcement as an alert with its title and message.
		EOAActivity.gameCall(12, "notice");
		await(() -> alert() != null);
		assertEquals("停服维护公告", shadowOf(alert()).getTitle());
		assertEquals("12月15日 06:00-08:00 停服维护。", shadowOf(alert()).getMessage());

		// Call 28 with isPlay true plays the given path in a dialog, which must be in the started
		// state; isPlay false closes the dialog.
		EOAActivity.gameCall(28, "{\"isPlay\":true,\"path\":\"/sdcard/eoa/op.mp4\"}");
		Dialog video = ShadowDialog.getLatestDialog();
		assertTrue(video.isShowing());
		VideoView player = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("/sdcard/eoa/op.mp4", shadowOf(player).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		EOAActivity.gameCall(28, "{\"isPlay\":false}");
		assertFalse(video.isShowing());
	}

	@Test
	public void promoteCodeShareAndRestart() throws Exception {
		loginAs("alice", "alice123");
		// The same promotion code is entered twice. The server accepts it the first time and
		// refuses it the second, and each answer is shown as a toast.
		for (String answer : new String[] { "兑换成功", "推广码已被使用" }) {
			EOAActivity.gameCall(4, null);
			AlertDialog promote = alert();
			assertEquals("推广码", shadowOf(promote).getTitle());
			((EditText) ((ViewGroup) promote.findViewById(android.R.id.custom)).getChildAt(0)).setText("WELCOME2026");
			promote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
		}

		// A text/plain ACTION_SEND handler is registered so the share has a target. Call 3 then
		// answers 7 with result 1 and starts a chooser whose text is the content and the URL
		// joined by a space.
		ComponentName sharer = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sharer);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sharer, send);
		EOAActivity.gameCall(3, "{\"title\":\"来战\",\"content\":\"一起玩\",\"url\":\"http://eoa.example\"}");
		assertTrue(StartApp.gameLog().endsWith("\n7 {\"result\":1}\n"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("一起玩 http://eoa.example", shared.getStringExtra(Intent.EXTRA_TEXT));

		// Call 25 starts MainActivity again and finishes the current activity.
		EOAActivity.gameCall(25, null);
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

/*
 * Logs in on the channel's login dialog and checks what follows: the platform session on the
 * server, the login line the game receives, and the wrong-password, refusal and update-check
 * paths. A login reaches the game as a log line starting "2 {"; a path that stops the login leaves
 * the game log empty. updateDialog raises the server's version code to 2 so that alice's login
 * meets the update alert.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import cc.weldefen.eoa.EOAActivity;

import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void channelLoginStartsTheGameWithThePlatformUser() throws Exception {
		launch();
		// screen renders the dialog as text; the login button must be there before logging in.
		assertTrue(StartApp.screen(ShadowDialog.getLatestDialog()).contains("[button 登录]"));
		StartApp.login("alice", "alice123");
		await(() -> StartApp.gameLog().contains("2 {"));

		// The server holds exactly one session, mapping a token to a user name.
		String token = server.platformSessions.keySet().iterator().next();
		assertEquals("alice", server.platformSessions.get(token));
		// The expected login sign is the SHA-1 of "alice:" plus the token, in lowercase hex with
		// two digits per byte.
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(("alice:" + token).getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b));
		}
		// The whole log must be exactly this one line, so nothing else reached the game.
		assertEquals("2 {\"roleId\":\"20001\",\"roleName\":\"星野\",\"loginSign\":\"" + sign + "\"}\n",
				StartApp.gameLog());
		assertEquals("http://api.sdk-platform.example:8002", EOAActivity.getPlatHostName());
		assertEquals("btw", EOAActivity.getChannel());
		assertEquals("eoa-appkey-01", EOAActivity.getAppKey());
		assertTrue(EOAActivity.getUserInfos().contains("\"userId\":\"10001\""));
		assertTrue(EOAActivity.getGameAreas().contains("一区 晨曦"));
		// The push service must have been started exactly once.
		assertEquals(1, startedServices(PushService.class).size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordStaysOnTheChannelLogin() throws Exception {
		launch();
		Dialog login = ShadowDialog.getLatestDialog();
		// A wrong password shows a toast and keeps the login dialog open, with no session created
		// and nothing sent to the game.
		StartApp.login("alice", "nope");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());
		assertTrue(server.platformSessions.isEmpty());
		assertEquals("", StartApp.gameLog());
	}

	@Test
	public void platformRefusalSaysSoAndCancelsTheLogin() throws Exception {
		launch();
		// mallory's login is refused by the platform: a toast is shown, the dialog closes and the
		// activity finishes.
		StartApp.login("mallory", "mallory789");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		await(() -> activity.isFinishing());
		assertTrue(server.platformSessions.isEmpty());
		assertEquals("", StartApp.gameLog());
	}

	/** The update dialog that alice's login meets when the platform has version 2. */
	private AlertDialog updateDialog(int force, String message) throws Exception {
		// force 1 makes the update mandatory, and force 0 makes it optional; each case has its own
		// message.
		server.data.getJSONObject("version").put("versionCode", 2).put("force", force);
		launch();
		StartApp.login("alice", "alice123");
		await(() -> alert() != null);
		assertEquals(message, shadowOf(alert()).getMessage());
		return alert();
	}

	@Test
	public void cancelledForcedUpdateCancelsTheLogin() throws Exception {
		// Declining a forced update finishes the activity without entering the game.
		updateDialog(1, "当前版本已停止使用，请更新后继续游戏。").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> activity.isFinishing());
		assertEquals("", StartApp.gameLog());
	}

	@Test
	public void optionalUpdatePutOffEntersTheGame() throws Exception {
		updateDialog(0, "有新版本可以更新，是否现在更新？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> StartApp.gameLog().startsWith("2 {"));
	}

	@Test
	public void updateTakenOpensTheDownloadAndCancelsTheLogin() throws Exception {
		// Accepting the update opens an ACTION_VIEW on the APK's download URL on the platform
		// host, and the login ends there.
		updateDialog(0, "有新版本可以更新，是否现在更新？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> activity.isFinishing());
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.sdk-platform.example:8002/download/eoa.apk", download.getDataString());
		assertEquals("", StartApp.gameLog());
	}
}

/*
 * Covers the exit confirmation raised by game call 8 and the account switch raised by game call
 * 101, each after an alice login. exitDialog opens the confirmation and checks its title, message
 * and confirm label. Confirming is expected to send an exit report, end the platform session,
 * finish the activity and stop the channel service. Cancelling must leave the session and the
 * reports unchanged.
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
import com.game.sdk.YTAppService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ExitTest extends AppTest {

	private AlertDialog exitDialog() throws Exception {
		EOAActivity.gameCall(8, null);
		await(() -> alert() != null);
		AlertDialog exit = alert();
		assertEquals("提示", shadowOf(exit).getTitle());
		assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage());
		assertEquals("确定", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		return exit;
	}

	@Test
	public void confirmedExitReportsLogsOutAndEndsTheGame() throws Exception {
		loginAs("alice", "alice123");
		// Waiting for the init report first ensures the exit report is the second one.
		await(() -> server.reports.size() == 1);
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.reports.size() == 2 && server.platformSessions.isEmpty() && activity.isFinishing());
		assertEquals("exit", server.reports.get(1).getString("kind"));
		Intent[] stopped = new Intent[1];
		await(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
		assertEquals(YTAppService.class.getName(), stopped[0].getComponent().getClassName());
		// After the lifecycle is driven to destroy, the last JNIActivity log entry must be
		// onDestroy.
		controller.pause().stop().destroy();
		assertEquals("onDestroy", ShadowLog.getLogsForTag("JNIActivity").get(ShadowLog.getLogsForTag("JNIActivity").size() - 1).msg);
	}

	@Test
	public void cancelledExitChangesNothing() throws Exception {
		loginAs("alice", "alice123");
		AlertDialog exit = exitDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> !exit.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(1, server.platformSessions.size());
		// Every report that arrived, however many there are, must still be an init report, so no
		// exit report was sent.
		for (int i = 0; i < server.reports.size(); i++) {
			assertEquals("init", server.reports.get(i).getString("kind"));
		}
	}

	@Test
	public void switchedAccountGivesTheGameTheOtherUser() throws Exception {
		loginAs("alice", "alice123");
		// The login dialog is kept so the wait can tell the new login dialog apart from it.
		Dialog aliceLogin = ShadowDialog.getLatestDialog();
		// Call 101 ends the platform session and shows a fresh login dialog. bob's login then
		// gives the game bob's role, found in the log by its role name.
		EOAActivity.gameCall(101, null);
		await(() -> server.platformSessions.isEmpty() && ShadowDialog.getLatestDialog() != aliceLogin
				&& ShadowDialog.getLatestDialog().isShowing());
		StartApp.login("bob", "bob456");
		await(() -> StartApp.gameLog().contains("青叶"));
		assertTrue(StartApp.gameLog().contains("2 {\"roleId\":\"20002\",\"roleName\":\"青叶\""));
		assertEquals("bob", server.platformSessions.values().iterator().next());
	}
}

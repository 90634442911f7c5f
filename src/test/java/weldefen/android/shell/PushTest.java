/*
 * Tests PushService against push entries loaded into the local server data. Each test fills the
 * server's push list, logs in so that PushService gets started, and re-creates that service from
 * the intent it was started with. The first test waits for a due push to appear as a notification
 * and checks what it shows. The second test reads the service's log output and its new `Timer`
 * threads to check how it schedules a time that has already passed and a time it cannot parse.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTest {

	/** Now, but never in a minute's last seconds, so that "this minute" and "the next" stay true. */
	private static Calendar now() throws Exception {
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.SECOND) >= 57) {
			Thread.sleep(4000);
			now = Calendar.getInstance();
		}
		return now;
	}

	/**
	 * The arguments come in triples of title, content and "HH:mm" time, so nine strings make three
	 * entries. The entries carry gameCode "eoa", and the server returns only entries whose
	 * gameCode matches the one the service sends.
	 */
	private ServiceController<PushService> serverPushes(String... titleContentTimes) throws Exception {
		JSONArray push = new JSONArray();
		for (int i = 0; i < titleContentTimes.length; i += 3) {
			push.put(new JSONObject().put("gameCode", "eoa").put("pushTitle", titleContentTimes[i])
					.put("pushContent", titleContentTimes[i + 1]).put("pushTime", titleContentTimes[i + 2]));
		}
		server.data.put("push", push);
		loginAs("alice", "alice123");
		// Rebuilds the service from the first start intent that login recorded, so it sees the
		// same extras; create() runs only onCreate.
		return Robolectric.buildService(PushService.class, startedServices(PushService.class).get(0)).create();
	}

	private static List<String> logs(String tag) {
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			logs.add(item.msg);
		}
		return logs;
	}

	@Test
	public void serverPushIsShownWithItsTitleAndContent() throws Exception {
		Calendar next = now();
		next.add(Calendar.MINUTE, 1);
		// At 10:15:30, for example, the push time becomes "10:16", which falls due within about 30
		// seconds.
		serverPushes("体力已回满", "指挥官，快回来出击吧！", new SimpleDateFormat("HH:mm").format(next.getTime()));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The 65-second limit covers a wait of up to a full minute plus some slack. The check
		// requires a title that is not empty, not just a posted notification.
		assertTrue(StartApp.waitFor(65000, () -> shadowOf(manager).getNotification(0) != null
				&& shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0));
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("体力已回满", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("指挥官，快回来出击吧！", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Compares against the drawable resource named "pushicon", looked up by name at run time.
		assertEquals(activity.getResources().getIdentifier("pushicon", "drawable", activity.getPackageName()),
				shown.icon);
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void passedTimeWaitsForTomorrowAndABadTimeStopsTheRest() throws Exception {
		Calendar passed = now();
		// Takes a snapshot of the running threads so that only timers the service creates are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The current minute has already begun, so the service treats it as passed.
		String time = new SimpleDateFormat("HH:mm").format(passed.getTime());
		ServiceController<PushService> push = serverPushes("晚间活动", "双倍经验活动开始了", time, "坏时间", "无", "晚上八点",
				"之后", "不再排", "23:59");
		await(() -> logs("PushService").contains("推送功能报错了。。"));
		// At 14:07:23.456 today, for example, the expected time is 14:07:00.000 tomorrow.
		Calendar tomorrow = (Calendar) passed.clone();
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DATE, 1);
		List<String> scheduled = logs("pushinfo");
		// Only one logged entry shows that "23:59", which comes after the bad time, was never
		// scheduled.
		assertEquals(1, scheduled.size());
		assertEquals("pushtitle:晚间活动,pushContent:双倍经验活动开始了,pushtime:" + tomorrow.getTime(), scheduled.get(0));
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// `java.util.Timer` names its threads "Timer-N" by default.
			if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
				timers.add(thread);
			}
		}
		assertEquals(1, timers.size());
		push.destroy(); // stopping itself names the app's package, as the host requires
		await(() -> !timers.get(0).isAlive()); // the scheduled push ends with the service
	}
}

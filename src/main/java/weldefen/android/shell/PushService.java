/*
 * Service that, once created, fetches a list of daily push entries from the server on a worker
 * thread. It schedules one Timer per entry to post a local notification at that entry's time of
 * day and again every 24 hours. The timers go into a copy-on-write list, so onDestroy can cancel
 * them while the fetch thread may still be adding more. All notifications share id 0, so a new one
 * replaces any earlier one still showing, and tapping it opens MainActivity.
 */
package weldefen.android.shell;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.push.PushInfo;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.DateUtil;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.web.HHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class PushService extends Service {
	private String TAG = PushService.class.getSimpleName();
	private FetchPushThread fetchPushThread;
	private NotificationManager manager;
	private Notification notification;
	private PendingIntent pi;
	private List<Timer> timers = new CopyOnWriteArrayList<Timer>();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only meant to be started.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "Service start...");
		// The HTTP request and scheduling run on their own thread so onCreate returns without
		// blocking on the network.
		fetchPushThread = new FetchPushThread();
		fetchPushThread.start();
		super.onCreate();
	}

	private class FetchPushThread extends Thread {
		@Override
		public void run() {
			String url = HConstant.URL + "/game/getPushInfo";
			Log.i(TAG, "url:" + url);
			Log.i("gameCode", HMetaData.GameCode);
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("accessToken",
						HUserSession.instance().getUserInfo().getAccessToken()));
				params.add(new BasicNameValuePair("gameCode",
						HMetaData.GameCode));
				// Synchronous call; it blocks this worker thread until the server replies.
				String content = HHttpConnection.syncConnect(url, params);
				Log.i(TAG, "content:" + content);
				JSONArray array = new JSONArray(content);
				List<PushInfo> list = JSONUtils.toList(array, PushInfo.class);
				for (PushInfo pushInfo : list) {
					Date today = new Date();
					String day = DateUtil.dateFormat(today, "yyyy-MM-dd");
					Date mDate = DateUtil.parseStringToDate(
							day + " " + pushInfo.getPushTime(), "yyyy-MM-dd HH:mm");
					// If today's push time has already passed, the first run moves to tomorrow.
					// For example, at 10:00 with pushTime "08:30", mDate is today 08:30, which is
					// earlier, so it becomes tomorrow 08:30. At 07:00 it stays today 08:30.
					if (mDate.getTime() < today.getTime()) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(mDate);
						cal.add(Calendar.DATE, 1);
						mDate = cal.getTime();
					}

					String pushContent = pushInfo.getPushContent();
					String pushTitle = pushInfo.getPushTitle();
					// Each Timer runs its own background thread, so every entry fires
					// independently of the others.
					Timer timer=new Timer();
					timers.add(timer);
					Log.i("pushinfo", "pushtitle:"+pushTitle+",pushContent:"+pushContent+",pushtime:"+mDate);
					// repeat once a day
					timer.schedule(new PushInfoTask(pushTitle, pushContent), mDate, DateUtils.DAY_IN_MILLIS);
				}
			} catch (Exception e) {
				// Any failure (request, JSON, date parse, missing user info) stops the loop.
				// Timers already scheduled for earlier entries stay active.
				Log.e(TAG, "推送功能报错了。。", e);
			}
		}
	}

	/**
	 * Synchronized because several timer threads can call this at once and they share the manager,
	 * notification and pi fields.
	 */
	public synchronized void showNotification(String title, String msg) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(RUtils.getDrawableId("pushicon"), title,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Combined with auto-cancel, the notification survives a clear-all but is still removed
		// when tapped.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), title, msg, pi);
		// Fixed id 0, so each push overwrites the previous notification rather than stacking.
		manager.notify(0, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops each timer's thread and all of its pending daily runs.
		for (Timer timer : timers) {
			timer.cancel();
		}
		Intent i = new Intent();
		i.setAction("com.weldefen.service.push");
		i.setPackage(getPackageName());
		stopService(i);
	}

	private class PushInfoTask extends TimerTask {
		private String pushContent;
		private String pushTitle;

		public PushInfoTask(String pushTitle, String pushContent) {
			this.pushTitle = pushTitle;
			this.pushContent = pushContent;
		}

		@Override
		public void run() {
			showNotification(pushTitle, pushContent);
		}

	}
}

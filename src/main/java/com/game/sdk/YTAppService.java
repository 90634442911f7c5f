/*
 * Background service whose static fields hold the SDK's shared session, payment and key state,
 * which other SDK classes read directly. startServiceIfAbsent starts it only when ActivityManager
 * does not already list it as running. Each start command may queue a login-success task, builds a
 * default payment channel list once, and puts the service in the foreground with a sticky restart
 * policy.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.PayChannel;
import com.game.sdk.domain.PayInfo;
import com.game.sdk.domain.SdkInfo;
import com.game.sdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YTAppService extends Service{
	private static final String TAG = YTAppService.class.getSimpleName();
	/**
	 * Changed and read only through setStarted and isStarted; the service's own lifecycle methods
	 * never change it.
	 */
	private static boolean started=false;
	private static Context appContext;
	public static String appId;
	public static int loginType;
	public static String serverUrl;
	public static int payFlag;
	public static int runMode=1;
	public static SdkInfo sdkInfo;
	public static PayInfo payInfo;
	public static String userToken;
	public static String channelId;
	public static String platformName;
	public static String gameName;
	public static List payChannels;
	public static char[]  charKey;
	public static byte[]  ivBytes;
	public static byte[]  keyBytes;
	public static String orderId;
	static DesDeclaration desHelper;
	
	/**
	 * appContext is recorded only when a new start is requested; if the service is already
	 * running, the old value stays.
	 */
	public static void startServiceIfAbsent(Context context){
		if(!isServiceRunning(context)){
			appContext=context;
			Intent intent=new Intent(context, YTAppService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}
	}
	
	public static void setStarted(boolean started) {
		YTAppService.started = started;
	}
	
	public static boolean isStarted() {
		return started;
	}
	/**
	 * Uses id 1 and an empty notification; the pending intent carries an empty Intent, so tapping
	 * it opens nothing specific.
	 */
	private void startForegroundNotice() {
		Notification notification = new Notification(0, "",
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, "", "",
				PendingIntent.getActivity(this, 0, new Intent(), 0));
		startForeground(1, notification);
	}
	//判断服务是否启动
	public static boolean isServiceRunning(Context context){
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every running service reported and matches by fully qualified class name; a null
		// or empty list means not running.
		List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);  
		if(l==null || l.size()==0){
			return false;
		}
		Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
		ActivityManager.RunningServiceInfo runningServiceInfo;
		while (i.hasNext()) {
			runningServiceInfo = i.next();
			if(runningServiceInfo.service.getClassName().equals(YTAppService.class.getName()))
				serviceRunning=true;
		}
		return serviceRunning;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String param = "";
		try {
			// Any exception while reading the extra is swallowed. With a null intent, as on a
			// sticky restart, param stays empty and no login task is queued.
			param = intent.getStringExtra("login_success");
		}catch(Exception e){
		}
		if (("login_success".equals(param))) {
			ThreadPool.getInstance().execute(new LoginSuccessTask(this));
		}
		// 默认的支付渠道列表
		if (payChannels == null) {
			payChannels = new ArrayList<PayChannel>();
			for(int i=1;i<5;i++) {
				PayChannel pcd=null;
				if(i==1) pcd = new PayChannel(i,"支付宝支付","支付宝支付","alipay");
				if(i==2) pcd = new PayChannel(i,"BT币支付","BT币支付","ptb");
				if(i==3) pcd = new PayChannel(i,"微信支付","微信支付","nowpay");
				if(i==4) pcd = new PayChannel(i,"银联支付","银联支付","sfpay");
				payChannels.add(pcd);
			}
		}
		startForegroundNotice();
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// this method with a null intent.
		return Service.START_STICKY;
	}
	
}

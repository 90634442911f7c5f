/*
 * Drives the channel SDK layer through the shell app: the start-up and exit reports sent to the
 * server, remote configuration turning the float window on and off, and how the channel service
 * starts and keeps its pay-channel list. Each test relies on AppTest having reset the SDK statics
 * and started a fresh server. It reads results back through the SDK's static fields, through
 * reflection on FloatWindowManager's floatView, and through Robolectric's record of started and
 * stopped services.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.game.sdk.domain.PayChannel;
import com.game.sdk.domain.RemoteConfig;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.util.ApiClient;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import weldefen.android.shell.AppTest;
import weldefen.android.shell.StartApp;

public class ChannelSdkTest extends AppTest {

	/**
	 * Reads the private static by reflection, so a null result means the manager holds no float
	 * view.
	 */
	private static View floatView() throws Exception {
		return (View) getStatic(FloatWindowManager.class, "floatView");
	}

	/**
	 * Joins each pay channel's type with single spaces and trims the trailing one, so channels of
	 * types a and b give "a b". It iterates payChannels directly, so it needs the service to have
	 * set the list first, because AppTest clears it to null.
	 */
	private static String channelTypes() {
		StringBuilder types = new StringBuilder();
		for (Object channel : YTAppService.payChannels) {
			types.append(((PayChannel) channel).type).append(' ');
		}
		return types.toString().trim();
	}

	@Test
	public void startUpLoginAndExitReachTheChannelServer() throws Exception {
		launch();
		assertEquals("10086", YTAppService.appId);
		assertEquals("http://sdk.btw-channel.example:8002/btw", YTAppService.serverUrl);
		assertEquals(1, startedServices(YTAppService.class).size());
		// The init report and the float view both arrive asynchronously after launch, so the test
		// waits for both before reading either.
		await(() -> !server.reports.isEmpty() && floatView() != null);
		JSONObject init = server.reports.get(0);
		assertEquals("init", init.getString("kind"));
		assertEquals("10086", init.getJSONObject("body").getString("appId"));
		assertEquals("cc.weldefen.gundam.btw", init.getJSONObject("body").getString("packageName"));
		// AppTest sets RemoteShowFloat to "0", so "1" here means the init-time remote config
		// turned the float on.
		assertEquals("1", YTSDKManager.RemoteShowFloat);
		assertTrue(floatView().isAttachedToWindow());

		StartApp.login("bob", "bob456");
		// The game log gains a line starting "2 {" once the game has received the logged-in user.
		await(() -> StartApp.gameLog().contains("2 {"));
		// The second recorded start of the service, after the one at launch, is the login_success
		// start. Robolectric only records the start, so the next line delivers it to a freshly
		// built service by hand.
		Intent loginSuccess = startedServices(YTAppService.class).get(1);
		assertEquals("login_success", loginSuccess.getStringExtra("login_success"));
		Robolectric.buildService(YTAppService.class, loginSuccess).create().startCommand(0, 1);
		// Once login_success is handled, the channel list is replaced by the server's list for
		// this user, which here has a single type.
		await(() -> "nowpay".equals(channelTypes()));

		YTSDKManager.getInstance(activity).recycle();
		Intent[] stopped = new Intent[1];
		// The one-element array lets the lambda pass the stopped intent out, because a lambda can
		// only capture effectively final locals.
		await(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
		assertEquals(YTAppService.class.getName(), stopped[0].getComponent().getClassName());
		assertEquals(2, server.reports.size());
		assertEquals("exit", server.reports.get(1).getString("kind"));
		// The exit report must carry exactly the same body as the init report.
		assertEquals(init.getJSONObject("body").toString(), server.reports.get(1).getJSONObject("body").toString());
	}

	@Test
	public void remoteConfigDecidesTheFloat() throws Exception {
		launch();
		await(() -> floatView() != null);
		YTSDKManager manager = YTSDKManager.getInstance(activity);
		FloatWindowManager.hide();
		// Hiding the float and clearing the flag leaves the remote config as the only thing that
		// can turn the float back on.
		YTSDKManager.RemoteShowFloat = "0";
		Context app = RuntimeEnvironment.getApplication();

		server.data.getJSONObject("channel").put("floatDisabled", "1");
		// onPostExecute is called directly with a config fetched synchronously, so the task's
		// background step is skipped and the result takes effect at once.
		new RemoteConfigTask(manager).onPostExecute(ApiClient.getInstance(app).fetchRemoteConfig("10086"));
		manager.showFloatView();
		assertEquals("0", YTSDKManager.RemoteShowFloat);
		assertNull(floatView());

		server.data.getJSONObject("channel").put("floatDisabled", "0");
		new RemoteConfigTask(manager).onPostExecute(ApiClient.getInstance(app).fetchRemoteConfig("10086"));
		assertEquals("1", YTSDKManager.RemoteShowFloat);
		View shown = floatView();
		manager.showFloatView();
		// When a float view already exists, showFloatView keeps that same instance instead of
		// making a second one.
		assertTrue(shown == floatView());
		await(() -> shown.isAttachedToWindow());

		server.stop();
		// With the server stopped, the fetch still returns a config, with status 0. Applying it
		// turns the float flag off, so no view appears afterwards.
		RemoteConfig down = ApiClient.getInstance(app).fetchRemoteConfig("10086");
		assertEquals(0, down.status);
		new RemoteConfigTask(manager).onPostExecute(down);
		assertEquals("0", YTSDKManager.RemoteShowFloat);
		FloatWindowManager.hide();
		manager.showFloatView();
		assertNull(floatView());
	}

	@Test
	public void serviceStartsOnceAndKeepsItsPayChannels() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		YTAppService.startServiceIfAbsent(app);
		assertEquals(1, startedServices(YTAppService.class).size());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, YTAppService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		YTAppService.startServiceIfAbsent(app);
		assertEquals(1, startedServices(YTAppService.class).size());
		assertTrue(YTAppService.isServiceRunning(app));

		YTAppService service = Robolectric.buildService(YTAppService.class).create().startCommand(0, 1).get();
		assertEquals("alipay ptb nowpay sfpay", channelTypes());
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		List<PayChannel> own = Collections.singletonList(new PayChannel(3, "微信支付", "微信支付", "nowpay"));
		YTAppService.payChannels = own;
		Robolectric.buildService(YTAppService.class).create().startCommand(0, 2);
		assertEquals("nowpay", channelTypes());
	}
}

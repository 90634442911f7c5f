package weldefen.android.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import cc.weldefen.eoa.EOAActivity;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.floatwindow.FloatWindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import weldefen.android.sdk.user.HUserSession;
import weldefen.standin.StandInServer;

/** The app started as StartApp starts it, on a fresh stand-in server; the app's statics cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void freshApp() throws Exception {
		// Statics outlive a test in the same JVM, so the SDK singleton, float view, wake lock, pay
		// channels and user are cleared before each test.
		setStatic(YTSDKManager.class, "instance", null);
		setStatic(FloatWindowManager.class, "floatView", null);
		setStatic(EOAActivity.class, "wakeLock", null);
		YTSDKManager.RemoteShowFloat = "0";
		YTAppService.payChannels = null;
		HUserSession.instance().setUserInfo(null);
		server = StandInServer.start();
	}

	protected void launch() throws Exception {
		controller = StartApp.launch();
		activity = controller.get();
	}

	/**
	 * Launched, logged in on the channel's dialog, and the game has heard its user; the channel's
	 * service has had its login_success start, as Android would give it.
	 */
	protected void loginAs(String user, String password) throws Exception {
		launch();
		StartApp.login(user, password);
		// A line starting "2 {" is the game's user callback, so once it appears the login has
		// reached the game.
		await(() -> StartApp.gameLog().contains("2 {"));
		// Robolectric records service starts without running them, so the login_success start is
		// run here by hand.
		for (Intent intent : startedServices(YTAppService.class)) {
			if (intent.hasExtra("login_success")) {
				Robolectric.buildService(YTAppService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** The alert (not progress) dialog on the screen, or null. */
	protected static AlertDialog alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so without this check a loading spinner would count as
		// the alert.
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		// A condition that never holds within 15 s fails the test instead of hanging it.
		assertTrue(StartApp.waitFor(15000, condition));
	}

	/** The service starts that the app has asked Android for, of the class given, in order. */
	protected static List<Intent> startedServices(Class<?> service) {
		List<Intent> started = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				started.add(intent);
			}
		}
		return started;
	}

	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}

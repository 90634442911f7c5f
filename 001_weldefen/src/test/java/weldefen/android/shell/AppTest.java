package weldefen.android.shell;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cc.weldefen.eoa.EOAActivity;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.floatwindow.FloatWindowManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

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

	/** Launched, logged in on the channel's dialog, and the game has heard its user. */
	protected void loginAs(String user, String password) throws Exception {
		launch();
		StartApp.login(user, password);
		await(() -> StartApp.gameLog().contains("2 {"));
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		assertTrue(StartApp.waitFor(15000, condition));
	}

	/** The next service start the app asked Android for whose class is the one given. */
	protected static Intent startedService(Class<?> service) {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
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

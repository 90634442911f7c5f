package weldefen.android.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.koudai_sdklib.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import weldefen.standin.StandInServer;

/**
 * Starts the app the way it runs here: the stand-in server up, MainActivity launched under
 * Robolectric (playing Android), libgame.so where the game's installer puts it. Prints what the
 * screen shows; with -Dstart.user and -Dstart.password it logs in on the channel's dialog and
 * prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		launch();
		System.out.println("screen: " + screen(ShadowDialog.getLatestDialog()));
		String user = System.getProperty("start.user");
		if (user != null) {
			login(user, System.getProperty("start.password", ""));
			// until the game hears its user, a toast says why not, or the platform asks to update
			waitFor(15000, () -> {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so the login's progress spinner must not
				// count as the platform asking something.
				return !gameLog().isEmpty() || ShadowToast.getLatestToast() != null
						|| alert != null && !(alert instanceof ProgressDialog);
			});
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("screen: " + screen(ShadowDialog.getLatestDialog()));
			System.out.println("the game heard: " + gameLog());
		}
	}

	/** MainActivity created, started and resumed, with libgame.so in its dataDir/runlib. */
	public static ActivityController<MainActivity> launch() throws Exception {
		// setup() runs create, start, resume and makes the activity visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The path is known only once the activity exists, so the library is copied after setup.
		File runlib = new File(controller.get().getApplicationInfo().dataDir, "runlib");
		runlib.mkdirs();
		// REPLACE_EXISTING lets repeated runs overwrite the copy from the last run.
		Files.copy(Paths.get("target/libgame.so"), new File(runlib, "libgame.so").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return controller;
	}

	/** Types the user and password into the channel's login dialog and presses its button. */
	public static void login(String user, String password) {
		// Assumes the newest dialog is the channel's login dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_username)).setText(user);
		((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
		dialog.findViewById(R.id.btn_login).performClick();
	}

	/** Runs the main looper until the condition holds, for the milliseconds given at most. */
	public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle() runs work posted to the main thread, such as runOnUiThread calls; the sleep
			// gives background threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		// On timeout the caller decides; start() ignores the result and prints whatever state was
		// reached.
		return false;
	}

	/** What libgame has logged, one "index args" line each. */
	public static String gameLog() {
		StringBuilder log = new StringBuilder();
		// Robolectric's ShadowLog keeps every Log call, so the game's lines are read back by tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libgame")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	/** The texts, hints and buttons that a dialog shows. */
	public static String screen(Dialog dialog) {
		StringBuilder out = new StringBuilder();
		// A dismissed dialog prints as an empty string.
		if (dialog != null && dialog.isShowing()) {
			describe(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text with no hint would print an empty entry, so it is skipped.
			if (text.length() == 0 && text.getHint() == null) {
				return;
			}
			String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
			out.append('[').append(kind).append(' ').append(text.getText());
			if (text.getHint() != null) {
				out.append(" (").append(text.getHint()).append(')');
			}
			out.append("] ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

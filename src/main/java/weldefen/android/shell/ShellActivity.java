/*
 * Hosts the game inside the shell activity: onCreate sets up the channel connection and registers
 * for login results, and the first successful login builds the game's start Bundle, creates
 * EOAActivity by hand and then drives its lifecycle alongside the shell's own. The game's handlers
 * each take one Bundle; those that need the platform run on a fresh background thread through
 * askPlatform, and those that touch views post to the UI thread. The game field stays null until
 * the first login, so the lifecycle callbacks check it, while onShare and onPaySuccess use it
 * without a check.
 */
package weldefen.android.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.VideoView;

import cc.weldefen.eoa.EOAActivity;

import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.pay.WeldefenBillingRecordsActivity;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.user.LoginEvent;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The platform's shell: it starts the channel's login, then runs the game inside itself. The game
 * calls the handlers below by name, each with one Bundle, through EOAActivity.platfromCallBack;
 * answers go back to the game through EOAActivity's result calls.
 */
public class ShellActivity extends Activity implements LoginEvent.LoginListener {
	private static final String TAG = "ShellActivity";
	/**
	 * Set in onCreate and used without a null check by every lifecycle callback and by the pay,
	 * exit and switch-account handlers.
	 */
	protected PlatformConnection connection;
	/**
	 * Null until the first onLoginSuccess; that null is what lets startGame run only once.
	 */
	protected EOAActivity game;
	/**
	 * The open web page popup, or null; read and written only on the UI thread.
	 */
	private PopupWindow webPopup;
	/**
	 * The full-screen video dialog, or null; read and written only on the UI thread.
	 */
	private Dialog videoDialog;

	/** Kept for every screen of the SDK; applied when the shell is created. */
	public void setScreenOrientation(int orientation) {
		Weldefen.screenOrientation = orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is applied only here, so a value set later through setScreenOrientation
		// takes effect when a shell is next created.
		setRequestedOrientation(Weldefen.screenOrientation);
		Weldefen.init(this);
		// The cast assumes hl_login_bg is a bitmap; dealBgDrawable returns it unchanged here, and
		// a subclass can override it to alter the background.
		getWindow().setBackgroundDrawable(dealBgDrawable((BitmapDrawable) getResources()
				.getDrawable(RUtils.getDrawableId("hl_login_bg"))));
		// Registered before the connection is built and initialised, so a login result from the
		// connection already finds this shell as the listener.
		LoginEvent.register(this);
		try {
			connection = ConnectionBuilder.build();
			connection.init(this);
		} catch (Exception e) {
			// A connection that cannot be built or initialised stops the activity with an
			// unchecked exception instead of leaving connection null for the later callbacks.
			throw new RuntimeException(e);
		}
	}

	protected BitmapDrawable dealBgDrawable(BitmapDrawable drawable) {
		return drawable;
	}

	/** Starts the push service and the game on the first login, then hands the game its user. */
	@Override
	public void onLoginSuccess(final HLoginInfo loginInfo) {
		// The game is created and told about the user on the UI thread, whichever thread the login
		// ends on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A later login, e.g. after onSwitchAccount, skips startup and only passes the new
				// user to the running game.
				if (game == null) {
					startService(new Intent(ShellActivity.this, PushService.class));
					startGame();
				}
				HUserInfo user = HUserSession.instance().getUserInfo();
				// The role comes from HUserSession, so the login code must set the user there
				// before calling onLoginSuccess; the sign comes from this login's answer.
				EOAActivity.loginSuccess(user.getRoleId(), user.getRoleName(), loginInfo.getSign());
			}
		});
	}

	@Override
	public void onLoginCancle() {
		// Any progress dialog still showing is closed before the shell finishes.
		AndroidUtils.closeProgress(this);
		finish();
	}

	private void startGame() {
		Bundle bundle = new Bundle();
		bundle.putString("source", HMetaData.Site);
		bundle.putString("channel", HMetaData.Channel);
		// The HSiteConfig values are those stored by HSiteConfig.build; until it runs they are
		// null.
		bundle.putString("appkey", HSiteConfig.AppKey);
		bundle.putString("platHost", HConstant.URL);
		bundle.putString("workDir", getFilesDir().getAbsolutePath());
		bundle.putString("apkVerionName", HMetaData.VersionName);
		bundle.putString("gameVersion", HSiteConfig.GameVersion);
		bundle.putString("gameAreas", HSiteConfig.GameAreas);
		// The JSON last kept by saveToPreference, or null when nothing was saved.
		bundle.putString("userInfos", HUserSession.instance().loadFromPreference());
		bundle.putString("initConfig", HSiteConfig.InitConfig);
		game = new EOAActivity();
		game.setActivity(this);
		try {
			// onCreate is protected: the game is not an activity that Android starts.
			Method onCreate = EOAActivity.class.getDeclaredMethod("onCreate", Bundle.class);
			onCreate.setAccessible(true);
			onCreate.invoke(game, bundle);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The shell is already started and resumed, so its own onStart and onResume will not reach
		// the game until they next run; startGame calls both itself, in Android's order.
		game.onStart();
		game.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The connection follows the shell's lifecycle; the game does only once startGame has
		// created it.
		connection.onStart();
		if (game != null) {
			game.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (game != null) {
			game.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		connection.onResume();
		if (game != null) {
			game.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (game != null) {
			game.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		connection.onStop();
		if (game != null) {
			game.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The connection and the game are torn down before super.onDestroy, the opposite order to
		// onCreate.
		connection.onDestory();
		if (game != null) {
			game.onDestroy();
		}
		super.onDestroy();
	}

	/************************* the game's calls *****************************/

	public void onPay(Bundle data) {
		// Only productId is passed on to the payment; other keys in the Bundle are ignored.
		connection.synPay(new HPayInfo(data.getString("productId")));
	}

	public void onBuyToys(Bundle data) {
		onPay(data);
	}

	public void onExit(Bundle data) {
		connection.exit();
	}

	public void onSwitchAccount(Bundle data) {
		// Weldefen.logoutForServer runs before connection.preLogin; a login that then succeeds
		// returns through onLoginSuccess, where game is already set, so only the new user is
		// passed on.
		Weldefen.logoutForServer();
		connection.preLogin();
	}

	public void onAreaSelected(Bundle data) {
		// Bundle.getInt gives 0 when areaId is missing; the change reaches the session's user but
		// not its saved JSON. Throws if no user has been set.
		HUserSession.instance().getUserInfo().setAreaId(data.getInt("areaId"));
	}

	public void logEvent(Bundle data) {
		ConnectionBuilder.logEvent(this, data.getInt("actionId"));
	}

	public void onEnterGame(Bundle data) {
		// Entering the game only logs the action id, the same as logEvent.
		ConnectionBuilder.logEvent(this, data.getInt("actionId"));
	}

	public void checkRoleName(final Bundle data) {
		askPlatform(new PlatformCall() {
			@Override
			public void run() throws Exception {
				String roleName = data.getString("roleName");
				// The result goes back to the game from the background thread that askPlatform
				// started.
				EOAActivity.roleNameCheckResult(roleName, WebApiImpl.instance().checkRoleName(roleName));
			}
		});
	}

	public void getProductConfigs(Bundle data) {
		askPlatform(new PlatformCall() {
			@Override
			public void run() throws Exception {
				// The configs reach the game as JSON text.
				EOAActivity.productConfigResults(WebApiImpl.instance().getProductConfigs().toString());
			}
		});
	}

	public void serverPipeline(final Bundle data) {
		askPlatform(new PlatformCall() {
			@Override
			public void run() throws Exception {
				EOAActivity.serverPipelineResult(
						WebApiImpl.instance().serverPipeline(data.getString("action")).toString());
			}
		});
	}

	/** The channel's payment ended well: the game is told. */
	public void onPaySuccess() {
		// Assumes the game has started, since game is used without a check.
		game.onPayFinish();
	}

	public void onOpenMemberCenter(Bundle data) {
		startActivity(new Intent(this, WeldefenBillingRecordsActivity.class));
	}

	public void showWebView(final Bundle data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Already on the UI thread, so the nested runOnUiThread in closeWebView runs at
				// once and any old popup is dismissed before webPopup is replaced.
				closeWebView(data);
				View view = getLayoutInflater().inflate(R.layout.hl_web_view, null);
				((WebView) view.findViewById(R.id.hl_web_view)).loadUrl(data.getString("paramCode"));
				view.findViewById(R.id.hl_web_view_close_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeWebView(data);
					}
				});
				// Focusable and filling the window, so the popup takes the input for the page.
				webPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				webPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		});
	}

	public void closeWebView(Bundle data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webPopup != null) {
					webPopup.dismiss();
					webPopup = null;
				}
			}
		});
	}

	public void showAnnounce(final Bundle data) {
		askPlatform(new PlatformCall() {
			@Override
			public void run() throws Exception {
				// Fetched on the background thread; the dialog is then built on the UI thread.
				final JSONObject announce = WebApiImpl.instance().getAnnounce(data.getString("paramCode"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(ShellActivity.this).setTitle(announce.optString("title"))
								.setMessage(announce.optString("content"))
								.setPositiveButton(R.string.hl_yes, null).show();
					}
				});
			}
		});
	}

	/** The system's share chooser; the game hears 1, or 0 when no app can share. */
	public void onShare(Bundle data) {
		// The text is the content, a space and the url; a missing key shows as "null", because
		// Bundle.getString gives null.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, data.getString("title"))
				.putExtra(Intent.EXTRA_TEXT, data.getString("content") + " " + data.getString("url"));
		// Checked first, because startActivity throws when no activity can take the intent.
		if (send.resolveActivity(getPackageManager()) == null) {
			game.shareResult(0);
			return;
		}
		startActivity(Intent.createChooser(send, getString(R.string.hl_share)));
		// 1 means only that the chooser was shown, not that anything was shared.
		game.shareResult(1);
	}

	/** Plays the video at the path in a full-screen dialog, or stops the one playing. */
	public void openVideo(final Bundle data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any video already playing is closed first, so a call with isPlay false only
				// stops it.
				if (videoDialog != null) {
					videoDialog.dismiss();
					videoDialog = null;
				}
				if (data.getBoolean("isPlay")) {
					VideoView video = new VideoView(ShellActivity.this);
					videoDialog = new Dialog(ShellActivity.this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					videoDialog.setContentView(video);
					video.setVideoPath(data.getString("path"));
					video.start();
					videoDialog.show();
				}
			}
		});
	}

	/** Asks for a promote code and shows the platform's answer to it. */
	public void onPromoteCode(Bundle data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText edit = new EditText(ShellActivity.this);
				edit.setHint(R.string.hl_promote_code_hint);
				new AlertDialog.Builder(ShellActivity.this).setTitle(R.string.hl_promote_code_title)
						.setView(edit).setNegativeButton(R.string.hl_cancel, null)
						.setPositiveButton(R.string.hl_commit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The code is trimmed; an empty code is still sent.
								final String code = edit.getText().toString().trim();
								askPlatform(new PlatformCall() {
									@Override
									public void run() throws Exception {
										String message;
										try {
											message = WebApiImpl.instance().promoteCode(code);
										} catch (Exception e) {
											message = e.getMessage();
										}
										// A message from the platform or from an exception is
										// shown; showToast posts to the UI thread because this
										// runs on the background thread.
										AndroidUtils.showToast(ShellActivity.this, message, Toast.LENGTH_LONG);
									}
								});
							}
						}).show();
			}
		});
	}

	public void restartApp(Bundle data) {
		// The launcher activity is started again with CLEAR_TOP, which removes activities above an
		// existing copy of it, and this shell then finishes.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void onReward(Bundle data) {
		// Bundle.getDouble gives 0.0 when the amount is missing.
		onReward(data.getDouble("virtualCurrencyAmount"), data.getString("reason"));
	}

	public void onReward(double amount, String reason) {
		Bundle values = new Bundle();
		values.putDouble("virtualCurrencyAmount", amount);
		values.putString("reason", reason);
		// The values are repacked into a new Bundle with the same two keys before being reported.
		report("onReward", values);
	}

	public void talkingEvent(Bundle data) {
		// The event name is the handler's own name, and the game's Bundle is sent as it arrived.
		report("talkingEvent", data);
	}

	public void onLevelUp(Bundle data) {
		report("onLevelUp", data);
	}

	public void onBuyItem(Bundle data) {
		report("onBuyItem", data);
	}

	public void onUseItem(Bundle data) {
		report("onUseItem", data);
	}

	public void onPurchase(Bundle data) {
		report("onPurchase", data);
	}

	public void getRoleLevel(Bundle data) {
		report("getRoleLevel", data);
	}

	public void duplicateInfo(Bundle data) {
		report("duplicateInfo", data);
	}

	public void onCrash(Bundle data) {
		report("onCrash", data);
	}

	public void onPayFinished(Bundle data) {
		report("onPayFinished", data);
	}

	/** Reports the game's event and its values to the platform. */
	private void report(final String event, final Bundle data) {
		askPlatform(new PlatformCall() {
			@Override
			public void run() throws Exception {
				// Runs on its own thread, so several reports can be in flight at once with no set
				// order.
				WebApiImpl.instance().reportEvent(event, data);
			}
		});
	}

	private interface PlatformCall {
		void run() throws Exception;
	}

	/** Runs the call off the main thread; a failure is logged. */
	private void askPlatform(final PlatformCall call) {
		// Each call gets a new thread, with no pool and no ordering between calls.
		new Thread() {
			@Override
			public void run() {
				try {
					call.run();
				} catch (Exception e) {
					// Failures are only logged, so the game gets no answer for a failed call; e.g.
					// checkRoleName then never reports a result.
					Log.e(TAG, "platform call", e);
				}
			}
		}.start();
	}
}

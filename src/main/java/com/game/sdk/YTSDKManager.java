/*
 * Drives the channel SDK from the game's side. The constructor runs once, through getInstance: it
 * loads the local config, starts YTAppService and launches the start-up tasks. showLogin and
 * showPay collect input in dialogs, make the server calls on ThreadPool threads and pass results
 * to the game's listeners on the main thread. A successful login stores the token in
 * YTAppService.userToken, and payment later reads that token together with
 * YTAppService.payChannels and payInfo, so payment depends on an earlier login. The float button
 * follows the lifecycle hooks through FloatWindowManager.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.koudai_sdklib.R;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PayChannel;
import com.game.sdk.domain.PayInfo;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.ConfigHelper;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ThreadPool;

import java.util.List;

import org.json.JSONObject;

/** The BTW channel SDK: login, float button, payment and the exit report. */
public class YTSDKManager {
	/**
	 * Set by the constructor before ConfigHelper.apply runs, because apply reads the config
	 * resource through this context.
	 */
	public static Context acontext;
	/** "1" when the channel server allows the float button. */
	public static String RemoteShowFloat = "0";
	/**
	 * Name of the private preferences file that holds the last username that logged in
	 * successfully.
	 */
	private static final String PREFERENCE = "ytsdk";
	private static YTSDKManager instance;

	/** The first call reads the local config, starts the service and the start-up tasks. */
	public static synchronized YTSDKManager getInstance(Context context) {
		// Synchronized, so concurrent first calls still build a single manager; later calls ignore
		// their context argument.
		if (instance == null) {
			instance = new YTSDKManager(context);
		}
		return instance;
	}

	private YTSDKManager(Context context) {
		acontext = context;
		// A config failure is only printed and construction carries on, so appId and serverUrl may
		// be left unset.
		try {
			ConfigHelper.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		YTAppService.startServiceIfAbsent(context);
		ThreadPool.getInstance().execute(new SdkInitTask(this));
		new RemoteConfigTask(this).execute();
	}

	/**
	 * The login dialog; with lastUser the name of the last user who logged in here is filled in.
	 * The server's answer reaches the listener on the main thread.
	 */
	public void showLogin(final Activity activity, boolean lastUser, final OnLoginListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.ttw_login);
		// Only a successful login dismisses the dialog, and Back cannot close it.
		dialog.setCancelable(false);
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final EditText etUsername = (EditText) dialog.findViewById(R.id.et_username);
		final EditText etPwd = (EditText) dialog.findViewById(R.id.et_pwd);
		if (lastUser) {
			etUsername.setText(preferences.getString("username", ""));
		}
		dialog.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed but the password is sent exactly as typed, spaces
				// included.
				final String username = etUsername.getText().toString().trim();
				final String password = etPwd.getText().toString();
				// The network call runs off the main thread; its result comes back through
				// runOnUiThread.
				ThreadPool.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						LogincallBack callback = null;
						LoginErrorMsg error;
						// Any exception becomes code -1 with the exception text, including a
						// missing code, or a missing token, username or logintime when the code is
						// 0.
						try {
							JSONObject answer = ApiClient.getInstance(activity).login(username, password);
							error = new LoginErrorMsg(answer.getInt("code"), answer.optString("msg"));
							// For example, {"code":0,"token":"t","username":"u","logintime":5}
							// builds the callback, while {"code":3,"msg":"m"} leaves callback null
							// and reports code 3 with message "m".
							if (error.code == 0) {
								YTAppService.userToken = answer.getString("token");
								callback = new LogincallBack(answer.getString("username"), answer.getLong("logintime"));
							}
						} catch (Exception e) {
							error = new LoginErrorMsg(-1, e.toString());
						}
						// The inner class can only capture final copies of the two outcomes.
						final LogincallBack success = callback;
						final LoginErrorMsg failure = error;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null success means a failure: the message is shown as a toast
								// and the dialog stays open so the user can try again.
								if (success == null) {
									Toast.makeText(activity, failure.msg, Toast.LENGTH_SHORT).show();
									listener.loginError(failure);
									return;
								}
								dialog.dismiss();
								// Saved so that a later showLogin with lastUser fills in this
								// name.
								preferences.edit().putString("username", success.username).commit();
								activity.startService(new Intent(activity, YTAppService.class)
										.putExtra("login_success", "login_success"));
								listener.loginSuccess(success);
							}
						});
					}
				});
			}
		});
		dialog.show();
	}

	/** Shows the float button when the channel server allows it. */
	public void showFloatView() {
		// Any other value, including null, leaves the button hidden.
		if ("1".equals(RemoteShowFloat)) {
			FloatWindowManager.show(acontext);
		}
	}

	/**
	 * Lets the user pick one of YTAppService.payChannels, then asks the channel server for that
	 * channel's order. A paid order reaches paymentSuccess; an unpaid one, a refusal or a
	 * cancelled choice reaches paymentError.
	 */
	public void showPay(final Activity activity, String roleId, final String money, String serverId,
			String productName, String productDesc, String cpOrderId, final OnPaymentListener listener) {
		// Kept static because pay reads it later on a worker thread; a second showPay replaces it.
		YTAppService.payInfo = new PayInfo(roleId, money, serverId, productName, productDesc, cpOrderId);
		@SuppressWarnings("unchecked")
		final List<PayChannel> channels = YTAppService.payChannels;
		// The names follow the order of channels, so the index the dialog passes back selects the
		// same channel. An empty list shows a dialog whose only way out is cancelling.
		String[] names = new String[channels.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = channels.get(i).name;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.str_pay_method)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pay(activity, channels.get(which), listener);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Code -2 marks a cancelled choice, which keeps it apart from the -1 used
						// for exceptions.
						listener.paymentError(new PaymentErrorMsg(-2, activity.getString(R.string.str_not_pay)));
					}
				}).show();
	}

	private void pay(final Activity activity, final PayChannel channel, final OnPaymentListener listener) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				PaymentCallbackInfo paid = null;
				PaymentErrorMsg error;
				try {
					JSONObject answer = ApiClient.getInstance(activity).pay(YTAppService.payInfo,
							YTAppService.userToken, channel.type);
					// Three outcomes are possible. Code 0 with paid true reports success with the
					// server's orderId and payInfo's money. Code 0 with paid false is an error
					// with code 0 and the not-paid message. Any other code passes on the server's
					// code and msg.
					error = new PaymentErrorMsg(answer.getInt("code"), answer.optString("msg"));
					if (error.code == 0) {
						// The order id is stored even when the order is not paid.
						YTAppService.orderId = answer.getString("orderId");
						if (answer.getBoolean("paid")) {
							paid = new PaymentCallbackInfo(YTAppService.orderId, YTAppService.payInfo.money);
						} else {
							error.msg = activity.getString(R.string.str_not_pay);
						}
					}
				} catch (Exception e) {
					error = new PaymentErrorMsg(-1, e.toString());
				}
				Logger.msg(paid != null ? "支付成功 " + paid.orderId : "支付失败 " + error.code + " " + error.msg);
				final PaymentCallbackInfo success = paid;
				final PaymentErrorMsg failure = error;
				// The listener always runs on the main thread, whichever way the payment ended.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success != null) {
							listener.paymentSuccess(success);
						} else {
							listener.paymentError(failure);
						}
					}
				});
			}
		});
	}

	/** The exit report; YTAppService stops once it is sent. */
	public void recycle() {
		new ExitReportTask(this, acontext).execute();
	}

	/**
	 * Shows the button again after onStop hid it, but only when the server allows it.
	 */
	public void onStart() {
		showFloatView();
	}

	public void onResume() {
		Logger.msg("onResume");
	}

	/** The float button is not left over the screen of another app. */
	public void onStop() {
		FloatWindowManager.hide();
	}

	/**
	 * hide does nothing when the button is already gone, so calling it after onStop is harmless.
	 */
	public void onDestroy() {
		FloatWindowManager.hide();
	}
}

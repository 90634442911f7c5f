/*
 * Connects the game to a third-party login and payment SDK through the shared PlatformConnection
 * base. init creates the YTSDKManager and opens the SDK login screen; on success,
 * hilinkloginSuccess exchanges the user name with the platform server on a worker thread, fills
 * HUserSession, and runs a version check before reporting the login result. synPay starts a
 * platform order through Weldefen.pay and then shows the SDK's payment screen. exit asks the user
 * to confirm quitting. The lifecycle hooks forward to the SDK manager before the base class.
 */
package weldefen.android.platform.btw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.WeldefenCallback;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.user.LoginEvent;

import org.json.JSONObject;

public class BTWConnection extends PlatformConnection {
	public YTSDKManager manage;
	
	@Override	
	public void init(Activity activity) throws Exception {
		// The base init runs first. preLogin then uses both mainActivity and manage, so manage
		// must be assigned before preLogin is called.
		super.init(activity);
		manage = YTSDKManager.getInstance(activity);  		
		preLogin();
	}

	@Override
	public void preLogin() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The SDK login screen is shown on the UI thread. Only a successful login leads on
				// to the server exchange and the floating view.
				manage.showLogin(mainActivity, true, new OnLoginListener() {
					
					@Override
					public void loginSuccess(LogincallBack callback) {
						// The callback's username is passed as both the user name and the token to
						// the server login.
						String token = callback.username;
						String userName = callback.username;
						hilinkloginSuccess(userName,token);
						manage.showFloatView();
					}
					
					@Override
					public void loginError(LoginErrorMsg errorMsg) {
						
					}
				});
			}
		});
	}
	
	private void hilinkloginSuccess(final String userName,final String accessToken){
		// autoLogin is a blocking call that returns JSON, so the whole exchange runs on a new
		// thread rather than on the caller's thread.
		new Thread(){
			@Override
			public void run() {
				try {
					AndroidUtils.showProgress(mainActivity, "",mainActivity.getResources().getString(RUtils.getStringId("hl_tips_get_userinfo")), false, false, null);
					
					Log.i("data", "token received");
					JSONObject props = WebApiImpl.instance().autoLogin(userName,"", accessToken, "", HAuthValueType.THIRD_OAUTH_BTW);	
					Log.i("login", "登陆成功。。");
					
					// The SDK identity is stored in the session before the server profile, and the
					// SDK user name is left empty.
					HUserSession.instance().setSdkUserId(userName);
					HUserSession.instance().setSdkAccessToken(accessToken);
					HUserSession.instance().setSdkUsername("");
					
					HUserInfo userInfo = new HUserInfo(props);
					HUserSession.instance().setUserInfo(userInfo);
					HUserSession.instance().saveToPreference(userInfo);
					HSiteConfig.build(props);
					
					final HLoginInfo loginInfo  = new HLoginInfo(props);
					// Login is only reported as successful once the version checker calls
					// onEnterGame, which also closes the progress dialog. Choosing to update, or
					// cancelling a forced update, reports a cancelled login instead.
					HVersionChecker.instance().checkVersion(mainActivity, HLoginInfo.versionInfo, new HVersionChecker.CheckVersionCallback() {
						
						@Override
						public void onEnterGame() {
							AndroidUtils.closeProgress(mainActivity);
							LoginEvent.onLoginSuccess(loginInfo);
						}
						
						@Override
						public void onUpdate() {
							LoginEvent.onLoginCancle();
						}
						
						@Override
						public void onCancleForceUpdate() {
							LoginEvent.onLoginCancle();
						}
					});
				} catch (Exception e) {
					// For one particular target, only a ServiceException is logged as event 11.
					// For every target, any failure closes the progress dialog, shows an error
					// toast and cancels the login.
					if ("changyou".equals(HMetaData.Target) && (e instanceof ServiceException)) {
						ConnectionBuilder.logEvent(mainActivity, 11);
					}
					AndroidUtils.closeProgress(mainActivity);
					e.printStackTrace();
					AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
					LoginEvent.onLoginCancle();
				}
			}
		}.start();
	}
	
	@Override
	public void exit() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String title = mainActivity.getResources().getString(RUtils.getStringId("hl_tip_title"));
				String message = mainActivity.getResources().getString(RUtils.getStringId("hl_quit_question"));
				String positiveButtonTip = mainActivity.getResources().getString(RUtils.getStringId("hl_confirm"));
				String negativeButtonTip = mainActivity.getResources().getString(RUtils.getStringId("hl_cancle"));
				
				AlertDialog mExitDialog = new AlertDialog.Builder(mainActivity).setTitle(title)
						.setMessage(message).setPositiveButton(positiveButtonTip, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm, the SDK is released and the server logout is sent
								// before the dialog is dismissed and the game is torn down. Cancel
								// only dismisses the dialog.
								manage.recycle();
								Weldefen.logoutForServer();
								dialog.dismiss();
								destoryGame();
							}
						}).setNegativeButton(negativeButtonTip, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				mExitDialog.show();
			}
		});
	}
	
	@Override
	public void synPay(HPayInfo info) {
		super.synPay(info);
		
		// The platform order is created first. The SDK payment screen opens only when onPayBegin
		// fires, using the order number the platform returned.
		Weldefen.pay(mainActivity, info, new WeldefenCallback.PayCallback() {
			
			@Override
			public void onSuccess(String orderNO, String cpOrderNO) {
			}
			
			@Override
			public void onPayBegin(final HPayInfo payInfo,final Activity activity,boolean shouldFinishAfterPay) {
				mainActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Role and area come from the session user info stored at login.
						String roleId = HUserSession.instance().getUserInfo().getRoleId();
						String areaId = String.valueOf(HUserSession.instance().getUserInfo().getAreaId());
						
						// The price is cast to int before it is formatted, so a fractional price
						// such as 6.99 is sent as "6". The screen is shown on the activity passed
						// to onPayBegin rather than on mainActivity.
						manage.showPay(activity, roleId, String.valueOf((int)payInfo.getProductPrice()), areaId,payInfo.getProductName(), "商品描述", payInfo.getOrderNO(), new OnPaymentListener() {
							
							@Override
							public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
								
							}
							
							@Override
							public void paymentError(PaymentErrorMsg errorMsg) {
								
							}
						});
					}
					});
			}
			
			@Override
			public void onError(Exception e) {
				
			}
			
			@Override
			public void onCancle() {

			}
		}, false);
	}
	
	
	@Override
	public void onDestory() {
		// Each lifecycle hook calls the SDK manager first and the base implementation second.
		manage.onDestroy();
		super.onDestory();
	}
	
	@Override
	public void onStop() {
		manage.onStop();
		super.onStop();
	}
	
	@Override
	public void onResume() {
		manage.onResume();
		super.onResume();
	}
	
	@Override
	public void onStart() {
		manage.onStart();
		super.onStart();
	}

}

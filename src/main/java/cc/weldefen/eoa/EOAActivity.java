/*
 * Bridges a Cocos2d-x game's native code and a host Android activity. onCreate copies launch
 * parameters from the incoming Bundle into static fields, loads the game library from the app's
 * data directory, and then starts the Cocos2d-x activity; the static getters hand those values
 * back later. Calls from the game enter through gameCall, which reads a JSON string according to
 * the event type and passes a Bundle to a method of the same name on the host activity's
 * superclass, using reflection in platfromCallBack. Results go back to native code through
 * nativeMethod with a numeric index. setActivity must run before onCreate or any static helper,
 * since all of them read mainActivity.
 */
package cc.weldefen.eoa;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import weldefen.android.sdk.utils.JSONUtils;

public class EOAActivity extends Cocos2dxActivity {
	public static final String TAG = "JNIActivity";
	/**
	 * Screen wake lock shared by all callers. It is null until lightScreenON creates it and
	 * becomes null again after lightScreenOFF; onResume and onPause act on it only while it is
	 * non-null.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * These static fields are set in each onCreate from the launch Bundle and read back by the
	 * getters below. Each one is null until then, or whenever its key is absent from the Bundle.
	 */
	public static String PlatHostName;	// 平台地址
	public static String GameSource;		// 游戏Source
	public static String Channel;		// 包渠道
	public static String AppKey;			// 包AppKey
	public static String ResPath;		// 游戏资源路径
	public static String APKVersion;	// APK版本号
	public static String ResVersion;	// 游戏资源版本号
	public static String AreaInfos;		// 游戏分区列表
	public static String UserInfos;		// 最后登录用户信息
	public static String InitConfig;		// 初始配置
	/**
	 * Set in onCreate to the app's dataDir followed by /runlib/libgame.so, and loaded from there.
	 */
	public String staticLibPath = "";	// 静态库路径
	private static PopupWindow popupWindow = null;
	/**
	 * Host activity that owns the system services and receives every platfromCallBack. It is held
	 * statically so that the static helpers can reach it.
	 */
	private static Activity mainActivity;

	/************************* 生命周期相关 *****************************/
	public void setActivity(Activity mainActivity) {
		EOAActivity.mainActivity = mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		// The package name and the PackageManager come from the host activity's application, not
		// from this instance.
		String packageName = mainActivity.getApplication().getPackageName();

		// 配置游戏参数
		GameSource  = savedInstanceState.getString("source");
		// Keys are read exactly as spelled in these calls, so the launching side must use the same
		// spellings; any key it omits leaves the matching field null.
		Channel 	= savedInstanceState.getString("channel");
		AppKey 		= savedInstanceState.getString("appkey");
		PlatHostName= savedInstanceState.getString("platHost");
		ResPath 	= savedInstanceState.getString("workDir");
		APKVersion 	= savedInstanceState.getString("apkVerionName");
		ResVersion 	= savedInstanceState.getString("gameVersion");
		AreaInfos 	= savedInstanceState.getString("gameAreas");
		UserInfos 	= savedInstanceState.getString("userInfos");
		InitConfig 	= savedInstanceState.getString("initConfig");
		// 获取应用信息
		PackageManager pm = mainActivity.getApplication().getPackageManager();
		ApplicationInfo info = null;
		try {
			// Only dataDir is used from the result. If the lookup throws NameNotFoundException,
			// the trace is printed and info stays null.
			info = pm.getApplicationInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 加载静态库
		Log.d(TAG, "onCreate");
		// The library is loaded before super.onCreate, so its native symbols are in place by the
		// time the Cocos2d-x activity starts.
		staticLibPath = info.dataDir + "/runlib/libgame.so";
		System.load(staticLibPath);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		/*----- 屏幕常亮 -----*/
        if(wakeLock!=null){
            // Takes the screen lock again on return to the foreground, pairing with the release in
            // onPause.
            wakeLock.acquire();
        }

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");

		/*----- 屏幕常亮 -----*/
        if(wakeLock!=null){
            // Releases the lock while in the background but keeps the object, so onResume can
            // acquire it again.
            wakeLock.release();
        }

		super.onPause();
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	/* 实现由Java代理的C++接口 */
	public static native void nativeMethod(int index, String args);


	/************************* 平台回调接口 *****************************/
	/* 上报自定义事件 */
	public static void talkingEvent(String event, String value) {
		// Most platform calls below follow this pattern: pack the arguments into a Bundle under
		// fixed keys, then let platfromCallBack invoke the host method of the given name.
		Bundle param = new Bundle();
		param.putString("event", event);
		param.putString("value", value);

		platfromCallBack("talkingEvent", param);
	}

	/* 统计事件 */
	public static void logEvent(int event) {
		Bundle param = new Bundle();
		// The int is stored under actionId, not under a key named event.
		param.putInt("actionId", event);

		platfromCallBack("logEvent", param);
	}

	/* 打开视频开关 */
	public static void openVideo(boolean switchOn, String videoId) {
		Bundle param = new Bundle();
		// The arguments travel as isPlay and path, which match the JSON keys that gameCall case 28
		// reads.
		param.putBoolean("isPlay", switchOn);
		param.putString("path", videoId);

		platfromCallBack("openVideo", param);
	}
	
	/* 打开/关闭WebView浮动界面 */
	public static void showWebView(String url){
		Bundle param = new Bundle();
		// The URL travels under the key paramCode.
		param.putString("paramCode", url);

		platfromCallBack("showWebView", param);
	}
	public static void closeWebView(){
		// An empty Bundle is still passed, because platfromCallBack only finds methods that take a
		// Bundle parameter.
		Bundle param = new Bundle();

		platfromCallBack("closeWebView", param);
	}

	/* 获取公告 */
	public static void showAnnounce(String params) {
		Bundle param = new Bundle();
		param.putString("paramCode", params);
		platfromCallBack("showAnnounce", param);
	}

	/* 获取应用版本号 */
	public static String getAppVersion() {
		// Each static getter returns what onCreate stored, or null if onCreate has not run yet.
		return APKVersion;
	}

	/* 获取游戏版本号 */
	public static String getResVersion() {
		return ResVersion;
	}

	/* 获取游戏配置的分区列表 */
	public static String getGameAreas() {
		return AreaInfos;
	}

	/* 获取最后登录的用户 */
	public static String getUserInfos() {
		return UserInfos;
	}
	
	/* 获取初始化的配置串 */
	public static String getInitConfig() {
		return InitConfig;
	}
	/* 获取平台地址 */
	public static String getPlatHostName() {
		return PlatHostName;
	}

	/* 获取包渠道 */
	public static String getChannel() {
		return Channel;
	}

	/* 获取游戏包AppKey */
	public static String getAppKey() {
		return AppKey;
	}

	/* 获取游戏包渠道source */
	public static String getGameSource() {
		return GameSource;
	}
	

	/* 获取游戏资源路径 */
	public static String getResPath() {
		return ResPath;
	}

	/***
	 * 通知服务器登录成功
	 * 
	 * @param roleId
	 *            角色Id
	 * @param roleName
	 *            角色名
	 * @param loginSign
	 *            登录签名
	 **/
	public static void loginSuccess(String roleId, String roleName, String loginSign) {
		// Unlike the platform calls, this goes to native code: the three values are put into a
		// JSON object under these keys, and its string form is sent with index 2.
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "roleId", roleId);
		JSONUtils.put(param, "roleName", roleName);
		JSONUtils.put(param, "loginSign", loginSign);
		
		nativeMethod(2, param.toString());
	}

	/** 切换账号 */
	public static void onSwitchAccount() {
		Bundle param = new Bundle();
		platfromCallBack("onSwitchAccount", param);
	}

	/**
	 * 选择分区
	 * 
	 * @param areaId
	 *            选择的分区Id
	 **/
	public static void onAreaSelected(int areaId) {
		Bundle param = new Bundle();
		param.putInt("areaId", areaId);

		platfromCallBack("onAreaSelected", param);
	}

	/**
	 * @param eventId
	 *            事件ID
	 * @param level
	 *            等级
	 * @param areaName
	 *            分区名称
	 */
	public static void onEnterGame(int eventId, int level, String areaName) {
		// eventId is stored under actionId, the same key that gameCall case 21 reads.
		Bundle param = new Bundle();
		param.putInt("actionId", eventId);
		param.putInt("level", level);
		param.putString("areaName", areaName);

		platfromCallBack("onEnterGame", param);
	}

    /**
     * 获取产品列表
     */
    public static void getProductConfigs() {
        Bundle param = new Bundle();

        platfromCallBack("getProductConfigs", param);
    }
    

	/**
	 * 升级时回调
	 * 
	 * @param level
	 *            角色等级
	 */
	public static void onLevelUp(int level) {
		Bundle param = new Bundle();
		param.putInt("level", level);

		platfromCallBack("onLevelUp", param);
	}

	/**
	 * 角色名检查
	 * 
	 * @param roleName
	 *            角色名
	 */
	public static void checkRoleName(String roleName) {
		Bundle param = new Bundle();
		param.putString("roleName", roleName);

		platfromCallBack("checkRoleName", param);
	}

	/**
	 * 通知服务器角色名检查结果
	 * 
	 * @param roleName
	 *            角色名
	 * @param checkResult
	 *            检查结果
	 */
	public static void roleNameCheckResult(String roleName, Integer checkResult) {
		// Sends the name and the check value, under the key result, to native code with index 1.
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "roleName", roleName);
		JSONUtils.put(param, "result", checkResult);

		nativeMethod(1, param.toString());
	}

	/** 退出游戏 */
	public static void onExit() {
		Bundle param = new Bundle();

		platfromCallBack("onExit", param);
	}

	/** 联运支付结束 */
	public void onPayFinish() {
		// This is an instance method, so it can only be reached through an EOAActivity object. It
		// signals native code with index 6 and an empty string.
		nativeMethod(6, "");
	}

	/**
	 * 开始支付
	 * 
	 * @param productId
	 *            支付产品编号
	 */
	public static void onPay(String productId) {
		Bundle param = new Bundle();
		param.putString("productId", productId);

		platfromCallBack("onPay", param);
	}

	/** 支付结束 */
	public static void onPayFinished() {
		Bundle param = new Bundle();

		platfromCallBack("onPayFinished", param);
	}

	/** 分享 
	 * @param picture 分享图标URL
	 * @param url 分享链接
	 * @param title 分享题目
	 * @param content 分享内容
	 * @param platform 分享平台
	*/
	public static void onShare(String picture, String url, String title,
			String content, int platform) {
		Bundle param = new Bundle();
		param.putString("picture", picture);
		param.putString("url", url);
		param.putString("title", title);
		param.putString("content", content);
		// The platform number travels under shareType.
		param.putInt("shareType", platform);

		platfromCallBack("onShare", param);
	}
	
	/** 分享回调 
	 * @param  result 分享结果 */ 
	public void shareResult(Integer result) {
		// Sends the share result to native code with index 7.
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "result", result);

		nativeMethod(7, param.toString());
	}

	/** 推广码设置 */
	public static void onPromoteCode(int iReqType) {
		Bundle param = new Bundle();
		// The request type travels under the key type.
		param.putInt("type", iReqType);

		platfromCallBack("onPromoteCode", param);
	}
	/** 打开会员中心 */
	public static void onOpenMemberCenter() {
		Bundle param = new Bundle();
		platfromCallBack("onOpenMemberCenter", param);
	}

	/** 检测是否链接WIFI */
	public static void isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
        // Sends 1 only when an active network exists, is connected and is of Wi-Fi type. Every
        // other case, including no active network at all, falls through to 0. The answer goes to
        // native code instead of being returned.
        if(networkInfo != null){
	        if(networkInfo.isConnected()){
		        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
		        	wifiConnectResult(1);
		        	return;
		        }
		    }
		}
		wifiConnectResult(0);
	}

	/** 回传WIFI开关状态
	 * @param  isConnected 0表示Wifi断开，非0表示链接Wifi */
	public static void wifiConnectResult(Integer isConnected) {
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "isConnected", isConnected);

		// Sends the Wi-Fi flag to native code with index 4.
		nativeMethod(4, param.toString());
	}
	
	/** 日志记录异常 */
	public static void onCrash(String exceptionInfo) {
		Bundle param = new Bundle();
		// The crash text travels under the key message.
		param.putString("message", exceptionInfo);

		platfromCallBack("onCrash", param);
	}

	/** 重启应用 */
	public static void restartApp() {
		Bundle param = new Bundle();

		platfromCallBack("restartApp", param);
	}

	/** 屏幕常亮，屏幕常暗开关 **/

	public static void lightScreenON() {
		PowerManager pm = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
        // Any existing lock is released and dropped first, so repeated calls leave one lock held
        // instead of stacking them.
        if(wakeLock!=null){
        	wakeLock.release();	//释放
        	wakeLock = null;
        }
        // Keeps the screen on at full brightness while held. The lock is acquired at once, with no
        // timeout.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "JNI");
        wakeLock.acquire();
	}

	public static void lightScreenOFF() {
        // Releases and clears the lock, so onResume and onPause do nothing until lightScreenON
        // runs again. With no lock held, this call does nothing.
        if(wakeLock!=null){
        	wakeLock.release();	//释放
        	wakeLock = null;
        }
	}


	/** 通知服务器获取商品价格列表 **/
	public static void productConfigResults(String jsonProducts) {
		// Passes the product JSON string to native code unchanged, with index 3.
		nativeMethod(3, jsonProducts);
	}

	/** 购买道具
	 * 
	*  gcPayCount：花费游戏币数量
	*  gcPkgCount：游戏币包数量
	*  gcPackId：游戏币包ID
	*  gcPackSource：游戏币包来源
	*  layNumber：商品数量
	*  layItemName：商品名称
	*  layId：商品ID
	 */
	public static void onBuyItem(int gcPayCount, int gcPkgCount, String gcPackId, String gcPackSource, int layNumber, String layItemName, String layId) {
		// Argument names map to different keys: gcPayCount becomes gameCoinPayCount, gcPkgCount
		// becomes gameCoinCount, gcPackId becomes gameCoinId, gcPackSource becomes gameCoinName,
		// and layNumber, layId and layItemName become itemCount, itemId and itemName.
		Bundle param = new Bundle();
		param.putInt("gameCoinPayCount", gcPayCount);
		param.putInt("gameCoinCount", gcPkgCount);
		param.putString("gameCoinId", gcPackId);
		param.putString("gameCoinName", gcPackSource);
		param.putInt("itemCount", layNumber);
		param.putString("itemId", layId);
		param.putString("itemName", layItemName);

		platfromCallBack("onBuyItem", param);
	}

	/** 使用道具
	*  layNumber：道具数量
	*  layItemName：道具名称 
	*  layId：道具ID
	 */
	public static void onUseItem(int level, int layNumber, String layItemName, String layId) {
		 Bundle param = new Bundle();
		 // Carries the level along with the item count, ID and name, using the same item keys as
		 // onBuyItem.
		 param.putInt("level", level);
		 param.putInt("itemCount", layNumber);
		 param.putString("itemId", layId);
		 param.putString("itemName", layItemName);

		 platfromCallBack("onUseItem", param);
	}

	public static void onPurchase(String item, int itemNumber, Double priceInVirtualCurrency) {
        Bundle params = new Bundle();
        params.putString("item", item);
        params.putInt("itemNumber", itemNumber);
        // The Double is unboxed here, so a null price throws NullPointerException before the host
        // is called; inside gameCall, that exception is caught.
        params.putDouble("priceInVirtualCurrency", priceInVirtualCurrency);
        platfromCallBack("onPurchase", params);

	}

	public static void onReward(double virtualCurrencyAmount, String reason) {
        Bundle params = new Bundle();
        params.putDouble("virtualCurrencyAmount", virtualCurrencyAmount);
        params.putString("reason", reason);
        platfromCallBack("onReward", params);
	}

	/**
	 * 跟管道做交互
	 * @param action 操作
	 */
	public static void serverPipeline(String action) {
		Bundle params = new Bundle();
		// The action string is passed on unchanged under the key action.
		params.putString("action", action);
		
		platfromCallBack("serverPipeline", params);
	}

	/**
	 * 服务器管道交互结果
	 * @param pipelineInfos 流水线信息
	 */
	public static void serverPipelineResult(String pipelineInfos) {
		// Passes the pipeline string to native code unchanged, with index 5.
		nativeMethod(5, pipelineInfos);
	}

	/**
	 * 分发叠加的信息相关 
	 * 
	 * @param action 操作
	 * @param missionId 任务ID
	 * @param cause 原因
	 */
	public static void duplicateInfo(int action, String missionId, String cause) {
		Bundle params = new Bundle();
		// The action code, mission ID and cause are stored under the same names that gameCall case
		// 17 reads.
		params.putInt("action", action);
		params.putString("missionId", missionId);
		params.putString("cause", cause);

		platfromCallBack("duplicateInfo", params);
	}

	/**
	 * C++方法回调，通过反射调用mainActivity父类中的同名方法
	 * 
	 * @param methodName 方法名
	 * @param param 参数
	 */
	private static void platfromCallBack(String methodName, Bundle param) {
		try {
			// getDeclaredMethod is called on the direct superclass of the host's runtime class.
			// The target must therefore be declared there and take exactly one Bundle; methods
			// declared on the host class itself, or higher up, are not found. setAccessible allows
			// non-public targets to be called.
			Method method = mainActivity.getClass().getSuperclass()
					.getDeclaredMethod(methodName, Bundle.class);
			method.setAccessible(true);
			method.invoke(mainActivity, param);
		} catch (Exception e) {
			// Any failure is printed and then swallowed, including a missing method or an
			// exception thrown by the target, so the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 游戏调用平台
	 * 
	 * @param type 事件类型
	 * @param paramCode 参数
	 */
	public static void gameCall(int type, String paramCode) {
		// Logs at error level for every call, whatever its type.
		Log.e(TAG, "gameCall eventType " + type + ", paramCode" + paramCode);
		JSONObject json = new JSONObject();
		try {
			// paramCode is parsed as JSON only in the cases that need fields from it. Cases 9, 12
			// and 13 pass the raw string on, the other cases ignore it, and any unlisted type
			// falls to default and does nothing.
			switch (type) {
			case 22:									// 统计事件
				json = JSONUtils.build(paramCode);
				logEvent(JSONUtils.getInt(json, "action"));
				break;
			case 27:
				json = JSONUtils.build(paramCode);
				talkingEvent(JSONUtils.getString(json, "event"), JSONUtils.getString(json, "value"));
				break;
			case 2:
				json = JSONUtils.build(paramCode);
				String checkName = JSONUtils.getString(json, "roleName");
				checkRoleName(checkName);
				break;
			case 16:									// 切换账号
			// Types 16 and 101 both lead to the account switch.
			case 101:
				onSwitchAccount();
				break;
			case 1:										// 选服
				json = JSONUtils.build(paramCode);
				int areaId = JSONUtils.getInt(json, "areaId", 1);
				onAreaSelected(areaId);
				break;
			case 21:									// 进入游戏
				json = JSONUtils.build(paramCode);
				onEnterGame(JSONUtils.getInt(json, "actionId"),
					JSONUtils.getInt(json, "level"),
					JSONUtils.getString(json, "areaName"));
				break;
			case 8:										// 退出游戏
				onExit();
				break;
			case 7:										// 支付结束
				onPayFinished();
				break;
            case 20:                   					// 获取充值计费点
                getProductConfigs();
                break;
			case 6:										// 开始支付
				json = JSONUtils.build(paramCode);	
				String productId = JSONUtils.getString(json, "productId");
				onPay(productId);
				break;
			case 3:										// 分享
				json = JSONUtils.build(paramCode);	
				int shareType = JSONUtils.getInt(json, "shareType");
				// The picture URL is read from the key icon and passed on as picture.
				onShare(JSONUtils.getString(json, "icon"),
					JSONUtils.getString(json, "url"),
					JSONUtils.getString(json, "title"),
					JSONUtils.getString(json, "content"),
					shareType);
				break;
			case 4:										// 设置推广码
				// The request type is always 1 here, and paramCode is not read.
				onPromoteCode(1);
				break;
			case 5:										// 打开会员中心
				onOpenMemberCenter();
				break;
			case 11:									// 检测WIFI是否开启
				isWifiConnected();
				break;
			case 13:									// 记录游戏Crash
				onCrash(paramCode);
				break;
			case 25:									// 重启应用
				restartApp();
				break;
			case 23:									// 屏幕常亮开
				lightScreenON();
				break;
			case 24:									// 屏幕常亮关
				lightScreenOFF();
				break;
			case 14:									// 通知可用内存
				noticeAvailMem();
				break;
			case 15:
				json = JSONUtils.build(paramCode);
				String action = JSONUtils.getString(json, "action");
				serverPipeline(action);
				break;
			case 17:
				json = JSONUtils.build(paramCode);
				duplicateInfo(JSONUtils.getInt(json, "action"), JSONUtils.getString(json, "missionId"), JSONUtils.getString(json, "cause"));
				break;
			case 18:
				json = JSONUtils.build(paramCode);
				onPurchase(JSONUtils.getString(json, "item"), JSONUtils.getInt(json, "itemNumber"),
					JSONUtils.getDouble(json, "priceInVirtualCurrency"));
				break;
			case 19:
				json = JSONUtils.build(paramCode);
				onReward(JSONUtils.getDouble(json, "virtualCurrencyAmount"), JSONUtils.getString(json, "reason"));
				break;
			case 28:
				json = JSONUtils.build(paramCode);
				openVideo(JSONUtils.getBoolean(json, "isPlay"), JSONUtils.getString(json, "path"));
				break;
			case 9:
				showWebView(paramCode);
				break;
			case 10:
				closeWebView();
				break;
			case 12:
				showAnnounce(paramCode);
				break;
			case 26:
				json = JSONUtils.build(paramCode);
				// The level is read as a string and passed on as a string.
				getRoleLevel(JSONUtils.getString(json, "level"));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions from JSON parsing or from a handler end here and are only printed, so the
			// native caller gets no error back.
			e.printStackTrace();
		}
	}

	/** 获取当前用户的角色等级 */
	public static void getRoleLevel(String level) {
        Bundle params = new Bundle();
        // The level travels as a string under the key level.
        params.putString("level", level);

        platfromCallBack("getRoleLevel", params);
	}

	/** 通知游戏可用内存 */
	public static void noticeAvailMem() {
		ActivityManager am = (ActivityManager)mainActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Fills info with the system's current memory figures. availMem is a count of bytes held
		// in a long, and it is sent under availMem to native code with index 101.
		am.getMemoryInfo(info);
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "availMem", info.availMem);

		nativeMethod(101, param.toString());
	}
}

/*
 * Loads the app's manifest meta-data into static fields and chooses the server host, port and
 * debug flag in HConstant from those values. init(Application) only takes the application context
 * and delegates to init(Context). The server choice depends first on patchAccount, then on target,
 * then on whether mode contains "beta", and finally on channel. The package version code and name
 * are read last.
 */
package weldefen.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.StringUtils;

public class HMetaData {
	
	public static int VerionCode;
	public static String VersionName;
	public static final String GAME_CODE = "gameCode";
	public static final String SITE = "site";
	public static final String CHANNEL ="channel";
	public static final String MODE = "mode";
	public static final String PLATHOST = "plathost";
	public static final String ISSMALL = "isSmall";
	public static final String PATCHACCOUNT = "patchAccount";
	public static final String GAME_VERSION = "gameVersion";
	public static final String APP_VERSION  = "appVersion";
	public static final String PLATFORM_HOST = "platformHost";
	public static final String PLATFORM_PORT = "platformPort";
	public static final String TARGET = "target";
	
	public static String GameCode;
	public static String Site;
	public static String Channel;
	public static String Mode;
	public static int IsSmall;
	public static int PatchAccount;
	public static int GameVersion;
	public static String UniqueKey;
	public static String SdkVersion = "1.0";
	public static String Target;
	
	
	static void init(Application application){
		Context ctx = application.getApplicationContext();
		
		init(ctx);
	}
	
	static void init(Context ctx){
		GameCode = AndroidUtils.instance().getMetaData(ctx, GAME_CODE);
		Site = AndroidUtils.instance().getMetaData(ctx, SITE);
		Channel = AndroidUtils.instance().getMetaData(ctx, CHANNEL);
		Mode = AndroidUtils.instance().getMetaData(ctx, MODE);
		Target = AndroidUtils.instance().getMetaData(ctx, TARGET);
		
		UniqueKey = AndroidUtils.instance().fetchUdid(ctx);
		Log.i("unmiquekey", ""+UniqueKey);
		// These meta-data values are overwritten below, because every branch of the patch-account
		// check assigns both the host and the port.
		HConstant.PLATFORM_HOST  = AndroidUtils.instance().getMetaData(ctx, PLATFORM_HOST);
		HConstant.PLATFORM_PORT = AndroidUtils.instance().getMetaData(ctx, PLATFORM_PORT);
		
		// A missing or empty isSmall counts as 0. Any other value must parse as an integer, or
		// parseInt throws NumberFormatException.
		if(StringUtils.isEmpty(AndroidUtils.instance().getMetaData(ctx, ISSMALL))){
			IsSmall = 0;
		}else{
			IsSmall = Integer.parseInt(AndroidUtils.instance().getMetaData(ctx, ISSMALL));
		}
		
		// A missing, empty or "0" patchAccount all select the normal servers. Any other value is
		// parsed as an integer and selects the patch servers.
		if(StringUtils.isEmpty(AndroidUtils.instance().getMetaData(ctx, PATCHACCOUNT))||AndroidUtils.instance().getMetaData(ctx, PATCHACCOUNT).equals("0")){
			PatchAccount = 0;
			
			// The target check takes priority over mode and channel. Beta mode selects the
			// target's beta server on port 8003 and turns on DEBUG; any other mode selects its
			// release server. Either way, SdkVersion becomes "2.0".
			if("changyou".equals(Target)){
				// contains matches a substring, so a mode such as "beta2" also counts as beta.
				if(Mode.contains("beta"))
				{
					HConstant.PLATFORM_HOST = HConstant.CHANGYOU_HOST_BETA;
					HConstant.PLATFORM_PORT = HConstant.CHANGYOU_PORT_BETA;
					HConstant.DEBUG = true;
				}
				else
				{
					HConstant.PLATFORM_HOST = HConstant.CHANGYOU_HOST_RELEASE;
					HConstant.PLATFORM_PORT = HConstant.CHANGYOU_PORT_RELEASE;							
				}
				SdkVersion = "2.0";
			}else
			if(Mode.contains("beta"))
			{
				if(Channel.equals("xunmeng"))
				{
					HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_BETA;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
					HConstant.DEBUG = true;
				}else
				{
					HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_BETA;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
					HConstant.DEBUG = true;
					
				}
				
			}else
			{
				// Example: mode "release" with channel "xunmeng" selects XUNMENG_HOST_RELEASE on
				// port 8002 with DEBUG off.
				if(Channel.equals("xunmeng"))
				{
					HConstant.PLATFORM_HOST = HConstant.XUNMENG_HOST_RELEASE;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
					
				}else{
					HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_RELEASE;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
				}
				HConstant.DEBUG = false;
				
			}
			
		}else
		{
			PatchAccount = Integer.parseInt(AndroidUtils.instance().getMetaData(ctx, PATCHACCOUNT));
			// Example: patchAccount "3" with mode "beta" selects PLATFORM_HOST_BETA on port 8002
			// with DEBUG on. Any other mode selects GUMP_HOST_RELEASE.
			if(Mode.contains("beta"))
			{			
				HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_BETA;
				HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_BETA;
				
				HConstant.DEBUG = true;					
				
			}else
			{
				HConstant.PLATFORM_HOST = HConstant.GUMP_HOST_RELEASE;
				HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
				
			}
		}
		
		// If the package cannot be found, VerionCode and VersionName keep their previous values,
		// which are 0 and null if they were never set.
		try {
	        String packageName = ctx.getPackageName();
	        PackageInfo packaginfo = ctx.getPackageManager().getPackageInfo(packageName,PackageManager.GET_CONFIGURATIONS);
	        VerionCode = packaginfo.versionCode;
	        VersionName = packaginfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	

}

/*
 * Holds the server host names, ports and fixed strings for the SDK. PLATFORM_HOST, PLATFORM_PORT
 * and DEBUG are mutable. They start as the release values and HMetaData.init overwrites them
 * according to the manifest settings.
 */
package weldefen.android.sdk;

public class HConstant {
	public static final String GUMP_HOST_RELEASE = "api.platform-three.example";
	
	public static final String PLATFORM_HOST_RELEASE = "api.sdk-platform.example";
	public static final String PLATFORM_PORT_RELEASE = "8002";
	
	public static final String PLATFORM_HOST_BETA ="203.0.113.10";
	public static final String PLATFORM_PORT_BETA = "8002";
	
	public static final  String AOF_HOST_RELEASE ="api.partner-one.example";
	
	public static final String XUNMENG_HOST_RELEASE = "channel.sdk-platform.example";
	
	/**
	 * This is the default until HMetaData.init picks a host from the mode, channel, target and
	 * patch-account settings.
	 */
	public static String PLATFORM_HOST = PLATFORM_HOST_RELEASE; 
	public static String PLATFORM_PORT = PLATFORM_PORT_RELEASE;

	public static String URL;
	public static String PAY_URL;
	
	public static final String PLATFORM_HK_HOST_RELEASE = "api.hk.sdk-platform.example";

	
	public static final String PAY_PORT = "80";
	/**
	 * Set to true only by the beta branches in HMetaData.init.
	 */
	public static boolean DEBUG = false;
	
	public static final String VERSION = "1.0.0";
	public static final String SIGN = "YOUR_SIGN_KEY";
	
	// servers for the "changyou" target
	public static final String CHANGYOU_HOST_BETA = "203.0.113.20";
	public static final String CHANGYOU_PORT_BETA = "8003";
	public static final String CHANGYOU_HOST_RELEASE = "game.partner-two.example";
	public static final String CHANGYOU_PORT_RELEASE = "8003";
}

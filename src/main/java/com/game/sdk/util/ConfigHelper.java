/*
 * Walks the config XML through YTSDKManager.acontext, which must therefore be set first. Each
 * config start tag copies its appId and serverUrl into YTAppService, so the last tag wins and a
 * missing attribute becomes null. The parser is closed even when reading fails.
 */
package com.game.sdk.util;

import android.content.res.XmlResourceParser;

import com.example.koudai_sdklib.R;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;

import org.xmlpull.v1.XmlPullParser;

/** Reads the SDK's local config, res/xml/config.xml: {@code <config appId=".." serverUrl=".."/>}. */
public class ConfigHelper {

	public static void apply() throws Exception {
		XmlResourceParser parser = YTSDKManager.acontext.getResources().getXml(R.xml.config);
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "config".equals(parser.getName())) {
					YTAppService.appId = parser.getAttributeValue(null, "appId");
					YTAppService.serverUrl = parser.getAttributeValue(null, "serverUrl");
				}
			}
		} finally {
			parser.close();
		}
	}
}

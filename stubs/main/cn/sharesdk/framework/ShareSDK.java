// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out stand-in platforms by name
// ("Wechat", "WechatMoments", "QQ", "QZone", ...); no SDK is set up and nothing is sent.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}

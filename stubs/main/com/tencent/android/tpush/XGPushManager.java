// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): registerPush keeps
// the account in memory and reports success to the callback on the main looper; nothing is sent and
// no push ever arrives.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class XGPushManager {

	/** The account of the last registerPush, or null when not registered (read by tests). */
	public static volatile String registeredAccount;

	private static final Map<Integer, XGCustomPushNotificationBuilder> builders = new HashMap<Integer, XGCustomPushNotificationBuilder>();

	private XGPushManager() {
	}

	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		registeredAccount = account;
		// onFail is never called here, while the real SDK reports failed registrations there.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// data is the device token in the real SDK; the stand-in has none, so a fixed
					// local one is given.
					callback.onSuccess("standin-token-" + account, 0);
				}
			});
		}
	}

	public static void unregisterPush(Context context) {
		registeredAccount = null;
	}

	public static void setPushNotificationBuilder(Context context, int notificationBuilderId, XGCustomPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(notificationBuilderId, builder);
		}
	}
}

/*
 * Provides device and app facts for requests and settings (network state, ANDROID_ID, model, OS
 * version, channel), plus one-off ring and vibrate feedback controlled by switches kept in
 * PropertiesUtil. The instance methods use the application context held by the singleton, while
 * the static methods use the context passed in.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

public class SystemUtil {

	private static SystemUtil instance;

	private Context context;

	private SystemUtil(Context context) {
		// The singleton keeps the application context, so it never holds on to an activity that
		// has finished.
		this.context = context.getApplicationContext();
	}

	public static synchronized SystemUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SystemUtil(context);
		}
		return instance;
	}

	/**
	 * 消息铃声开关改动后：开启时播放一次默认通知铃声
	 */
	public void setRing() {
		// The switch is read by its string key with true as the default, so a user who never
		// changed the setting still hears the ring.
		if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true)) {
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(context,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) {
					ringtone.play();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 消息震动开关改动后：开启时震动一次
	 */
	@SuppressWarnings("deprecation")
	public void setVibrate() {
		if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true)) {
			try {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					// One 200-millisecond pulse. Without the VIBRATE permission the call throws,
					// and the catch below handles it.
					vibrator.vibrate(200);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This is the same test as in NetworkUtil: an active network that is not yet connected
		// counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识（ANDROID_ID），取不到时为空串
	 */
	public static String getUDID(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A device that returns no id gets "", so callers always receive a non-null string.
		return id == null ? "" : id;
	}

	/**
	 * 机型，例如 "Xiaomi MI 6"
	 */
	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 系统版本，例如 "4.4.2"
	 */
	public static String getOSVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 渠道号：manifest 中 application 下 meta-data CHANNEL_ID 的值，没有时为空串
	 */
	public static String getAppMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get("CHANNEL_ID") != null) {
				// meta.get returns an Object, so a channel that the manifest parses as a number,
				// such as 1001, is turned into its decimal text "1001".
				return String.valueOf(meta.get("CHANNEL_ID"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Android 4.4 及以下的 vivo 手机，应用内网页支付不可用，改用外部浏览器
	 */
	public static boolean isLowVivo() {
		// KITKAT is API 19, so the test holds for vivo devices on API 19 and below, and the
		// manufacturer comparison ignores case.
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
	}
}

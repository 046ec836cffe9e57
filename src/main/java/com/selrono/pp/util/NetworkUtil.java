/*
 * Classifies the device's active network as WIFI, MOBILE or NONE from ConnectivityManager's active
 * network info, so callers can branch on one enum value instead of querying the system service
 * themselves.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public enum NetState {
		MOBILE, NONE, WIFI
	}

	/**
	 * 当前网络：WIFI、MOBILE（其它已连接的网络也算 MOBILE）或 NONE
	 */
	@SuppressWarnings("deprecation")
	public static NetState CheckNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NetState.NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is listed but not yet connected, such as one still connecting, counts as
		// NONE here.
		if (info == null || !info.isConnected()) {
			return NetState.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.WIFI;
		}
		return NetState.MOBILE;
	}
}

/*
 * Sends all app logging to Android's Log under one tag, with a process-wide switch that silences
 * debug output.
 */
package com.selrono.pp.util;

import android.util.Log;

/**
 * 日志，setDebug(false) 后 d 不再输出；e 始终输出
 */
public class LogUtil {

	private static final String TAG = "PP";

	private static boolean debug = true;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

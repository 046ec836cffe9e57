// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent): no QQ client and no account.
// login completes with a JSONObject whose "openid" is the system property "pp.qq.openid" (an error
// when it is unset); shareToQzone reports completion. Results reach the listener on the main looper;
// nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Activity and scope are ignored: unlike the real SDK, no QQ login screen opens and no
	 * onActivityResult step is needed before the listener is called.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		String openId = System.getProperty("pp.qq.openid");
		if (openId == null || openId.trim().length() == 0) {
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onError(new UiError(-1, "no QQ account", "pp.qq.openid is not set"));
					}
				});
			}
			return 0;
		}
		JSONObject json = okResponse();
		try {
			json.put("openid", openId.trim());
			json.put("access_token", "standin-" + openId.trim());
			json.put("expires_in", 7776000);
		} catch (JSONException e) {
			// cannot happen for plain values
		}
		completeLater(listener, json);
		return 0;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		completeLater(listener, okResponse());
	}

	/** Builds the {"ret":0} answer the real SDK gives for a completed share. */
	static JSONObject okResponse() {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
			// cannot happen for a plain int
		}
		return json;
	}

	static void completeLater(final IUiListener listener, final Object response) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}

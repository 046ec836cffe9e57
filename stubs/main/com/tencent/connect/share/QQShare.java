// Stand-in for the Tencent QQ open SDK (com.tencent.connect.share.QQShare): shareToQQ reports
// completion to the listener on the main looper; nothing is sent.
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

	/**
	 * Activity and params are ignored: unlike the real SDK, no QQ screen opens.
	 */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		if (listener == null) {
			return;
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			// cannot happen for a plain int
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}

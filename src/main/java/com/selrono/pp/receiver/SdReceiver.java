/*
 * Clears the FinalBitmap image cache whenever external storage is mounted or goes away, provided a
 * cache exists. Registration is guarded by isRegister, so repeated calls register only once.
 */
package com.selrono.pp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selrono.pp.util.bitmap.FinalBitmap;

/**
 * sdcard 变化
 * 
 */
public class SdReceiver extends BroadcastReceiver {

	private boolean isRegister = false;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d("SdReceiver", "接受到状态：" + intent.getAction());
		// Mounting and each removal action are handled the same way. Both branches drop the static
		// cache, null-checked because it may not have been created yet.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			if (FinalBitmap.mImageCache != null) {
				FinalBitmap.mImageCache.clearCache();
			}
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
				|| intent.getAction().equals("android.intent.action.ACTION_MEDIA_UNMOUNTED")
				|| intent.getAction().equals("android.intent.action.ACTION_MEDIA_BAD_REMOVAL")) {
			if (FinalBitmap.mImageCache != null) {
				FinalBitmap.mImageCache.clearCache();
			}
		}
	}

	public void registerWatchingExternalStorage(Context mContext) {
		if (!isRegister) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			Log.d("SdReceiver", "注册SD卡状态接收者...");
			try {
				mContext.registerReceiver(this, iFilter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Set even if registerReceiver threw, so a failed registration is not retried by later
			// calls.
			isRegister = true;
		}
	}

	public void unregisterWatchingExternalStorage(Context mContext) {
		if (isRegister) {
			try {
				Log.d("SdReceiver", "解注册SD卡状态接收者...");
				mContext.unregisterReceiver(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Cleared even when unregistering fails, which allows a fresh registration afterwards.
			isRegister = false;
		}
	}

}

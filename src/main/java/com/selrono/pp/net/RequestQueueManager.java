/*
 * Static holder for one Volley RequestQueue and an ImageLoader backed by a bitmap LRU cache. init
 * must run, usually once with an application context, before the getters return anything.
 */
package com.selrono.pp.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.selrono.pp.util.LogUtil;

/**
 * 管理RequestQueue Request请求队列
 */
public class RequestQueueManager {

	private static Context mContext;
	
	private static RequestQueue mQueue;
	
	private static ImageLoader mImageLoader;
	
	private static BitmapLruCache mBitmapLruCache = null;

	public static void init(Context context) {
		LogUtil.d("requestQueue init");
		mContext = context;
		// Each call builds a new queue, but the cache and loader are created only once, so the
		// loader keeps the first queue.
		mQueue = Volley.newRequestQueue(context);
		if(mBitmapLruCache == null) {
			mBitmapLruCache = new BitmapLruCache();
		}
		if(mImageLoader == null) {
			mImageLoader = new ImageLoader(mQueue, mBitmapLruCache);
		}
		
	}

	public static RequestQueue getRequestQueue() {
		// Returns null before init. The toast shows only if a context was stored.
		if (mQueue == null&&mContext!=null) {
			Toast.makeText(mContext, "系统异常请退出，重新启动！", Toast.LENGTH_SHORT).show();
		}
		return mQueue;
	}
	
	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}

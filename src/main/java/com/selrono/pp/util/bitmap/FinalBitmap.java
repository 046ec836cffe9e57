/*
 * Keeps the app-wide bitmap memory cache in a public static field, so any class can reach it and
 * empty it.
 */
package com.selrono.pp.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存的持有者；SD 卡状态变化时由 SdReceiver 清空
 */
public class FinalBitmap {

	/**
	 * 为 null 表示尚未建立缓存
	 */
	public static BitmapCache mImageCache;

	/**
	 * 按字节计容量的位图内存缓存
	 */
	public static class BitmapCache {

		private final LruCache<String, Bitmap> memoryCache;

		public BitmapCache(int maxBytes) {
			memoryCache = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Size is counted in bytes, to match the byte capacity passed to the
					// constructor: a 100x100 ARGB_8888 bitmap has 400 row bytes and counts as
					// 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		public void clearCache() {
			// Eviction removes entries only from the cache; bitmaps that views are still showing
			// stay in use.
			memoryCache.evictAll();
		}
	}
}

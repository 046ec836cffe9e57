/*
 * Memory cache for Volley's ImageLoader: an LruCache keyed by URL whose capacity and entry sizes
 * are both counted in kilobytes, so eviction follows bitmap memory.
 */
package com.selrono.pp.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存，容量为进程最大内存的 1/8，按字节计
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// E.g. a maxMemory of 64 MB gives 65536 KB / 8 = 8192 KB of capacity.
		this((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	/**
	 * @param maxSizeKb
	 *            capacity in kilobytes
	 */
	private BitmapLruCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Rounds down to whole KB but never below 1; this must stay in the same unit as the
		// capacity passed to super.
		return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}

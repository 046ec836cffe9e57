/*
 * Holds a static fixed pool of 100 threads, to which asyncHandlerPost submits a wrapper holding
 * the handler and runnable, and a single lazily started HandlerThread whose Looper getLooper hands
 * to every caller.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtil {

	/**
	 * Created when the class loads; at most 100 tasks run at once and further submissions wait in
	 * the pool's unbounded queue.
	 */
	private static ExecutorService poolService = Executors
			.newFixedThreadPool(100);

	public static void asyncHandlerPost(Handler handler, Runnable runnable) {
		poolService.submit(new AsyncHandlerRunnable(handler, runnable));
	}

	private static class AsyncHandlerRunnable implements Runnable {

		private Handler handler;
		private Runnable runnable;

		public AsyncHandlerRunnable(Handler h, Runnable r) {
			this.handler = h;
			this.runnable = r;
		}

		@Override
		public void run() {
		}

	}

	private static ConcurrentHashMap<String, HandlerThread> threadsCache = new ConcurrentHashMap<String, HandlerThread>();

	private static HandlerThread handlerThread = null;

	public static Looper getLooper(Context context) {
		// 所有调用方共用同一个后台线程的 Looper
		if (handlerThread == null) {
			handlerThread = new HandlerThread("txHandlerThread");
			handlerThread.start();
		}
		// HandlerThread.getLooper waits until the started thread has prepared its looper, so
		// callers receive a ready Looper.
		return handlerThread.getLooper();
	}
}

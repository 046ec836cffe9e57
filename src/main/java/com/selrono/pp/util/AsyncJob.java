/*
 * Runs one background step on ThreadUtil's pool and hands its result to a main-thread callback.
 * The builder collects the two optional steps and create fixes them in an immutable job; start may
 * be called more than once, each call running the action again. Either step may be null: a null
 * action yields a null result, and a null result action means nothing is posted.
 */
package com.selrono.pp.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台执行一段工作，完成后在主线程回调结果：
 * new AsyncJobBuilder&lt;T&gt;().doInBackground(action).doWhenFinished(resultAction).create().start()
 */
public class AsyncJob<T> {

	/**
	 * Bound to the main looper once, when the class loads; every job posts its callback through
	 * it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final AsyncAction<T> action;

	private final AsyncResultAction<T> resultAction;

	private AsyncJob(AsyncAction<T> action, AsyncResultAction<T> resultAction) {
		this.action = action;
		this.resultAction = resultAction;
	}

	/**
	 * doAsync runs on ThreadUtil's pool; onResult is posted to the main thread. If doAsync throws,
	 * onResult is not called.
	 */
	public void start() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// result is final so the posted Runnable can capture it.
				final T result;
				try {
					result = action == null ? null : action.doAsync();
				} catch (Throwable e) {
					e.printStackTrace();
					return;
				}
				if (resultAction != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							resultAction.onResult(result);
						}
					});
				}
			}
		});
	}

	public static abstract class AsyncAction<T> {
		public abstract T doAsync();
	}

	public static abstract class AsyncResultAction<T> {
		public abstract void onResult(T result);
	}

	public static class AsyncJobBuilder<T> {

		private AsyncAction<T> action;

		private AsyncResultAction<T> resultAction;

		public AsyncJobBuilder() {
		}

		public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
			this.action = action;
			return this;
		}

		public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
			this.resultAction = resultAction;
			return this;
		}

		public AsyncJob<T> create() {
			return new AsyncJob<T>(action, resultAction);
		}
	}
}

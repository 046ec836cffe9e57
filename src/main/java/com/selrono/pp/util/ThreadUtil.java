/*
 * Runs background work on one shared cached pool. The pool has no upper bound: a task that arrives
 * while every thread is busy gets a new thread.
 */
package com.selrono.pp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。任务多为阻塞的网络请求，线程按需创建，空闲 60 秒后回收。
 */
public class ThreadUtil {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}

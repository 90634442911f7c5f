/*
 * One shared cached pool: each task reuses an idle thread or starts a new one, with no upper
 * limit.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background threads. */
public class ThreadPool {
	private static ThreadPool instance = new ThreadPool();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static ThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

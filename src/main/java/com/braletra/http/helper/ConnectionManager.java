/*
 * Lazily created singleton wrapping a fixed pool of ten worker threads that runs network tasks
 * handed to push.
 */
package com.braletra.http.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 处理网络线程
 */
public class ConnectionManager {

	private static final int THREAD_NUM = 10;
	private ExecutorService executorService;
	private static ConnectionManager INSTANCE;

	private ConnectionManager() {
		executorService = Executors.newFixedThreadPool(THREAD_NUM);
	}

	public static ConnectionManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConnectionManager();
		}
		return INSTANCE;
	}

	public void push(Runnable r) {
		executorService.submit(r);
	}

	public boolean isCurrentTaskStop() {
		return executorService.isShutdown();

	}

	/**
	 * Queued tasks still finish, but later push calls are rejected, and getInstance keeps
	 * returning this stopped manager.
	 */
	public void stop() {
		executorService.shutdown();
	}

}

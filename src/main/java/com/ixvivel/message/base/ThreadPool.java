/*
 * Runs tasks on one static pool of ten threads shared by all callers. closeAll calls shutdownNow,
 * which interrupts running tasks and drops queued ones. The pool is never recreated, so later
 * execute calls are rejected.
 */
package com.ixvivel.message.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

	public static void execute(Runnable r){
		mThreadPool.execute(r);
	}

	public static void closeAll(){
		if(mThreadPool != null && !mThreadPool.isShutdown()){
			mThreadPool.shutdownNow();
		}
	}
	
}

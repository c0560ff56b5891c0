/*
 * Process-wide fixed pool of 10 worker threads, created when the class loads; execute queues work
 * on it. closeAll tries to interrupt running tasks and drops queued ones, and the pool is never
 * recreated after that.
 */
package com.lordetor.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService mThreadPool;

    static {
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(10);
        }
    }

    public static void execute(Runnable run) {
        mThreadPool.execute(run);
    }

    public static void closeAll() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
        }
    }
}

/*
 * Runs background tasks on one static pool of ten threads. closeAll interrupts running tasks and
 * drops queued ones. The pool is never recreated, so later execute calls are rejected.
 */
package com.ixvivel.gis.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */

public class GisThreadPool {
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

    public static void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }


    public static void closeAll() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
        }
    }
}

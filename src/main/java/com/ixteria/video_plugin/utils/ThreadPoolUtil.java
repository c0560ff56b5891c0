/*
 * Keeps two static executors, a single-threaded one for ordered tasks and a cached one for the
 * rest. Both are created lazily on each submit and rebuilt after destroyThreadPool. All methods
 * synchronize on the class.
 */
package com.ixteria.video_plugin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：固定线程池按提交顺序执行（云台、录像等），缓存线程池用于其他后台任务
 */
public class ThreadPoolUtil {
    private static ExecutorService mFixedPool;
    private static ExecutorService mCachedPool;

    public static synchronized void createThreadPool() {
        if (mFixedPool == null || mFixedPool.isShutdown()) {
            // A single thread runs fixed-pool tasks one at a time, in the order they were
            // submitted.
            mFixedPool = Executors.newSingleThreadExecutor();
        }
        if (mCachedPool == null || mCachedPool.isShutdown()) {
            mCachedPool = Executors.newCachedThreadPool();
        }
    }

    /**
     * shutdown lets queued tasks finish but accepts no new ones. The next submit finds isShutdown
     * true and builds fresh pools.
     */
    public static synchronized void destroyThreadPool() {
        if (mFixedPool != null) {
            mFixedPool.shutdown();
        }
        if (mCachedPool != null) {
            mCachedPool.shutdown();
        }
    }

    public static synchronized void submitFixedThreadTask(Runnable task) {
        // Creating on submit means tasks still run if no one called createThreadPool, or after a
        // destroy.
        createThreadPool();
        mFixedPool.submit(task);
    }

    public static synchronized void submitThreadPoolTask(Runnable task) {
        createThreadPool();
        mCachedPool.submit(task);
    }
}

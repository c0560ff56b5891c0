package com.vallaren.file_plugin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in's one worker pool for file scans and deletes.
 */
public class ThreadPoolUtil {

    private static ExecutorService sPool = null;

    public static synchronized void createThreadPool() {
        if (sPool == null || sPool.isShutdown()) {
            sPool = Executors.newFixedThreadPool(3);
        }
    }

    public static synchronized void destroyThreadPool() {
        if (sPool != null) {
            sPool.shutdown();
            sPool = null;
        }
    }

    /**
     * Creates the pool when there is none, so the detail screens also work after the file
     * screen has gone.
     */
    public static synchronized void submitThreadPoolTask(Runnable task) {
        createThreadPool();
        sPool.submit(task);
    }
}

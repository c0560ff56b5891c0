package com.ixvivel.singlelive.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
* @ClassName: SingleLiveThreadPool 
* @Description: 固定线程池的类
*
 */
public class SingleLiveThreadPool {
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

    /**
     * 
     * @Title: execute 
     * @Description: 添加任务
     * @param @param task
     * @return void
     * @throws
     */
    public static void execute (Runnable task) {
        mThreadPool.execute(task);
    }
    
    /**
     *
     * @Title: closeAll
     * @Description: 立即关闭线程池
     */
    public static void closeAll () {
        if (mThreadPool != null) {
            if (!mThreadPool.isShutdown()) {
                mThreadPool.shutdownNow();
            }
        }
    }
}

/*
 * Runs one delayed task on the main thread through a Handler and lets it be cancelled before it
 * fires.
 */
package com.ixvivel.singlelive.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时器: 任务在UI线程执行
 */
public class TimerUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;

    /**
     * 延时delayMillis毫秒后在UI线程执行task
     */
    public void startTime(Runnable task, long delayMillis) {
        // Only the latest task is remembered; if start is called twice without cancelling, the
        // first task stays scheduled and cancelTime can no longer remove it.
        mRunnable = task;
        mHandler.postDelayed(task, delayMillis);
    }

    /**
     * 取消尚未执行的任务
     */
    public void cancelTime() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            // Clearing the reference makes a second cancel call do nothing.
            mRunnable = null;
        }
    }
}

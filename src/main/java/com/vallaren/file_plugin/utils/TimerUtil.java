package com.vallaren.file_plugin.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay; the task may re-arm itself with updataTime.
 */
public class TimerUtil {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask = null;

    public void startTime(Runnable task, long delayMs) {
        cancelTime();
        mTask = task;
        mHandler.postDelayed(task, delayMs);
    }

    /**
     * Runs the current task again after the delay.
     */
    public void updataTime(long delayMs) {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mHandler.postDelayed(mTask, delayMs);
        }
    }

    public void cancelTime() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
        }
    }

    public void stopTime() {
        cancelTime();
        mTask = null;
    }
}

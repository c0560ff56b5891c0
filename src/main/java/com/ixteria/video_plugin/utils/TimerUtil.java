/*
 * Runs one stored task on the main thread after a delay, with at most one run pending. The task
 * can call updataTime at its end to repeat, e.g. updataTime(1000) gives a run every second until
 * pauseUpdateTime or stopTime. resumeUpdateTime clears the pause and runs at once.
 */
package com.ixteria.video_plugin.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时器：startTime 在延时后于主线程上执行一次任务（任务可更新界面）；任务可调用 updataTime 安排下一次执行
 */
public class TimerUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A fresh wrapper is posted each time, so removeCallbacks removes only this timer's pending
     * run even if the same runnable is posted elsewhere.
     */
    private Runnable mTask;
    private Runnable mRunnable;
    /**
     * Blocks updataTime only; startTime and resumeUpdateTime clear it.
     */
    private boolean mPaused;

    public void startTime(Runnable runnable) {
        startTime(runnable, 0);
    }

    public synchronized void startTime(Runnable runnable, long delay) {
        mRunnable = runnable;
        mPaused = false;
        schedule(delay);
    }

    /** 延时 delay 后再次执行当前任务（暂停时忽略） */
    public synchronized void updataTime(long delay) {
        if (!mPaused) {
            schedule(delay);
        }
    }

    /** 取消尚未执行的任务 */
    public synchronized void cancelTime() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }

    /** 取消任务并丢弃它 */
    public synchronized void stopTime() {
        cancelTime();
        mRunnable = null;
    }

    public synchronized void pauseUpdateTime() {
        mPaused = true;
        cancelTime();
    }

    public synchronized void resumeUpdateTime() {
        mPaused = false;
        schedule(0);
    }

    private void schedule(long delay) {
        // Cancelling first keeps at most one run pending. With no task stored, as after stopTime,
        // nothing is posted.
        cancelTime();
        if (mRunnable == null) {
            return;
        }
        final Runnable runnable = mRunnable;
        mTask = new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        // A negative delay is clamped to 0, so the task runs on the next loop pass.
        mHandler.postDelayed(mTask, Math.max(0, delay));
    }
}

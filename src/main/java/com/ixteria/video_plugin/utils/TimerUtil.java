package com.ixteria.video_plugin.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：startTime 在延时后于定时线程上执行一次任务；任务可调用 updataTime 安排下一次执行
 */
public class TimerUtil {
    private Timer mTimer;
    private TimerTask mTask;
    private Runnable mRunnable;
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
            mTask.cancel();
            mTask = null;
        }
    }

    /** 取消任务并结束定时线程 */
    public synchronized void stopTime() {
        cancelTime();
        mRunnable = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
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
        cancelTime();
        if (mRunnable == null) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        final Runnable runnable = mRunnable;
        mTask = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        mTimer.schedule(mTask, Math.max(0, delay));
    }
}

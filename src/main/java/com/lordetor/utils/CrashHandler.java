/*
 * Installs a process-wide uncaught-exception handler. It logs the thread name and full stack
 * trace, then passes the exception to whichever default handler was set before, so the usual crash
 * behaviour still follows.
 */
package com.lordetor.utils;

import android.content.Context;

import com.kilo.ecs.CLog;

/**
 * Logs an uncaught exception before handing it to the handler that was in place.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The check stops a second init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CLog.e(TAG, "uncaughtException in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

package com.vallaren.file_plugin.utils;

import android.content.Context;
import android.util.Log;

import com.kilo.ecs.CLog;

/**
 * Logs an uncaught exception before handing it on to the handler that was in place.
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandlerUtil";
    private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private CrashHandlerUtil() {
    }

    public static CrashHandlerUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CLog.e(TAG, "uncaughtException in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

/*
 * Stand-in for the vendor log library com.kilo.ecs.CLog (not available from any registry):
 * every line goes to android.util.Log (logcat).
 */
package com.kilo.ecs;

import android.util.Log;

public final class CLog {
    private CLog() {
    }

    /** Takes the folder the vendor library wrote its log files to; this stand-in logs to logcat only. */
    public static void init(String logDir) {
        Log.i("CLog", "log folder: " + logDir);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

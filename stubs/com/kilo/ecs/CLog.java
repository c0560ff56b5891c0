/*
 * Stand-in for the vendor's log library (com.kilo.ecs.CLog): it writes to android.util.Log.
 */
package com.kilo.ecs;

import android.util.Log;

public class CLog {

    private static String sLogDir;

    /** Takes the folder the vendor library logged into; this stand-in only keeps it. */
    public static void init(String logDir) {
        sLogDir = logDir;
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

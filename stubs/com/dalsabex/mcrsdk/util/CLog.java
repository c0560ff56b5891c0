/*
 * Stand-in for the device SDK's log helper com.dalsabex.mcrsdk.util.CLog (not available from any
 * registry): every line goes to android.util.Log (logcat).
 */
package com.dalsabex.mcrsdk.util;

import android.util.Log;

public final class CLog {
    private CLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

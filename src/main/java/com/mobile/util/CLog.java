/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message into the text "null"
 * rather than passing null on to Log.
 */
package com.mobile.util;

import android.util.Log;

/**
 * Log of the media layer.
 */
public class CLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

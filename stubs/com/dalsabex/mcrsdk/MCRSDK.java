/*
 * Stand-in for the device SDK's entry point MCRSDK (vendor library, not available from any
 * registry): it keeps the set-up state and sends the SDK's own log lines to logcat.
 */
package com.dalsabex.mcrsdk;

import android.util.Log;

public final class MCRSDK {
    private static volatile boolean sInited;

    private MCRSDK() {
    }

    public static void init() {
        sInited = true;
    }

    /** level: 0 logs everything; logDir is where the vendor SDK wrote its own log (logcat here). */
    public static void setPrint(int level, String logDir) {
        Log.i("MCRSDK", "init " + sInited + ", print level " + level + ", log folder " + logDir);
    }
}

package com.vallaren.file_plugin.utils;

public class FastClickUtil {
    private static long lastClickTime;

    // True when called again within the given interval (ms) of the last accepted click.
    public static boolean isFastClick(long interval) {
        if (interval >= 0) {
            boolean flag = false;
            long now = System.currentTimeMillis();
            long timeInterval = now - lastClickTime;
            // Negative gaps from a clock moved back count as accepted. Fast clicks keep the old
            // base: with interval 500 and a click accepted at 1000, 1400 is fast and 1600 is
            // accepted.
            if (0<=timeInterval&&timeInterval <= interval) {
                flag = true;
            } else {
                lastClickTime = now;
            }
            return flag;
        }
        return false;
    }
}

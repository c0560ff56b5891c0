/*
 * Reads the screen width and converts dp to pixels from the context's display metrics.
 */
package com.vallaren.file_plugin.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenInfoUtil {

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, giving 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

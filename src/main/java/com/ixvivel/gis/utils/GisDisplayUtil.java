/*
 * Reads the display's pixel width and height from the context's resources and converts dp values
 * to pixels.
 */
package com.ixvivel.gis.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class GisDisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5, giving 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

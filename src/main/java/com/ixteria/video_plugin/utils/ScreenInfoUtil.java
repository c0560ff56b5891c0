/*
 * Reports screen sizes in pixels: the app display area from resource metrics, the whole physical
 * screen from the window manager's real metrics, and the status bar height from the framework
 * dimension.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfoUtil {

    public static float getScreenWidth(Context context) {
        // Resource metrics cover the area given to apps, which can leave out system bars that the
        // real metrics include.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 含系统栏在内的整屏宽度 */
    public static int getScreenRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** 含系统栏在内的整屏高度 */
    public static int getScreenRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static float getStatusBarHight(Context context) {
        // Looks up the framework dimension by name; if it is not found, the id is 0 and the height
        // reported is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics fills dm with the full display size, system decorations included.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}

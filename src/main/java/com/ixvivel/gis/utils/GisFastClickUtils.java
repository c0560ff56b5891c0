/*
 * Debounces clicks with one shared static timestamp. A call within nIntervalTime of the last
 * accepted click returns true; otherwise it records now and returns false.
 */
package com.ixvivel.gis.utils;

/**
 * 快速点击
 */

public class GisFastClickUtils {
    private static long lastClickTime;
    public static boolean isFastClick(long nIntervalTime) {
        boolean flag = false;
        if(nIntervalTime >= 0){
            long CurTiem = System.currentTimeMillis();
            long TimeD = CurTiem - lastClickTime;
            if (TimeD >=0 && TimeD <=nIntervalTime) {
                flag = true;
            }else{
                // Only accepted clicks move the timestamp. With 500 ms, clicks 300 ms and 600 ms
                // after an accepted one return true and then false.
                lastClickTime = CurTiem;
            }
        }
        return flag;
    }
}

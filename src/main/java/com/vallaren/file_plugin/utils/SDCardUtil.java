/*
 * Reports whether external storage is mounted, by comparing its state string with MEDIA_MOUNTED.
 */
package com.vallaren.file_plugin.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtil {

    public static boolean checkSDCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

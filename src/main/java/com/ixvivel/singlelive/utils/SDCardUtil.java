/*
 * Returns true only when external storage reports the mounted state, which is read-write; a
 * read-only mount is a different state and gives false.
 */
package com.ixvivel.singlelive.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtil {

    /**
     * SD卡是否已挂载可读写
     */
    public static boolean checkSDCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

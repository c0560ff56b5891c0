package com.ixteria.video_plugin.utils;

import android.os.Environment;

/**
 * SD 卡状态
 */
public class SDCardUtil {

    /**
     * True only when external storage reports MEDIA_MOUNTED; a read-only mount gives false.
     */
    public static boolean checkSDCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

package com.ixvivel.message.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage: iVMS-5060/Log and iVMS-5060/Photo.
 */
public class FileUtil {

    private static final String IVMS_5060 = "iVMS-5060";

    /**
     * The log folder, made when missing; null when it cannot be made.
     */
    public static String getLogDirPath() {
        return getDirPath("Log");
    }

    /**
     * The folder saved pictures go to, made when missing; null when it cannot be made.
     */
    public static String getPictureDirPath() {
        return getDirPath("Photo");
    }

    private static String getDirPath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), IVMS_5060 + File.separator + name);
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }
}

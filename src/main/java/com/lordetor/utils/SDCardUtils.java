/*
 * Builds folder paths under the external storage root inside an iVMS-5060 directory: a Log folder
 * for logs and a DownLoad folder for plugin APKs. Each getter creates its folder when it is
 * missing and returns the absolute path. getFileName extracts the last path segment of a URL or
 * path, accepting both slash kinds.
 */
package com.lordetor.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.kilo.ecs.CLog;

import java.io.File;
import java.io.IOException;

public class SDCardUtils {

    private static final String TAG = "SDCardUtils";
    private static final String IVMS_5060 = "iVMS-5060";
    private static final String IVMS_LOG = "Log";
    private static final String DOWN_LOAD = "DownLoad";

    /**
     * Returns the iVMS-5060/Log folder on external storage. mkdirs also creates a missing
     * iVMS-5060 parent folder.
     */
    public static String get5060DirPath() {
        File hikMPFolder = null;
        try {
            File sdFile = Environment.getExternalStorageDirectory();

            hikMPFolder = new File(sdFile.getAbsolutePath() + File.separator + IVMS_5060
                    + File.separator + IVMS_LOG);
            if (hikMPFolder != null && !hikMPFolder.exists()) {
                boolean ret = hikMPFolder.mkdirs();
                if (ret) {
                    Log.d(TAG, "get5060DirPath()::hikMPFolder.mkdir success");
                }
                // When mkdirs has just created the directory, the path exists and createNewFile
                // returns false, so this log appears only when the directory was not created.
                if (hikMPFolder.createNewFile()) {
                    Log.d(TAG, "get5060DirPath()::hikMPFolder.createNewFile success");
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "IOException is" + e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.d(TAG, "NullPointerException is" + e);
            e.printStackTrace();
        }
        return hikMPFolder.getAbsolutePath();
    }

    public static String getPluginApkDir() {
        File sdFile = Environment.getExternalStorageDirectory();
        File appDir = new File(sdFile.getAbsolutePath() + File.separator + IVMS_5060
                + File.separator + DOWN_LOAD);
        if (!appDir.exists()) {
            boolean returnValue = appDir.mkdirs();
            // A failed mkdirs is only logged, and the path is returned either way.
            if (!returnValue) {
                CLog.e(TAG, "create directory fail or the directory is already existed");
            }
        }
        return appDir.getAbsolutePath();
    }

    /**
     * 获取路径对应的文件名
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Backslashes become slashes only to locate the last separator. Because the replacement
        // keeps the length, the index also fits the original string: "a\\b\\c.apk" gives index 3
        // and "c.apk". A URL with no separator is returned whole.
        String tempUrl = url.replace("\\", "/");
        int index = tempUrl.lastIndexOf(File.separator);
        url = url.substring(index + 1);
        return url;
    }
}

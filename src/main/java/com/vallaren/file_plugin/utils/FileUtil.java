package com.vallaren.file_plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Folders and files of the captures and records under external storage iVMS-5060/.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static String getPictureDirPath() {
        return getDirPath("Photo");
    }

    public static String getVideoDirPath() {
        return getDirPath("Video");
    }

    public static String getLogDirPath() {
        return getDirPath("Log" + File.separator + "FilePlugin");
    }

    /**
     * Returns iVMS-5060/sub under external storage, created when missing; null if it cannot be
     * made.
     */
    private static String getDirPath(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), "iVMS-5060" + File.separator + sub);
        if (!dir.exists() && !dir.mkdirs()) {
            CLog.e(TAG, "getDirPath() fail: " + dir);
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * True when the file is gone afterwards, also when it never existed.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void recursionDeleteDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteDir(child);
            }
        }
        if (!file.delete()) {
            CLog.e(TAG, "recursionDeleteDir() fail: " + file);
        }
    }

    /**
     * Size of a file or folder as text in B, KB, MB or GB, e.g. "1.50MB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        double size = getSize(new File(path));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(size) + units[unit];
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Creates the day folder yyyyMMdd of the given time under path (which must exist) and
     * returns its path; null if it cannot be made.
     */
    public static String createFileDir(String path, Calendar time) {
        if (path == null || path.equals("") || time == null) {
            return null;
        }
        File dir = new File(path, String.format(Locale.ENGLISH, "%04d%02d%02d", time.get(Calendar.YEAR),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH)));
        if (!dir.exists() && !dir.mkdir()) {
            CLog.e(TAG, "createFileDir() fail: " + dir);
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns name_yyyyMMddHHmmssSSS for the given time.
     */
    public static String getFileName(Calendar calendar, String name) {
        return name + "_" + String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d%03d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
    }

    public static void removeFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            CLog.e(TAG, "removeFile() fail: " + file);
        }
    }

    /**
     * Writes the first length bytes of data over the file.
     */
    public static boolean writeDataToFile(File dstFile, byte[] data, int length) {
        if (dstFile == null || data == null || length <= 0) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(dstFile)) {
            out.write(data, 0, length);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the JPEG data and draws it scaled to width x height on a white background; null
     * when the data is not a picture.
     */
    public static Bitmap getWatermarkBitmap(int width, int height, byte[] data, int dataLength, int bufferSize) {
        if (data == null || dataLength <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int) Math.abs(Math.sqrt(bufferSize / (width * height * 3.0)) - 0.5);
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, dataLength, options);
        if (bmp == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaled, 0, 0, null);
        if (scaled != bmp) {
            scaled.recycle();
        }
        bmp.recycle();
        return result;
    }
}

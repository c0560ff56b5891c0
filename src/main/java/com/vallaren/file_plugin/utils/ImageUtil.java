package com.vallaren.file_plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding pictures from files.
 */
public class ImageUtil {

    /**
     * Decodes the file scaled to width x height, sampling it down first; null when it is not a
     * picture.
     */
    public static Bitmap getImageByFilePath(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

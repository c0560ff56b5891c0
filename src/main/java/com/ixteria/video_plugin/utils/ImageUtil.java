/*
 * Decodes an image file in two passes: first only its bounds, then a subsampled bitmap, which is
 * finally scaled to the exact size asked for.
 */
package com.ixteria.video_plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取
 */
public class ImageUtil {

    /** 读取图片并缩放到 width x height，读取失败返回 null */
    public static Bitmap getImageByFilePath(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; no pixels are
        // loaded.
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 4000×3000 file for 400×300 gives min(10, 10) = 10, and the decoder may round
        // that down to a power of two. Width and height must be positive, or this divides by zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // The final scale forces the exact size, so the aspect ratio changes when it differs from
        // the file's.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

/*
 * Loads an image file scaled down by a power of two so that it stays at least the requested size.
 */
package com.ixvivel.singlelive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 按目标宽高缩小读取图片, 失败返回null
     */
    public static Bitmap getImageByFilePath(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more still meets both targets. For a
        // 4000x3000 file and a 1000x750 target, the size goes 1 to 2 to 4, and stops before 8
        // because 4000/8 = 500 is below 1000; the image decodes at 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}

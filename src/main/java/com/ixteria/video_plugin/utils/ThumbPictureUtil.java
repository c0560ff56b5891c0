/*
 * Rescales an image file in place to a given size and rewrites the same file as JPEG. The image is
 * decoded, stretched to width by height, drawn onto a white ARGB_4444 canvas and compressed back
 * into the file it came from. The method returns the file's absolute path on success and null when
 * the file is missing, cannot be decoded or cannot be written. Both bitmaps are recycled before
 * returning on every path that reaches the finally block.
 */
package com.ixteria.video_plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbPictureUtil {


    public static String getWatermarkBitmap(File filePicFile,int width,int height){
        String ThumbilCaptureFilePath = null;
        if ((filePicFile == null) || (!filePicFile.exists())) {
            return ThumbilCaptureFilePath;
        }
        Bitmap mPictureBitmap = BitmapFactory.decodeFile(filePicFile.getAbsolutePath());
        if (mPictureBitmap == null) {
            return ThumbilCaptureFilePath;
        }
        // The image is stretched to exactly width by height, so its aspect ratio is not kept.
        mPictureBitmap = Bitmap.createScaledBitmap(mPictureBitmap, width, height, true);
        Bitmap dstBmp = null;

        int realWidthWithMargin = width + 0;
        int realHeightWithMargin = height +  0;

        // ARGB_4444 uses two bytes per pixel, so a 320 by 240 target takes 153,600 bytes.
        dstBmp = Bitmap.createBitmap(realWidthWithMargin, realHeightWithMargin,
                Bitmap.Config.ARGB_4444);
        if (dstBmp == null) {
            if ((mPictureBitmap != null) && (mPictureBitmap.isRecycled() == false)) {
                mPictureBitmap.recycle();
            }
            return ThumbilCaptureFilePath;
        }


        Canvas canvas = new Canvas(dstBmp);

        // 绘制背景
        canvas.drawColor(Color.WHITE);

        // 绘制图片
        canvas.drawBitmap(mPictureBitmap, 0, 0, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        FileOutputStream fOut = null;
        try {
            // The stream opens the source file itself, so the original image is replaced by the
            // rescaled one.
            fOut = new FileOutputStream(filePicFile);
            try {
                dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                fOut.flush();
                fOut.close();
                // Nulling the stream after closing it keeps the finally block from closing it a
                // second time.
                fOut = null;

                // The path is set only after the write completes, so an IOException leaves the
                // return value null.
                ThumbilCaptureFilePath = filePicFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Both bitmaps are recycled whether the write succeeded or not, so the caller only
            // ever gets a path back.
            if ((mPictureBitmap != null) && (mPictureBitmap.isRecycled() == false)) {
                mPictureBitmap.recycle();
            }

            if ((dstBmp != null) && (dstBmp.isRecycled() == false)) {
                dstBmp.recycle();
            }

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return ThumbilCaptureFilePath;
    }
}

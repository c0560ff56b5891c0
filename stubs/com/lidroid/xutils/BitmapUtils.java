/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (xUtils 2 is not available from any
 * registry): shows a local picture file in an ImageView, decoded on the calling thread, with an
 * optional memory cache and a fallback picture when the file cannot be decoded.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
    private final Map<String, Bitmap> memoryCache = new HashMap<>();
    private boolean memoryCacheEnabled = true;
    private int loadingImage, loadFailedImage;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    /** Decoded pictures are only kept in memory here. */
    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void clearMemoryCache() {
        memoryCache.clear();
    }

    /** path: a picture file (a "file://" prefix is allowed). */
    public void display(ImageView view, String path) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        Bitmap bmp = path == null ? null : memoryCache.get(path);
        if (bmp == null && path != null) {
            bmp = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
            if (bmp != null && memoryCacheEnabled) {
                memoryCache.put(path, bmp);
            }
        }
        if (bmp != null) {
            view.setImageBitmap(bmp);
        } else if (loadFailedImage != 0) {
            view.setImageResource(loadFailedImage);
        }
    }
}

package com.vallaren.file_plugin.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture file in an image view through the universal image loader, which FileActivity
 * sets up.
 */
public class ImageLoadUtil {

    public static void loadImage(String path, ImageView imageView, int loadingRes, int emptyRes, int failRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(path == null ? null : "file://" + path, imageView, options);
    }
}

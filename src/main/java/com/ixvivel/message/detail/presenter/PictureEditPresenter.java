/*
 * Turns a Drawable into a Bitmap and writes it as a JPEG at quality 100 into FileUtil's picture
 * folder. A BitmapDrawable's own bitmap is reused; any other drawable is drawn onto a new
 * ARGB_8888 bitmap of its intrinsic size. No state is kept between calls.
 */
package com.ixvivel.message.detail.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixvivel.message.utils.FileUtil;
import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a shown alarm picture as a JPEG in the app's picture folder.
 */
public class PictureEditPresenter
{
    private static final String TAG = "PictureEditPresenter";

    /**
     * The folder does not depend on the context.
     */
    public PictureEditPresenter(Context context)
    {
    }

    /**
     * Returns the saved file's path, or null when there is no picture or it cannot be written.
     */
    public String savePicture(Drawable drawable)
    {
        String dirPath = FileUtil.getPictureDirPath();
        // Drawables without a size report -1, and createBitmap throws on a zero or negative size,
        // so these cases return before it.
        if (drawable == null || dirPath == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0)
        {
            CLog.e(TAG, "savePicture()::no picture or no picture folder");
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; otherwise the drawable paints into whatever bounds
            // it had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // Two saves within the same millisecond get the same name, and the second overwrites the
        // first.
        File file = new File(dirPath, "msg_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path; a false from compress falls through
        // to the null return.
        try (OutputStream out = new FileOutputStream(file))
        {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
            {
                return file.getAbsolutePath();
            }
        }
        catch (IOException e)
        {
            CLog.e(TAG, "savePicture()::" + e);
        }
        return null;
    }
}

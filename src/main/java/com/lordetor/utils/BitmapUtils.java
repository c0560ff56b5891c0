/*
 * Converts Android images to and from PNG byte arrays, so an image can be kept as bytes and
 * rebuilt as a Drawable. Each encoder compresses at quality 100 into an in-memory stream.
 * byte2Drawable decodes those bytes back into a BitmapDrawable.
 */
package com.lordetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * @Description 将资源转换成byte数组
	 */
	public static byte[] drawable2Byte(Context c, int resId) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The cast requires the resource to be a BitmapDrawable; any other drawable type throws
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) c.getResources().getDrawable(
				resId);
		Bitmap bitmap = bd.getBitmap();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static byte[] drawable2Byte(Context c, Drawable drawable) {
		byte[] userImgByte = null;
		// A null drawable becomes an empty array rather than null, and byte2Drawable maps an empty
		// array back to null, so "no image" survives the round trip.
		if (drawable == null) {
			userImgByte = new byte[0];
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			userImgByte = baos.toByteArray();
		}
		return userImgByte;
	}

	public static byte[] bitmap2Byte(Context c, Bitmap bitmap) {
		byte[] userImgByte = null;
		if (bitmap == null) {
			userImgByte = new byte[0];
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			userImgByte = baos.toByteArray();
		}
		return userImgByte;
	}

	/**
	 * @Description 将字节码转换成资源
	 */
	@SuppressWarnings("deprecation")
	public static Drawable byte2Drawable(byte[] in) {
        // Null and empty arrays both mean no image, so no decode is attempted for them.
        if (in == null || in.length == 0) {
            return null;
        }
        Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
        return new BitmapDrawable(bmpout);
    }
}

/*
 * Shows short, centred toasts through one static Toast that is reused across calls. A new message
 * replaces the text of the current toast instead of queueing another one. Calls with a null text
 * or context are ignored.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private static Toast mToast = null;

	/**
	 * The message is the string for resource id followed directly by text, with no separator.
	 */
	public static void showToast(Context context, int id, String text) {
		if ((text == null) || (context == null))
			return;
		if (mToast == null) {
			// The shared toast is bound to the application context. Callers' contexts are used
			// only to resolve strings.
			mToast = Toast.makeText(context.getApplicationContext(), context.getString(id) + text,
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			// Reusing the toast only swaps its text, so the gravity and duration set when it was
			// created are kept.
			mToast.setText(context.getString(id) + text);
		}

		mToast.show();
	}

	public static void showToast(Context context, String text) {
		if ((text == null) || (context == null))
			return;
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(text);
		}

		mToast.show();
	}

}

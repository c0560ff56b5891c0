/*
 * Shows short centred toasts through one shared Toast. The first call creates it from the
 * application context, and later calls only replace its text and show it again, so a new message
 * overrides the visible one instead of queueing.
 */
package com.ixvivel.gis.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示工具类
 */

public class GisToastUtil {

    private static Toast mToast = null;

    public static void showToast(Context context, int ResId, String text) {

        // A null text or context shows nothing. This overload puts the resource string before the
        // text, so a resource reading "Speed: " with text "fast" displays "Speed: fast".
        if (null == text || null == context) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), context.getString(ResId) + text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(context.getString(ResId) + text);
        }
        mToast.show();
    }

    public static void showToast(Context context, String text) {

        if (null == text || null == context) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

}

package com.vallaren.file_plugin.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {

    private static Toast mToast = null;

    /**
     * 显示提示信息
     *
     * @param context   上下文
     * @param msgString 待显示信息
     */
    public static void showToast(Context context, String msgString) {
        if (null == msgString) {
            return;
        }

        // One Toast is reused, so repeated calls replace the shown text instead of queueing; it
        // keeps the first caller's application context.
        if (null == mToast) {
            mToast = Toast.makeText(context.getApplicationContext(), msgString, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msgString);
        }
        mToast.show();
    }
}

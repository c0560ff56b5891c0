/*
 * Shows short, centred toast messages through one shared Toast, so a new message replaces the text
 * of the current one. The first call creates it from the application context; later calls only
 * change the text and show it again.
 */
package com.ixvivel.singlelive.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 主要是用来显示提示信息的类
 *
 */
public class SingleLiveToastUtil {
    
    // 复用同一个Toast，防止重复弹出
    private static Toast mToast = null;

    /**
     * 显示吐丝，Toast
     * 
     * @param mCxt
     *            上下文
     * @param resId
     *            提示字符串的内容res Id
     * @param ctx
     *            附加文字
     */
    public static void showToast(final Context mCxt, final int resId, String ctx) {
        // Both context and extra text must be non-null; the shown text is the resource string
        // followed by ctx.
        if (ctx != null && mCxt != null) {
            if (mToast == null) {
                mToast = Toast.makeText(mCxt.getApplicationContext(), mCxt.getString(resId) + ctx,
                        Toast.LENGTH_SHORT);
                // Gravity is set once at creation and persists because later calls reuse this same
                // Toast.
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(mCxt.getString(resId) + ctx);
            }
            mToast.show();
        }
    }

    /**
     * 显示时间很短的弹出框
     * 
     * @param cxt
     *            上下文
     * @param msg
     *            要显示的字符串
     */
    public static void showToast(Context cxt, String msg) {
        if (msg != null && cxt != null) {
            if (mToast == null) {
                mToast = Toast.makeText(cxt.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

}

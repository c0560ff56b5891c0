/*
 * Shows short centered toasts through one reused Toast, and builds a non-cancelable waiting dialog
 * with an animated image.
 */
package com.ixvivel.message.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.message.R;

public class ToastUtil {

    /**
     * One shared Toast, so rapid calls replace the shown text instead of queueing new toasts. It
     * keeps the application Context of the Context passed on the first call.
     */
    private static Toast mToast = null;

    /**
     * Shows the resource string resId followed directly by str, with no separator. A null str or
     * context shows nothing, while an empty str still shows the resource text.
     */
    public static void showToast(Context context, int resId, String str) {
        if (str == null || context == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), context.getString(resId) + str, Toast.LENGTH_SHORT);
            // Gravity is set only when the shared Toast is created; later calls just swap the
            // text.
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(context.getString(resId) + str);
        }
        mToast.show();
    }

    public static void showToast(Context context, String str) {
        if (str == null || context == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }

    /**
     * Returns the dialog without showing it. Because the back key can't cancel it, the caller must
     * show it and later dismiss it.
     */
    public static Dialog createWaitingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        View v = inflater.inflate(R.layout.wait_dialog, null);// 得到加载view
        RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.wait_dialog_rl);// 加载布局
        ImageView waitImage = (ImageView) v.findViewById(R.id.wait_dialog_img);// 提示图片
        TextView tipTextView = (TextView) v.findViewById(R.id.wait_dialog_tv);// 提示文字

        // 加载动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.wait_animation);
        waitImage.startAnimation(rotateAnimation);

        // An empty or null msg leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setText(msg);// 设置加载信息
        }

        Dialog waitDialog = new Dialog(context, R.style.transpant_dialog_style);

        waitDialog.setCancelable(false);// 不可以用" 返回键"取消
        waitDialog.setContentView(layout1);// 设置布局
        return waitDialog;
    }
}

/*
 * Builds two dialogs. One is a full-width logout sheet anchored to the bottom of the screen that
 * forwards its OK tap to a listener. The other is a notice the back key can't cancel, closed by
 * its OK button.
 */
package com.lordetor.account.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordetor.R;
import com.lordetor.account.views.intrf.DialogItemClickListener;

public class AccountDialog {
    /**    * 从底部弹出的对话框    */
    public static Dialog showDialogFromBottom(Context mContext, final DialogItemClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogFromBottomStyle);

        dialog.setCancelable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_logout, null);
        dialog.setContentView(view);//view是布局文件

        view.findViewById(R.id.logout_dialog_cancel_txt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.logout_dialog_ok_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != dialogClickListener) {
                    // The OK handler does not dismiss the dialog; closing it is left to whatever
                    // the listener does.
                    dialogClickListener.confirm();
                }
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // The width is set to the full screen width so the sheet spans the bottom edge;
        // setAttributes must follow for the change to take effect.
        lp.width = getScreenWidth(mContext);

        mWindow.setGravity(Gravity.BOTTOM);//dialog弹出的方向
        mWindow.setWindowAnimations(R.style.dialogAnimFromBottom);//动画
        mWindow.setAttributes(lp);

        dialog.show();

        return dialog;
    }
    /**    * 两次密码不一致的提示对话框    */
    public static Dialog showDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.alertView);

        // The back key can't cancel this dialog, so the OK button is how it closes.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pwd_not_same, null);
        dialog.setContentView(view);//view是布局文件

        view.findViewById(R.id.pwd_not_same_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        dialog.show();

        return dialog;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        int width = 0;
        // A null context yields 0; any other context must be an Activity, because it is cast to
        // reach the window manager.
        if (context == null) {
            return width;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Width in pixels of the default display, as reported by getMetrics.
        width = dm.widthPixels;
        return width;
    }
}

/*
 * Keeps one waiting dialog in a static field. showWaitingDialog builds a view with a rotating
 * image and a message, hides any previous dialog that is still showing, then creates and shows a
 * new non-cancelable dialog. hideWaitingDialog dismisses and clears it. The dialog cannot be
 * closed by the user, so every show needs a matching hide.
 */
package com.vallaren.file_plugin.bean.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;

public class WaitingDialog {
    private static Dialog mWaitingDialog = null;

    public static void showWaitingDialog(Context context,String str) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.file_wait_dialog, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.file_wait_dialog_rl);
        ImageView img = (ImageView) view.findViewById(R.id.file_wait_dialog_img);
        TextView txt = (TextView) view.findViewById(R.id.file_wait_dialog_tv);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.file_wait_animation);
        img.startAnimation(rotate);
        txt.setText(str);
        // Closing the earlier dialog first keeps a second spinner from stacking on top of it when
        // show is called twice.
        hideWaitingDialog();
        mWaitingDialog = new Dialog(context, R.style.file_wait_dialog_style);
        mWaitingDialog.setCancelable(false); // 使对话框不可取消
        // Only the RelativeLayout inside the inflated view becomes the content.
        mWaitingDialog.setContentView(layout);
        mWaitingDialog.show();
    }

    public static void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            // The field is cleared only when the dialog was showing; a dialog that is no longer
            // showing stays referenced until the next show replaces it.
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
            }
        }
    }
}

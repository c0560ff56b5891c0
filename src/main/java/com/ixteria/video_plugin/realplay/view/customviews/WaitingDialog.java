/*
 * Builds a loading dialog that cannot be cancelled. It inflates a layout, starts a rotation
 * animation on its image, sets the tip text, and puts the layout's container into a styled Dialog.
 * The caller must show and dismiss that Dialog.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;

/**
 * 进度框
 *
 */
public class WaitingDialog {

    /**
     * 创建加载框
     *
     * @param context
     * @param tipMsg
     * @return
     */
    public static Dialog createWaitingDialog(Context context, String tipMsg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.realplay_wait_dialog, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.realplay_wait_dialog_rl);
        ImageView waitImage = (ImageView) v.findViewById(R.id.realplay_wait_dialog_img);
        TextView tipTextView = (TextView) v.findViewById(R.id.realplay_wait_dialog_tv);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.realplay_wait_animation);
        // The animation is started before the dialog is returned, so it is already running when
        // the caller shows the dialog.
        waitImage.startAnimation(rotateAnimation);
        tipTextView.setText(tipMsg);

        Dialog waitDialog = new Dialog(context, R.style.realplay_wait_dialog_style);
        // Back presses and outside touches do not close it, so the caller must call dismiss when
        // the waiting ends.
        waitDialog.setCancelable(false);
        // The dialog's content is the RelativeLayout found by id inside the inflated view, not the
        // inflated root itself.
        waitDialog.setContentView(layout);
        return waitDialog;
    }

}

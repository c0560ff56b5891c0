/*
 * Builds a wait dialog with a rotating image and a message, but does not show it. The caller must
 * show and dismiss it, because the dialog cannot be cancelled by the user.
 */
package com.ixvivel.singlelive.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.singlelive.R;

public class SingleWaitingDialog {

    public Dialog createWaitingDialog(final Context context, String msg) {
        // first step:get the dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.single_play_wait_dialog, null);
        // The dialog content is this view found by id, not the inflated root v. The image and text
        // looked up below must be inside it.
        RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.realplay_wait_dialog_rl);

        ImageView waitImage = (ImageView) v
                .findViewById(R.id.realplay_wait_dialog_img);
        TextView tipTextView = (TextView) v
                .findViewById(R.id.realplay_wait_dialog_tv);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.single_play_wait_animation);
        // The rotation is attached to the image before the dialog exists, so it is already running
        // when the dialog is shown.
        waitImage.startAnimation(rotateAnimation);
        tipTextView.setText(msg);

        final Dialog waitDialog = new Dialog(context, R.style.single_play_wait_dialog_style);
        // With cancelable off, the back key does not close the dialog, so only dismiss() removes
        // it.
        waitDialog.setCancelable(false);
        waitDialog.setContentView(layout1);
        return waitDialog;
    }
}

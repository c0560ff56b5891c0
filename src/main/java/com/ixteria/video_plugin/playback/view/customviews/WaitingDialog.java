/*
 * Builds a dialog from the wait layout, with its image already spinning and the tip text set, and
 * returns it without showing it; the caller shows and dismisses it.
 */
package com.ixteria.video_plugin.playback.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixteria.video_plugin.R;

/**
 * 等待框：旋转的图标和提示文字，不能用返回键关闭
 */
public class WaitingDialog {

    public static Dialog createWaitingDialog(Context context, String tipMsg) {
        View v = LayoutInflater.from(context).inflate(R.layout.realplay_wait_dialog, null);
        v.findViewById(R.id.realplay_wait_dialog_img)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.realplay_wait_animation));
        ((TextView) v.findViewById(R.id.realplay_wait_dialog_tv)).setText(tipMsg);
        Dialog dialog = new Dialog(context, R.style.realplay_wait_dialog_style);
        // With cancel disabled, neither the back key nor a touch outside closes it; only dismiss
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        return dialog;
    }
}

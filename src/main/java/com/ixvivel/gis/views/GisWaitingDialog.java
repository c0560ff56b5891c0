/*
 * Builds a non-cancelable waiting dialog. It inflates the waiting layout, starts the loading
 * animation on its image, and sets the tip text to msg. The inner dialog_view is then used as
 * content, sized 258 by 114 dp and converted by GisDisplayUtil.dip2px.
 */
package com.ixvivel.gis.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.utils.GisDisplayUtil;

public class GisWaitingDialog {
	
	public static Dialog createWaitingDialog(Context context,String msg){
		LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.gis_waiting_dialog, null);
        LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.mImgage);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // The animation starts before the dialog exists, so it is already running when the caller
        // shows the dialog.
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);
        Dialog loginDialog=  new Dialog(context, R.style.gis_waiting_dialog_style);
        // With cancel off, Back and outside taps do not close the dialog; the caller must call
        // dismiss().
        loginDialog.setCancelable(false);
        loginDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                GisDisplayUtil.dip2px(context, 258.0F), GisDisplayUtil.dip2px(context, 114.0F)));
       // The dialog is returned unshown; the caller calls show().
       return loginDialog;
	}
}

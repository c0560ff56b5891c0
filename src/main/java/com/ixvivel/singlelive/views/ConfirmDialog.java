/*
 * Builds a centered confirm dialog from an inflated layout and shows it before returning. The
 * dialog has an optional title icon, optional title text and two buttons that share the row
 * equally. Each button first tells the optional listener (cancel or confirm) and then dismisses
 * the dialog. Touches outside the dialog do not close it. Callers keep the returned dialog only to
 * dismiss it from outside.
 */
package com.ixvivel.singlelive.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.singlelive.R;

/**
 * Confirm 对话框.
 */
public class ConfirmDialog {

	public static Dialog showConfirmDialog(Context mContext, int titleIcon, String title, final OnConfirmListener confirmListener) {

		final Dialog dialog = new Dialog(mContext, R.style.video_confirm_dialog_style);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.video_confirm_dialog, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.confirm_dialog_title_txt);
        titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.video_confirm_dialog_title_txt_color));
		ImageView icon = (ImageView) view.findViewById(R.id.confirm_dialog_title_icon);

		// A titleIcon of 0 means no icon, so the image view is set to GONE and takes no space in
		// the title row.
		if (titleIcon != 0) {
			icon.setBackgroundResource(titleIcon);
		} else {
			icon.setVisibility(View.GONE);
		}

		// A null or empty title hides the text view, so an icon-only or fully bare header is
		// possible.
		if (title != null && !title.equalsIgnoreCase("")) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}

		Button lButton = (Button) view.findViewById(R.id.confirm_dialog_cancel_btn);
		// MATCH_PARENT width with weight 1 on both buttons makes them split the row evenly at the
		// dimension height. The weight only applies if the button's parent is a LinearLayout.
		lButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));
		Button rButton = (Button) view.findViewById(R.id.confirm_dialog_confirm_btn);
		rButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));

		lButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				// The listener is optional. The callback runs before dismiss(), so it still sees
				// the dialog showing.
				if (null != confirmListener) {
					confirmListener.cancel();
				}

				dialog.dismiss();
			}
		});

		rButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != confirmListener) {
					confirmListener.confirm();
				}

				dialog.dismiss();
			}
		});

		// Only outside touches are blocked here. The buttons are the intended way to close the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Clearing the decor padding makes the width set below the real content width, without the
		// theme's inset.
		window.getDecorView().setPadding(0, 0, 0, 0);

		// The attributes object is changed in place, and show() then adds the window with the
		// fixed width and content-wrapped height.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_width);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.show();

		return dialog;
	}

	public interface OnConfirmListener {

		public void confirm();

		public void cancel();

	}

}

/*
 * Builds and immediately shows a no-network prompt with OK and cancel actions that are passed to a
 * NetDialogOnClick listener. The shown dialog is returned for the caller to dismiss.
 */
package com.lordetor.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordetor.R;

/**
 * 没有网络时弹出dialog
 */
public class NetDialog {
    /**
     * 弹出dialog
     */
    public static Dialog getNetDialog(Context context, NetDialogOnClick listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);
        TextView okTextView = (TextView) view.findViewById(R.id.net_dialog_ok);
        TextView cancelTextView = (TextView) view.findViewById(R.id.net_dialog_cancel);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and neither tap dismisses the dialog.
                if (listener != null) {
                    listener.netOkOnClick();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.netCancelOnClick();
                }
            }
        });

        Dialog dialog = new Dialog(context, R.style.alertView);
        // Outside touches are ignored, but the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        return dialog;
    }

    /**
     * Uses method names that differ from the other dialog listeners, so one object can implement
     * this along with UpdateDialogOnClick without any clash.
     */
    public interface NetDialogOnClick {
        public void netCancelOnClick();

        public void netOkOnClick();
    }
}

/*
 * Builds and immediately shows a two-button delete confirmation. Taps on OK and cancel go to the
 * given UpdateDialogOnClick listener, and the shown dialog is returned so the caller can dismiss
 * it.
 */
package com.lordetor.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordetor.R;

/**
 * 弹出删除dialog时
 */
public class DeleteDialog {
    /**
     * 弹出dialog
     */
    public static Dialog getDeleteDialog(Context context, UpdateDialogOnClick listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        TextView okTextView = (TextView) view.findViewById(R.id.delete_dialog_ok_btn);
        TextView cancelTextView = (TextView) view.findViewById(R.id.delete_dialog_cancel_btn);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; a tap then does nothing.
                if (listener != null) {
                    listener.okBtnOnClick();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelBtnOnClick();
                }
            }
        });

        Dialog dialog = new Dialog(context, R.style.alertView);
        // Neither button dismisses the dialog and outside touches are ignored, so the caller must
        // dismiss it, although the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        return dialog;

    }

    /**
     * Declared separately from UpdateDialog.UpdateDialogOnClick despite having the same methods,
     * so a listener written for one cannot be passed to the other.
     */
    public interface UpdateDialogOnClick {
        public void cancelBtnOnClick();

        public void okBtnOnClick();
    }
}

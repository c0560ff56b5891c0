/*
 * Builds and immediately shows an update prompt that shows the given text, with OK and cancel
 * buttons passed to an UpdateDialogOnClick listener. The shown dialog is returned for the caller
 * to dismiss.
 */
package com.lordetor.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordetor.R;

/**
 * 弹出更新dialog时
 */
public class UpdateDialog {
    /**
     * 弹出dialog
     */
    public static Dialog getUpdateDialog(Context context, String content, UpdateDialogOnClick listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView contentText = (TextView) view.findViewById(R.id.dialog_content_txt);
        Button okbtn = (Button) view.findViewById(R.id.update_dialog_ok_btn);
        Button cancelbtn = (Button) view.findViewById(R.id.update_dialog_cancel_btn);
        // The caller's content is set as-is, so a null or empty string leaves the text area blank.
        contentText.setText(content);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; neither button closes the dialog on its own.
                if (listener != null) {
                    listener.okBtnOnClick();
                }
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelBtnOnClick();
                }
            }
        });

        Dialog dialog = new Dialog(context, R.style.alertView);
        // Outside touches are ignored, so the dialog stays open until the caller dismisses it or
        // the back key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        return dialog;
    }

    /**
     * A separate type from DeleteDialog.UpdateDialogOnClick even though the two declare the same
     * methods.
     */
    public interface UpdateDialogOnClick {
        public void cancelBtnOnClick();

        public void okBtnOnClick();
    }
}

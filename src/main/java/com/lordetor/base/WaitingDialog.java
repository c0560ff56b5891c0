package com.lordetor.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class WaitingDialog {

    /** A spinner dialog with the tip, not cancelable by the back key; the caller shows it. */
    public static Dialog createWaitingDialog(Context context, String tipMsg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(tipMsg);
        dialog.setCancelable(false);
        return dialog;
    }
}

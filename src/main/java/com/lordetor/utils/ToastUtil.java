package com.lordetor.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text resource textId in the middle of the screen, yOffset pixels below the centre;
     * 0 shows nothing.
     */
    public static void showToastWithIconOnCenter(Context context, int textId, int yOffset) {
        if (textId == 0) {
            return;
        }
        Toast toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }
}

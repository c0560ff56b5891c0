package com.lordetor.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetor.R;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an icon, with the text resource textId under it unless textId is 0, in the middle of
     * the screen, yOffset pixels below the centre.
     */
    public static void showToastWithIconOnCenter(Context context, int textId, int yOffset) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.check);
        view.addView(icon);
        if (textId != 0) {
            TextView text = new TextView(context);
            text.setText(textId);
            view.addView(text);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }
}

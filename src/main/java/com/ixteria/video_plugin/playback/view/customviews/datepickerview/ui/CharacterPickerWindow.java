/*
 * Puts a CharacterPickerView in a Dialog whose white vertical layout has a confirm text on top and
 * the wheels below it. The window gravity, animation, full width and stored height are applied
 * only in show, so setHeight must be called before show to take effect. Tapping confirm closes the
 * dialog and then passes the wheels' three list positions to the listener.
 */
package com.ixteria.video_plugin.playback.view.customviews.datepickerview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;

/**
 * 从底部弹出的日期选择窗口：三级滚轮加一个确定按钮，确定时回调所选三项的序号
 */
public class CharacterPickerWindow {

    private final Dialog mDialog;
    private final CharacterPickerView mPickerView;
    private OnOptionsSelectListener mOptionsSelectListener;
    /**
     * Stays WRAP_CONTENT until setHeight computes a pixel height.
     */
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    public CharacterPickerWindow(Activity activity) {
        mPickerView = new CharacterPickerView(activity);
        TextView confirm = new TextView(activity);
        confirm.setText(R.string.playback_date_confirm);
        confirm.setGravity(Gravity.END);
        // 12 dp converted to pixels with the screen density, e.g. 36 px at density 3.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener is called; the positions are read after
                // that.
                dismiss();
                if (mOptionsSelectListener != null) {
                    int[] items = mPickerView.getCurrentItems();
                    mOptionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
                }
            }
        });
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(confirm);
        content.addView(mPickerView);
        mDialog = new Dialog(activity, R.style.gray_dialog_style);
        mDialog.setContentView(content);
    }

    public CharacterPickerView getPickerView() {
        return mPickerView;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerView.setCurrentItems(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        mPickerView.setCyclic(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    /** 窗口占满 view（播放画面）以下的部分 */
    public void setHeight(View view) {
        if (view != null) {
            // Real screen height minus the view's current height minus the status bar height, e.g.
            // 2400 - 700 - 80 = 1620 px. A view that has not been laid out yet reports height 0.
            mHeight = (int) (ScreenInfoUtil.getScreenRealHeight(mDialog.getContext()) - view.getHeight()
                    - ScreenInfoUtil.getStatusBarHight(mDialog.getContext()));
        }
    }

    public void show() {
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.j_timepopwindow_anim_style);
        // Removes the decor view's default padding so the content reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, mHeight);
        mDialog.show();
    }

    public void dismiss() {
        // Checking isShowing lets dismiss be called when the dialog is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}

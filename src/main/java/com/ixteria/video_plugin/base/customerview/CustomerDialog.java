/*
 * Builds and shows two centered modal dialogs from inflated layouts and reports the user's choice
 * through listener interfaces. The input dialog attaches a text watcher that filters typed text
 * through StringUtil. It enables the confirm button only while the trimmed text is non-empty, and
 * confirming hands the text to the listener. The yes/no dialog calls the listener's cancel or
 * confirm and dismisses itself either way. Both methods return the dialog already showing, so a
 * caller can later close it with dismissConfirmDialog, which ignores a null or hidden dialog.
 */
package com.ixteria.video_plugin.base.customerview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.utils.StringUtil;
import com.ixteria.video_plugin.utils.ToastUtil;

import java.util.regex.PatternSyntaxException;

public class CustomerDialog {

    /**
     * 显示输入弹框
     *
     * @param mContext         上下文
     * @param titleIcon        标题图标，0 表示不显示
     * @param title            标题，为空时不显示
     * @param positiveListener 按钮回调
     */
    public static Dialog showUpdateDialog(final Context mContext, final int titleIcon, final String title, final OnAlertViewClickListener positiveListener) {
        final Dialog dialog = new Dialog(mContext, R.style.alertView);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.group_create_dialog_layout, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_titleTextView);
        titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.playback_black));
        ImageView icon = (ImageView) view.findViewById(R.id.dialog_titleIcon);
        final EditText dialogEditText = (EditText) view.findViewById(R.id.dialog_input_editText);
        // A titleIcon of 0 hides the icon view entirely instead of leaving an empty slot.
        if (titleIcon != 0) {
            icon.setBackgroundResource(titleIcon);
        } else {
            icon.setVisibility(View.GONE);
        }
        // A null or empty title hides the title view. A whitespace-only title is still shown,
        // because it is not trimmed here.
        if (title != null && !title.equalsIgnoreCase("")) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        Button pButton = (Button) view.findViewById(R.id.cancle_update);
        // Both buttons get weight 1 and a height from resources, so they share the row.
        pButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));
        final Button otherButton = (Button) view.findViewById(R.id.update_now);
        // Confirm starts disabled. Only afterTextChanged enables it, once non-blank text is
        // entered.
        otherButton.setEnabled(false);
        otherButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));

        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (positiveListener != null) {
                    positiveListener.cancel();
                }
                // Cancel always dismisses, whether or not a listener was given.
                dialog.dismiss();
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the confirm button does nothing and the dialog stays open.
                // With a listener, the dialog closes only after a non-empty name has been passed
                // to confirm.
                if (positiveListener != null) {
                    String groupName = dialogEditText.getText().toString();
                    // Checks the untrimmed text, so surrounding spaces stay in the name handed to
                    // confirm.
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.input_groupName));
                    } else {
                        positiveListener.confirm(groupName);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialogEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // 过虑输入中的空格和一些特殊的符号之类
                String searchTextChanged = text.toString().trim();
                if (!TextUtils.isEmpty(searchTextChanged)) {
                    try {
                        String str_filter = StringUtil.stringFilter(searchTextChanged);
                        // setText fires this watcher again, so the comparison limits rewriting to
                        // cases where filtering changed something. The trimmed text is what gets
                        // compared. If filtering leaves "ab" unchanged, typing "ab " is not
                        // rewritten and keeps its trailing space.
                        if (!searchTextChanged.equals(str_filter)) {
                            dialogEditText.setText(str_filter);
                        }
                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // 光标移到文本末尾
                dialogEditText.setSelection(dialogEditText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String t = s.toString().trim();
                // Whitespace-only input counts as empty, keeping confirm disabled and in the
                // inactive text color.
                if (!TextUtils.isEmpty(t)) {
                    otherButton.setEnabled(true);
                    otherButton.setTextColor(ContextCompat.getColor(mContext, R.color.alert_dialog_confirm_button_text_color));

                } else {
                    otherButton.setEnabled(false);
                    otherButton.setTextColor(ContextCompat.getColor(mContext, R.color.alert_dialog_button_text_color));
                }
            }
        });

        // Touching outside does not close the dialog. The buttons close it, and so does the back
        // key, which cancels without calling the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Removes the decor padding so that the layout fills the dialog window edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from a dimension resource, and height wraps the content.
        lp.width = (int) mContext.getResources().getDimension(R.dimen.group_create_dialog_width); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.show();
        return dialog;
    }

    /**
     * 弹框接口回调
     */
    public interface OnAlertViewClickListener {
        void cancel();

        /**
         * Receives the EditText text as typed, which is non-empty but not trimmed.
         */
        void confirm(String groupName);
    }

    /**
     * Shows a yes/no dialog. titleIcon and title follow the same hide-when-0/empty rules as
     * showUpdateDialog.
     */
    public static Dialog showConfirmDialog(final Context mContext, final int titleIcon, final String title, final OnConfirmListener confirmListener) {
        final Dialog dialog = new Dialog(mContext, R.style.video_confirm_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.video_confirm_dialog, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.confirm_dialog_title_txt);
        titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.video_confirm_dialog_title_txt_color));
        ImageView icon = (ImageView) view.findViewById(R.id.confirm_dialog_title_icon);
        if (titleIcon != 0) {
            icon.setBackgroundResource(titleIcon);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (title != null && !title.equalsIgnoreCase("")) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        Button lButton = (Button) view.findViewById(R.id.confirm_dialog_cancel_btn);
        lButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));
        Button rButton = (Button) view.findViewById(R.id.confirm_dialog_confirm_btn);
        rButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_btn_height), 1));

        lButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (confirmListener != null) {
                    confirmListener.cancel();
                }
                dialog.dismiss();
            }
        });
        rButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                // The dialog is dismissed on confirm even when confirmListener is null.
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.video_confirm_dialog_width); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.show();
        return dialog;
    }
    public interface OnConfirmListener {
        void cancel();
        void confirm();
    }

    /**
     * Does nothing for null or for a dialog that is not showing, so callers need no checks of
     * their own.
     */
    public static void dismissConfirmDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}

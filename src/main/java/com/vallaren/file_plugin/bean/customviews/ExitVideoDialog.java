/*
 * Builds and shows a centered two-button dialog from the exit-video layout, with an optional icon
 * and an optional title. Each button first notifies the optional listener and then dismisses the
 * dialog, so cancel() or confirm() runs before it closes; a null listener means the buttons only
 * close it. It declares its own OnConfirmListener type, so callers need a listener of this class's
 * nested interface. The dialog is already showing when it is returned.
 */
package com.vallaren.file_plugin.bean.customviews;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;

public class ExitVideoDialog {

    public static Dialog showConfirmDialog(Context mContext,int titleIcon,String title ,final OnConfirmListener confirmListener) {

        final Dialog dialog = new Dialog(mContext,R.style.file_confirm_dialog_style);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.file_exitvideo_dialog, null);

        TextView titleTxt = (TextView) view.findViewById(R.id.exitvideo_dialog_title_txt);
        titleTxt.setTextColor(ContextCompat.getColor(mContext,R.color.file_confirm_dialog_title_txt_color));
        ImageView iconImg = (ImageView)view.findViewById(R.id.exitvideo_dialog_title_icon);
        // A resource id of 0 means no icon, so the icon view is removed instead of showing an
        // empty image.
        if(titleIcon != 0) {
            iconImg.setBackgroundResource(titleIcon);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        // A null or empty title hides the title view entirely.
        if( title != null && !title.equalsIgnoreCase("")) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        Button leftBtn = (Button)view.findViewById(R.id.exitvideo_dialog_cancel_btn);
        // Equal weight 1.0 gives both buttons the same share of their LinearLayout; the dimension
        // resource is truncated to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.file_confirm_dialog_btn_height),1.0f); //设置取消按钮的宽高
        leftBtn.setLayoutParams(params);
        Button rightBtn = (Button)view.findViewById(R.id.exitvideo_dialog_confirm_btn);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.file_confirm_dialog_btn_height),1.0f); //设置确定按钮的宽高
        rightBtn.setLayoutParams(params1);

        leftBtn.setOnClickListener(new View.OnClickListener() {//取消按钮点击事件
            @Override
            public void onClick(View paramView) {
                if(confirmListener != null) {
                    confirmListener.cancel();
                }
                dialog.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {//确定的点击事件
            @Override
            public void onClick(View v) {
                //确定后的处理
                if(confirmListener != null) {
                    confirmListener.confirm();
                }
                dialog.dismiss();
            }
        });

        // Outside touches do not dismiss it; the back key still can, and that path calls neither
        // confirm() nor cancel().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window window =  dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        //去掉对话框默认的边距，即内容区全屏显示
        window.getDecorView().setPadding(0, 0, 0, 0);

        //设置dialog宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is taken from the same dimension resource as the confirm dialog, and the
        // height wraps the content.
        lp.width = (int)mContext.getResources().getDimension(R.dimen.file_confirm_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown before returning, so the caller receives a visible dialog.
        dialog.show();

        return dialog;
    }

    /**
     * Callback pair invoked just before the dialog is dismissed by its buttons.
     */
    public interface OnConfirmListener {
        void confirm();
        void cancel();

    }
}

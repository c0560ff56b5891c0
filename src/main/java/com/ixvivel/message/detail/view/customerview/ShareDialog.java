/*
 * Bottom share sheet for one saved picture, offering two WeChat targets and a cancel button.
 * onCreate wraps the "PICTURE_URL" argument path in a ShareContentPicture. A target click builds
 * the share manager if needed, sends that content with scene code 1 or 0, then dismisses. When the
 * fragment is destroyed, the shared IWXAPI is unregistered if one exists.
 */
package com.ixvivel.message.detail.view.customerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.model.WeChatShareManager;
import com.ixvivel.message.detail.model.bean.ShareContent;
import com.ixvivel.message.detail.model.bean.ShareContentPicture;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "CustomPopupWindow";
    /**
     * Stays null until the first share click, then is reused for later clicks.
     */
    private WeChatShareManager shareToWX;//微信分享管理类
    /**
     * Stays null when no arguments were supplied, and is then passed to the share call as null.
     */
    private ShareContent shareContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog, null);
        ImageView popWinCancelImg = (ImageView) contentView.findViewById(R.id.share_dialog_cancel);
        popWinCancelImg.setOnClickListener(this);
        ImageView timelineImg = (ImageView) contentView.findViewById(R.id.share_timeline);
        timelineImg.setOnClickListener(this);
        ImageView sessionImg = (ImageView) contentView.findViewById(R.id.share_session);
        sessionImg.setOnClickListener(this);
        // The dialog exists before onCreateView, so the title flag can still be requested before
        // the content view is attached.
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialogAnimFromBottom);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the dialog is built after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.transpant_dialog_style);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null if the key is missing, so the content may hold a null path.
            shareContent = new ShareContentPicture(bundle.getString("PICTURE_URL"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each share target shares first and then closes the sheet, while cancel only closes it.
        // Clicks on views with other ids are ignored.
        if (v.getId() == R.id.share_timeline) {
            timelineOnClick();
            dismiss();
        } else if (v.getId() == R.id.share_session) {
            sessionOnClick();
            dismiss();
        } else if (v.getId() == R.id.share_dialog_cancel) {
            dismiss();
        }
    }

    private void timelineOnClick() {
        if (shareToWX == null) {
            Log.d(TAG, "timelineOnClick shareToWX is null");
            shareToWX = new WeChatShareManager(getActivity());
        }
        Log.d(TAG, "timelineOnClick shareToWX: " + shareToWX.toString());
        // 1: share to WeChat moments
        shareToWX.shareByWebChat(shareContent, 1);
    }

    private void sessionOnClick() {
        if (shareToWX == null) {
            Log.d(TAG, "sessionOnClick shareToWX is null");
            shareToWX = new WeChatShareManager(getActivity());
        }
        Log.d(TAG, "sessionOnClick shareToWX: " + shareToWX.toString());
        // 0: share to a WeChat chat
        shareToWX.shareByWebChat(shareContent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The accessor is static, so the app is unregistered whenever this dialog is destroyed,
        // whether or not a share was made.
        IWXAPI iwxapi = WeChatShareManager.getIWXAPI();
        if (iwxapi != null) {
            iwxapi.unregisterApp();
        }
    }
}

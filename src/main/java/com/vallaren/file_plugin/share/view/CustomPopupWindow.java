/*
 * Shows a full-width share panel with two share targets and a cancel control. The constructor
 * inflates the layout and routes every click to onClick, which dispatches by view id. A share tap
 * creates the share manager on first use, keeps it for later taps, and passes it whatever content
 * is current.
 */
package com.vallaren.file_plugin.share.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.share.bean.ShareContent;
import com.vallaren.file_plugin.share.model.WeChatShareManager;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "CustomPopupWindow";

    private View timelineImg;
    private View sessionImg;
    private View popWinCancelImg;

    private Activity mContext;

    /**
     * Null until the first share tap, then reused by both share methods.
     */
    private WeChatShareManager shareToWX;
    /**
     * Read only when a share is tapped, so setShareContent before a tap changes what that tap
     * sends.
     */
    private ShareContent shareContent;

    public CustomPopupWindow(Activity context, ShareContent shareContent) {
        super(context);
        this.mContext = context;
        this.shareContent = shareContent;

        initView(context);
    }

    /**
     * 设置分享内容
     *
     * @param content
     */
    public void setShareContent(ShareContent content) {
        this.shareContent = content;
    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);

        popWinCancelImg = view.findViewById(R.id.share_dialog_cancel);
        popWinCancelImg.setOnClickListener(this);
        timelineImg = view.findViewById(R.id.share_timeline);
        timelineImg.setOnClickListener(this);
        sessionImg = view.findViewById(R.id.share_session);
        sessionImg.setOnClickListener(this);

        setContentView(view);
        // Full width and content height; the AnimBottom style animates the panel in and out.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key can dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.file_white));
    }

    @Override
    public void onClick(View v) {
        // A click on a view with any other id does nothing.
        if(v.getId() == R.id.share_timeline){
            timelineOnClick();
        }else if(v.getId() == R.id.share_session){
            sessionOnClick();
        }else if(v.getId() == R.id.share_dialog_cancel){
            dismiss();
        }
    }

    private void timelineOnClick() {
        if (shareToWX == null) {
            Log.d(TAG, "timelineOnClick shareToWX is null");
            shareToWX = new WeChatShareManager(mContext);
        }
        Log.d(TAG, "timelineOnClick shareToWX: " + shareToWX.toString());
        // Only the second argument differs from sessionOnClick: 1 here, 0 there.
        shareToWX.shareByWebChat(shareContent, 1);
    }

    private void sessionOnClick() {
        if (shareToWX == null) {
            Log.d(TAG, "sessionOnClick shareToWX is null");
            shareToWX = new WeChatShareManager(mContext);
        }
        Log.d(TAG, "sessionOnClick shareToWX: " + shareToWX.toString());
        shareToWX.shareByWebChat(shareContent, 0);
    }

}

/*
 * Shows a small untitled popup near the top end of the screen with two rows: one toggles message
 * shielding and one opens list editing. onCreate reads the message count from the arguments before
 * onCreateView builds the rows, so the count decides whether the edit row is enabled. onCreateView
 * casts the host activity to MsgListEditListener. Each row click forwards to that listener and
 * dismisses the popup.
 */
package com.ixvivel.message.msglist.amlist.view;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.msglist.amlist.view.intf.MsgListEditListener;
import com.ixvivel.message.utils.SystemUtil;
import com.dalsabex.mcrsdk.util.CLog;

import java.lang.reflect.Field;

/**
 * Description: 编辑消息dialog
 */

public class MsgListEditFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "MsgListEditFragment";
    /**
     * Set from the host activity in onCreateView; the activity must implement MsgListEditListener
     * or the cast throws ClassCastException.
     */
    private MsgListEditListener mMsgListEditListener;
    /**
     * Comes from the MSG_LIST_COUNT argument and stays 0 when no arguments were given, which
     * disables the edit row.
     */
    private int mMsgListCount;
    /**
     * Captured from SystemUtil.getPhoneMuteStatus at view creation. 0 selects the unshield tip and
     * unShieldMsg, and 1 or 2 select shieldMsg. Any other value shows the shield tip, but a click
     * on that row calls no listener method.
     */
    private int mMuteStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMsgListEditListener = (MsgListEditListener) getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View editLayout = layoutInflater.inflate(R.layout.edit_msg_list_dialog, null, false);
        LinearLayout editMsgAudioMuteLayout = (LinearLayout) editLayout.findViewById(R.id.edit_audio_mute);
        editMsgAudioMuteLayout.setOnClickListener(this);
        /*手机静音或者推送声音是否有震动提示dialog*/
        TextView editShieldTipTV = (TextView) editLayout.findViewById(R.id.edit_shield_tip);
        mMuteStatus = SystemUtil.getPhoneMuteStatus(getActivity());
        CLog.d(TAG, "onCreateView()::mMuteStatus:" + mMuteStatus);
        if (mMuteStatus ==0) {
            editShieldTipTV.setText(getActivity().getResources().getString(R.string.edit_unshield_tip));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.un_block_bg);
            // setCompoundDrawables draws nothing sensible without explicit bounds, so each icon is
            // sized to its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editShieldTipTV.setCompoundDrawables(drawable, null, null, null);
        } else {
            editShieldTipTV.setText(getActivity().getResources().getString(R.string.edit_shield_tip));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.block_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editShieldTipTV.setCompoundDrawables(drawable, null, null, null);
        }
        LinearLayout editMsgLinearLayout = (LinearLayout) editLayout.findViewById(R.id.edit_msg_list_layout);
        editMsgLinearLayout.setOnClickListener(this);
        /*编辑消息*/
        TextView editMsgListTv = (TextView)editLayout.findViewById(R.id.edit_msg_list_tv);
        // With no messages the row is disabled, so its click listener is not invoked, and it shows
        // a grey icon and text; otherwise it uses a state-list text colour.
        if (mMsgListCount == 0) {
            editMsgLinearLayout.setEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.edit_nor_disable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editMsgListTv.setCompoundDrawables(drawable, null, null, null);
            editMsgListTv.setTextColor(ContextCompat.getColor(getContext(),R.color.gray_b9));
        } else {
            editMsgLinearLayout.setEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.edit_msg_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editMsgListTv.setCompoundDrawables(drawable, null, null, null);
            editMsgListTv.setTextColor(ContextCompat.getColorStateList(getContext(),R.drawable.edit_shield_tip_text_bg));
        }
        //去掉title
        Dialog dialog = getDialog();
        // Requesting the feature must happen before the dialog gets its content view, which is why
        // it is done here while the view is still being built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置弹出位置
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //右上角对齐设置 end
        lp.gravity = Gravity.TOP | Gravity.END;
        //移动到向左x系数
        lp.x = (int) getActivity().getResources().getDimension(R.dimen.edit_msg_dialog_marginRight);
        //移动到向上y系数
        lp.y = (int) getActivity().getResources().getDimension(R.dimen.edit_msg_dialog_marginTop);
        return editLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式，覆盖类的默认样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popup_dialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMsgListCount = bundle.getInt("MSG_LIST_COUNT");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_msg_list_layout) {
            dismiss();
            //编辑消息列表
            if (mMsgListEditListener != null) {
                mMsgListEditListener.editMsgList();
            }
        } else if (id == R.id.edit_audio_mute) {
            changeShieldStatus();
            dismiss();
        }
    }


    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Picks the listener call from the mute status captured when the view was created; with no
     * listener or an unlisted status nothing is called.
     */
    private void changeShieldStatus() {
        if (mMuteStatus == 0) {
            /*当前是非静音状态*/
            if (mMsgListEditListener != null) {
                mMsgListEditListener.unShieldMsg();
            }
        } else if (mMuteStatus == 2 || mMuteStatus == 1) {
            /*当前是静音状态*/
            if (mMsgListEditListener != null) {
                mMsgListEditListener.shieldMsg();
            }
        }
    }
}

/*
 * Shows a bottom-anchored choice between two recording locations and marks the one passed in
 * through the arguments bundle with a checkmark. It then reports the user's pick to a registered
 * callback and closes. The caller supplies the RECORD_POSITION int argument and the listener
 * before showing. onCreate reads the argument, onCreateView builds the two rows and sizes the
 * window, and onClick forwards the choice and dismisses.
 */
package com.ixteria.video_plugin.playback.view.customviews;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.playback.view.intf.RecordPositionOnClick;

/**
 * @desc: 回放录像位置的弹窗
 **/
public class PlaybackRecordPosDialog extends DialogFragment implements View.OnClickListener {

    private TextView centerSave;
    private TextView deviceSave;
    private Drawable drawable;
    /**
     * 0 selects the center row and any other value selects the device row; it stays 0 when no
     * arguments bundle or key is given, so the center row is checked by default.
     */
    private int recordSelectType;
    private RecordPositionOnClick mRecordPositionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.gray_dialog_style);
        //获取录像类型 0:中心 1:设备
        Bundle bundle = getArguments();
        if (bundle != null){
            recordSelectType = bundle.getInt("RECORD_POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playback_record_pos_dialog, null, false);
        drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.collected_item_checkmark);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // once here to the drawable's minimum size; the single instance is then attached to only
        // one of the two rows.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        centerSave= view.findViewById(R.id.dialog_center_save);
        centerSave.setOnClickListener(this);
        deviceSave =  view.findViewById(R.id.dialog_device_save);
        deviceSave.setOnClickListener(this);
        if (recordSelectType == 0){
            centerSave.setCompoundDrawables(null, null, drawable, null);
        }else {
            deviceSave.setCompoundDrawables(null, null, drawable, null);
        }
        // mWindow and window refer to the same dialog window; removing the decor padding and
        // setting MATCH_PARENT width lets the sheet span the screen, and setAttributes must follow
        // the width change for it to apply.
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.j_timepopwindow_anim_style);
        mWindow.setAttributes(lp);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either row dismisses the dialog even when no listener was registered, and the checkmark
        // is not moved since the dialog closes at once.
        if (id == R.id.dialog_center_save) {
            if (mRecordPositionListener != null){
                mRecordPositionListener.centerSaveOnClick();
            }
            dismiss();
        } else if (id == R.id.dialog_device_save) {
            if (mRecordPositionListener != null){
                mRecordPositionListener.deviceSaveOnClick();
            }
            dismiss();
        }
    }

    public void setOnRecordPositiosnOnCliCk(RecordPositionOnClick recordPositiosnOnCliCk){
        this.mRecordPositionListener = recordPositiosnOnCliCk;
    }
}

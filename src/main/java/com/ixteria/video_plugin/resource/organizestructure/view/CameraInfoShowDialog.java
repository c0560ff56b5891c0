/*
 * Shows a full-screen-styled dialog that displays one camera's icon, name, online state, type, PTZ
 * support and collected state, and lets the user collect or uncollect that camera. The static
 * builder is the only entry point: it runs the private constructor, then createShowDialog inflates
 * the layout, binds the views, fills them through initData and shows the dialog. A click on the
 * collect switch goes to cancelOrCollectCamera. When the switch is on, a waiting dialog appears
 * and CameraInfoShowPresent is asked to cancel, and it reports back through cancelCollectSuccess
 * or cancelCollectFail. When the switch is off, CameraCollectedDialog opens and reports back
 * through onCollectCameraSuccess. Each success updates the switch and its label and is forwarded
 * to the OnResourceClickListener.
 */
package com.ixteria.video_plugin.resource.organizestructure.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.customerview.cameracollected.CameraCollectedDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.OnCollectedCameraSuccessListener;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.playback.view.customviews.SwitchButton;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.presenter.CameraInfoShowPresent;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraInfoShowDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.ToastUtil;

/**
 * 摄像头信息展示类
 */

public class CameraInfoShowDialog implements View.OnClickListener,OnCollectedCameraSuccessListener,ICameraInfoShowDialog{
    private static final String TAG = "CameraInfoShowDialog";
    public static final int METHOD_CANCEL_COLLECT = 0;
    /**
     * PTZ support is detected with List.contains on the Integer capability list.
     */
    public static final Integer PTZ_CAPABILITY = CameraInfo.USER_CAPABILITY_PTZ_CONTROL;
    private final Context mContext;
    /**
     * The same object the caller passed in; cancelCollectSuccess changes its collected flag, so
     * the caller sees that change.
     */
    private final CameraInfo mCameraInfo;
    /**
     * Only handed on to CameraCollectedDialog.build; this class never lays it out itself.
     */
    private final View mStandardView;
    private ImageButton mCameraInfoShowDialogCloseBtn;
    private TextView mCameraNameTV;
    private ImageView mCameraStatusIV;
    private TextView mCameraTypeTV;
    private TextView mCameraOnlineStatusTV;
    private TextView mCameraPTZCapabilityTV;
    private SwitchButton mCameraCollectBtn;
    private TextView mCameraCollectStatusTV;
    /**
     * Created again for each cancel request and set to null once dismissed.
     */
    private Dialog mWaitingDialog;
    private Dialog showCameraInfoDialog;
    private final OnResourceClickListener mResourceClickListener;
    /**
     * The presenter receives this instance as its ICameraInfoShowDialog, which is how
     * cancelCollectSuccess and cancelCollectFail get called.
     */
    private CameraInfoShowPresent mCameraInfoShowPresent;


    /**
     * Private, so callers must go through builder, which also creates and shows the dialog.
     */
    private CameraInfoShowDialog(Context context, CameraInfo cameraInfo,View standView,OnResourceClickListener resourceClickListener) {
        this.mContext = context;
        this.mCameraInfo = cameraInfo;
        this.mStandardView = standView;
        this.mResourceClickListener = resourceClickListener;
        mCameraInfoShowPresent = new CameraInfoShowPresent(this, ServerInfoUtil.getServerInfo(),context);

    }

    /**
     * 创建展示
     */
    private void createShowDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent because setContentView on the Dialog attaches it later.
        View v = inflater.inflate(R.layout.camera_info_show_layout, null);
        mCameraStatusIV = (ImageView) v.findViewById(R.id.cameraInfo_cameraStatus);
        mCameraInfoShowDialogCloseBtn = (ImageButton) v.findViewById(R.id.cameraInfo_layout_close_img);
        mCameraInfoShowDialogCloseBtn.setOnClickListener(this);
        mCameraNameTV = (TextView) v.findViewById(R.id.cameraInfo_layout_name);
        mCameraTypeTV = (TextView) v.findViewById(R.id.cameraInfo_layout_cameraType);
        mCameraOnlineStatusTV = (TextView) v.findViewById(R.id.cameraInfo_layout_onlineStatus);
        mCameraPTZCapabilityTV = (TextView) v.findViewById(R.id.cameraInfo_layout_ptzCapability);
        mCameraCollectBtn = (SwitchButton) v.findViewById(R.id.camerainfo_collect_btn);
        mCameraCollectBtn.setOnClickListener(this);
        mCameraCollectStatusTV = (TextView) v.findViewById(R.id.camerainfo_collect_tv);
        // Must run after every findViewById above, because initData writes to those view fields
        // and would hit null references if called earlier.
        initData();
        showCameraInfoDialog = new Dialog(mContext, R.style.resource_camerainfo_dialog_style);
        showCameraInfoDialog.setContentView(v);
        Window window = showCameraInfoDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        showCameraInfoDialog.show();
    }

    private void initData() {
        // With a null camera the views keep whatever the layout defines.
        if (mCameraInfo != null) {
            if (mCameraInfo.getCascadeFlag() == ControlUnitInfo.NCG_CAMERA) {
                mCameraStatusIV.setImageResource(R.mipmap.camera_ncg);
            } else {
                mCameraStatusIV.setImageResource(R.mipmap.camera_normal);
            }
            mCameraNameTV.setText(mCameraInfo.getName());
            if (mCameraInfo.getIsOnline()) {
                mCameraOnlineStatusTV.setText(mContext.getString(R.string.camera_online));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.camera_online);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCameraOnlineStatusTV.setCompoundDrawables(drawable, null, null, null);
            } else {
                mCameraOnlineStatusTV.setText(mContext.getString(R.string.camera_offline));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.camera_offline);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCameraOnlineStatusTV.setCompoundDrawables(drawable, null, null, null);
            }
            mCameraTypeTV.setText(getCamerType(mCameraInfo.getType()));
            if (mCameraInfo.getUserCapability().contains(PTZ_CAPABILITY)) {
                mCameraPTZCapabilityTV.setText(mContext.getString(R.string.camer_have_ptzCapability));
            } else {
                mCameraPTZCapabilityTV.setText(mContext.getString(R.string.camer_havenot_ptzCapability));
            }
            // Only 0 counts as not collected; any other flag, for example 1, turns the switch on
            // and shows the cancel-collect label.
            if (mCameraInfo.getCollectedFlag() == 0) {
                mCameraCollectBtn.setButtonOff();
                mCameraCollectStatusTV.setText(mContext.getString(R.string.camera_collect));
            } else {
                mCameraCollectBtn.setButtonOn();
                mCameraCollectStatusTV.setText(mContext.getString(R.string.camera_cancel_collect));
            }
        }
    }

    /**
     * 摄像头的类型
     */
    private String getCamerType(int type) {
        String cameraType;
        // Codes 0 to 4 each map to their own label; any other code, such as 7, falls back to the
        // same label as 0.
        switch (type) {
            case 0:
                cameraType = mContext.getString(R.string.monitor_point_type_blot);
                break;
            case 1:
                cameraType = mContext.getString(R.string.monitor_point_type_halfsphere);
                break;
            case 2:
                cameraType = mContext.getString(R.string.monitor_point_type_fastball);
                break;
            case 3:
                cameraType = mContext.getString(R.string.monitor_point_type_ptz);
                break;
            case 4:
                cameraType = mContext.getString(R.string.monitor_point_type_ysy);
                break;
            default:
                cameraType = mContext.getString(R.string.monitor_point_type_blot);
                break;
        }
        return cameraType;
    }


    public static void builder(Context context, CameraInfo cameraInfo,View standView,OnResourceClickListener resourceClickListener) {
        CameraInfoShowDialog cameraInfoShowDialog = new CameraInfoShowDialog(context,cameraInfo,standView,resourceClickListener);
        // The dialog is shown right away; the new instance is not returned, so the dialog's
        // callbacks and listeners keep it alive.
        cameraInfoShowDialog.createShowDialog();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by view id, because this class is the listener for both the close
        // button and the collect switch.
        if (id == R.id.cameraInfo_layout_close_img) {
            if (showCameraInfoDialog != null) {
                showCameraInfoDialog.dismiss();
            }

        } else if (id == R.id.camerainfo_collect_btn) {
            cancelOrCollectCamera();
        }
    }

    /**
     * 根据收藏按钮的状态
     * 执行取消收藏或者是收藏摄像头
     */
    private void cancelOrCollectCamera() {
        // The switch state before the click picks the action: on sends a cancel request, off opens
        // the collect dialog. This method does not flip the switch; the shown code flips it only
        // in the success callbacks.
        if (mCameraCollectBtn.getButtonState()) {
            cancelCollected();
        } else {
            showCustomerCollectWindow();
        }
    }

    /**
     * 取消收藏摄像头
     */
    private void cancelCollected() {
        // The waiting dialog is shown before the request starts, so that either presenter callback
        // can dismiss it.
        showWaitingDialog();
        if (mCameraInfoShowPresent != null) {
            mCameraInfoShowPresent.cancelCollected(mCameraInfo);
        }
    }



    /**
     * 显示自定义收藏窗口
     */
    private void showCustomerCollectWindow() {
        // Passes this instance as the success listener, so a finished collection comes back to
        // onCollectCameraSuccess.
        CameraCollectedDialog.build(mContext, mStandardView, mCameraInfo, this);

    }

    @Override
    public void onCollectCameraSuccess(String groupId) {
        mCameraCollectBtn.setButtonOn();
        mCameraCollectStatusTV.setText(mContext.getString(R.string.camera_cancel_collect));

        if (mResourceClickListener != null) {
            // The group id from the collect dialog is passed on unchanged to the resource
            // listener.
            mResourceClickListener.onCollectCameraSuccess(groupId);
        }

    }


    @Override
    public void cancelCollectSuccess(CameraInfo cameraInfo) {
        hideWaitingDialog();
        ToastUtil.showToast(mContext, mContext.getString(R.string.realplay_cancel_collect_success));
        mCameraCollectBtn.setButtonOff();
        mCameraCollectStatusTV.setText(mContext.getString(R.string.camera_collect));
        if (mResourceClickListener != null) {
            mResourceClickListener.onCancelCollectCameraSuccess(cameraInfo);
        }
        if (mCameraInfo != null) {
            // Stores the enum's ordinal as the int flag on the shared CameraInfo object.
            mCameraInfo.setCollectedFlag(CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal());
        }
    }

    @Override
    public void cancelCollectFail() {
        // On failure only the waiting dialog is closed; the switch and its label keep showing the
        // collected state.
        hideWaitingDialog();
    }

    /**
     * 显示缓冲Dialog
     */
    public void showWaitingDialog() {
        // Each call creates a new dialog and replaces the stored reference.
        mWaitingDialog = WaitingDialog.createWaitingDialog(mContext, mContext.getResources().getString(R.string.realplay_cancel_collect_camera_wait_dialog_txt));
        mWaitingDialog.show();
    }

    /**
     * 隐藏缓冲Dialog
     */
    private void hideWaitingDialog() {
        // The isShowing check and the reset to null make a second call do nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }


}

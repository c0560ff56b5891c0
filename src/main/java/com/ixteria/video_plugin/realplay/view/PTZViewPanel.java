/*
 * Holds the PTZ control views found under a root view and routes their input. Switch-button clicks
 * and direction starts go to the owning panel's fragment. Preset, plus/minus, stop, auto-pan and
 * 3D-drag commands go to the panel's presenter, and each such presenter call is skipped while the
 * presenter is null. setupViews must run before anything else, since every view field stays null
 * until it looks them up. State shared across methods is the PTZ mode flag, the function that
 * picks the plus/minus command, and the last sent preset number.
 */
package com.ixteria.video_plugin.realplay.view;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZCommand;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZConstant;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZFunction;
import com.ixteria.video_plugin.realplay.view.customviews.PTZ3DView;
import com.ixteria.video_plugin.realplay.view.customviews.PTZController;
import com.ixteria.video_plugin.realplay.view.customviews.PTZGestureView;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.ixteria.video_plugin.realplay.view.customviews.WheelAdapter;
import com.ixteria.video_plugin.realplay.view.customviews.WheelView;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;
import com.kilo.ecs.CLog;

/**
 * 实现了SingleViewPanel中PTZ相关界面
 *
 */
public class PTZViewPanel implements View.OnTouchListener, PTZ3DView.Zoom3DListener, PTZGestureView.IPTZGestureViewCallBack, PTZController.IPTZControllerCallBack, View.OnClickListener {
    private static final String TAG = "PTZPanel";
    /**
     * Zero-pads a preset number to three digits for the wheel, e.g. 7 shows as "007".
     */
    private static final String PRESET_FORMAT = "%1$03d";
    protected RelativeLayout mPTZDialogRL = null; // 云台控制对话框
    protected ImageButton mPTZDialogSubImgBtn = null; // 云台数控小一点
    protected ImageButton mPTZDialogAddImgBtn = null; // 云台数控大一点
    protected TextView mPTZDIalogTitleTxt = null; // 云台控制对话框名称

    protected View mPTZPresetDialogRL = null; // 预置点对话框
    protected WheelView mPTZPresetWheel = null; // 预置点选择滚轮
    protected TextView mPTZPresetSetTxt = null; // 预置点设置按钮
    protected TextView mPTZPresetCallTxt = null; // 预置点调用按钮
    protected PTZFunction mCurrentPTZFunc; // 当前PTZ功能

    protected PTZ3DView mPTZ3DLayer = null; // 3D控制层
    protected PTZ3DView mFullPTZ3DLayer = null; // 全屏获取聚焦时用的3D控制层
    protected PTZGestureView mFullPTZGestureLayer = null; // 全屏获取聚焦时用的Gesture控制层

    protected LinearLayout mFullPTZControlLL = null; // 全屏效果PTZ交互控件
    protected SwitchButton mFullPTZZoomSwitchBtn = null; // 全屏PTZ变倍开关按钮
    protected SwitchButton mFullPTZFocusSwitchBtn = null; // 全屏PTZ变聚焦开关按钮
    protected SwitchButton mFullPTZApertureSwitchBtn = null; // 全屏PTZ变光圈开关按钮
    protected SwitchButton mFullPTZPresetSwitchBtn = null; // 全屏PTZ预置点开关按钮
    protected SwitchButton mFullPTZAutoSwitchBtn = null; // 全屏PTZ自动巡航开光按钮
    protected SwitchButton mFullPTZ3DSwitchBtn = null; // 全屏PTZ三维定位开光按钮
    protected RelativeLayout mFullPTZTipRL = null; // 全屏效果PTZ提示UI
    protected RelativeLayout mFullPTZControlRL = null; // 全屏PTZ交互父布局UI
    protected TextView mFullPTZTipTxt = null; // 全屏效果PTZ提示UI按钮

    /**
     * Set by enterPTZMode and cleared by resetViews (landscape with controls showing) and
     * fullPTZExitBtnOnClick; this class only exposes it and never branches on it.
     */
    private boolean mIsPTZMode = false; // ptz模式开关

    /**
     * One-based preset number: wheel index 0 maps to 1, and the set/call handlers overwrite it
     * with the number they just sent.
     */
    private int mCurrentPresetNum = 1; // 当前预置的项
    private SingleViewPanel singleViewPanel;
    private View rootView;

    /**
     * Only stores references; no view is looked up until setupViews is called.
     */
    public PTZViewPanel(SingleViewPanel singleViewPanel, View rootView) {
        this.rootView = rootView;
        this.singleViewPanel = singleViewPanel;
    }

    /**
     * Each findViewById result is dereferenced at once, so a layout missing any of these ids makes
     * this method throw NullPointerException. The preset wheel ends up configured by
     * setupPTZPresetDialogViews, the last call.
     */
    public void setupViews() {
        View rootView = this.rootView;
        // 横竖屏云台控制对话框窗口
        mPTZDialogRL = (RelativeLayout) rootView.findViewById(R.id.realplay_ptz_dialog_layout);
        mPTZDialogRL.setVisibility(View.INVISIBLE);
        // 云台控制3D层
        mPTZ3DLayer = (PTZ3DView) rootView.findViewById(R.id.realplay_ptz_control_3d_layer);
        mPTZ3DLayer.setOnZoom3DListener(this);
        mPTZ3DLayer.setVisibility(View.INVISIBLE);

        mFullPTZTipTxt = (TextView) rootView.findViewById(R.id.realplay_full_ptz_tip_txt);
        mFullPTZTipTxt.setOnClickListener(this);

        mFullPTZTipRL = (RelativeLayout) rootView.findViewById(R.id.realplay_full_ptz_tip_layout);
        mFullPTZTipRL.setVisibility(View.INVISIBLE);

        mFullPTZControlRL = (RelativeLayout) rootView.findViewById(R.id.realplay_full_ptz_control_layout);
        mFullPTZControlRL.setVisibility(View.INVISIBLE);

        setupDialogViews(rootView);
        setupPresetDialogViews(rootView);

        setupFullPTZControlViews(rootView);
        setupPTZPresetDialogViews(rootView);
    }

    // 初始化全屏效果PTZ交互控件
    private void setupFullPTZControlViews(View rootView) {
        mFullPTZ3DLayer = (PTZ3DView) rootView.findViewById(R.id.realplay_full_ptz_control_3d_layer);
        mFullPTZ3DLayer.setOnZoom3DListener(this);
        mFullPTZ3DLayer.setVisibility(View.INVISIBLE);

        mFullPTZGestureLayer = (PTZGestureView) rootView.findViewById(R.id.include_realplay_full_ptz_gesture_lay);
        mFullPTZGestureLayer.setPTZGestureViewCallBack(this);

        mFullPTZControlLL = (LinearLayout) rootView.findViewById(R.id.realplay_full_ptz_control_ll);
        mFullPTZZoomSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_zoom_switch_btn);
        mFullPTZZoomSwitchBtn.setOnClickListener(this);
        mFullPTZFocusSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_focus_switch_btn);
        mFullPTZFocusSwitchBtn.setOnClickListener(this);
        mFullPTZApertureSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_aperture_switch_btn);
        mFullPTZApertureSwitchBtn.setOnClickListener(this);
        mFullPTZPresetSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_preset_switch_btn);
        mFullPTZPresetSwitchBtn.setOnClickListener(this);
        mFullPTZAutoSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_auto_switch_btn);
        mFullPTZAutoSwitchBtn.setOnClickListener(this);
        mFullPTZ3DSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_ptz_3d_switch_btn);
        mFullPTZ3DSwitchBtn.setOnClickListener(this);

    }

    // 初始化 云台控制对话框控件
    private void setupDialogViews(View rootView) {
        mPTZDialogSubImgBtn = (ImageButton) rootView.findViewById(R.id.realplay_ptz_control_dialog_sub_img_btn);
        mPTZDialogSubImgBtn.setOnTouchListener(this);
        mPTZDialogAddImgBtn = (ImageButton) rootView.findViewById(R.id.realplay_ptz_control_dialog_add_img_btn);
        mPTZDialogAddImgBtn.setOnTouchListener(this);
        mPTZDIalogTitleTxt = (TextView) rootView.findViewById(R.id.realplay_ptz_control_dialog_title);
        // Until setCurrentPTZFunc changes it, the plus/minus buttons send zoom commands.
        mCurrentPTZFunc = PTZFunction.PTZ_ZOOM; // 初始化当前PTZ功能
    }

    private void setupPresetDialogViews(View rootView) {
        // 云台控制对话框控件
        mPTZPresetWheel = (WheelView) rootView.findViewById(R.id.realplay_ptz_control_preset_dialog_num_select_wheel);
        // The preset number is later derived as index + 1, not from the adapter's minimum, so
        // index 0 always stands for preset 1. Being cyclic, the wheel wraps from the last item
        // back to the first.
        mPTZPresetWheel.setAdapter(new WheelAdapter(PTZConstant.MIN_PRESET_NUM, PTZConstant.MAX_PRESET_NUM, PRESET_FORMAT));
        mPTZPresetWheel.setCyclic(true);
        mPTZPresetWheel.setCurrentItem(0);
        mCurrentPresetNum = 1; // 当前预置的项
    }

    private void setupPTZPresetDialogViews(View rootView) {
        CLog.i(TAG, "setupPTZPresetDialogViews->");
        mPTZPresetDialogRL = rootView.findViewById(R.id.realplay_ptz_preset_dialog_layout);
        mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        // 云台控制对话框控件
        mPTZPresetWheel = (WheelView) rootView.findViewById(R.id.realplay_ptz_control_preset_dialog_num_select_wheel);
        mPTZPresetWheel.setAdapter(new WheelAdapter(PTZConstant.MIN_PRESET_NUM, PTZConstant.MAX_PRESET_NUM, PRESET_FORMAT));
        mPTZPresetWheel.setCyclic(true);
        mPTZPresetWheel.setCurrentItem(0);
        mCurrentPresetNum = 1; // 当前预置的项
        // 设置按钮
        mPTZPresetSetTxt = (TextView) rootView.findViewById(R.id.realplay_ptz_control_preset_dialog_set_txt);
        mPTZPresetSetTxt.setOnClickListener(this);
        // 调用按钮
        mPTZPresetCallTxt = (TextView) rootView.findViewById(R.id.realplay_ptz_control_preset_dialog_call_txt);
        mPTZPresetCallTxt.setOnClickListener(this);
    }

    // 窗口布局复位
    public void resetViews(int screen) {
        if (screen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mFullPTZTipRL.getVisibility() == View.VISIBLE) {
                // Besides hiding the tip, this stores the first-time flag as false, so
                // enterPTZMode never shows the tip again.
                fullPTZTipBtnOnClick(); // 关闭全屏PTZ提示
            }
            if (mFullPTZControlRL.getVisibility() == View.VISIBLE) {
                mIsPTZMode = false;
                mPTZ3DLayer.setVisibility(View.INVISIBLE);
                mFullPTZ3DSwitchBtn.setButtonOff();
                mPTZDialogRL.setVisibility(View.INVISIBLE);
                mFullPTZZoomSwitchBtn.setButtonOff();
                mFullPTZFocusSwitchBtn.setButtonOff();
                mFullPTZApertureSwitchBtn.setButtonOff();
                // With the switch on, ptzAutoBtnOnClick takes its stop branch: it turns the switch
                // off and sends a stop for auto-pan. Calling it while off would start auto-pan
                // instead, hence the check.
                if (mFullPTZAutoSwitchBtn.getButtonState()) { // 如果PTZ自动巡航是开启状态
                    ptzAutoBtnOnClick(screen); // (强制)结束PTZ自动巡航
                }
                mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
                mFullPTZPresetSwitchBtn.setButtonOff();
                // Done last because ptzAutoBtnOnClick makes the gesture layer visible again; GONE
                // on the parent hides it along with everything else and also frees its layout
                // space.
                mFullPTZControlRL.setVisibility(View.GONE); // 将PTZ控制界面隐藏
            }
        }
    }

    public boolean isPTZMode() {
        return mIsPTZMode;
    }

    public void setPTZMode(boolean ptzMode) {
        mIsPTZMode = ptzMode;
    }

    // 切换到PTZ控制模式(用于全屏)
    public void enterPTZMode(int screen) {
        setPTZMode(true);
        if (screen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mFullPTZControlRL.setVisibility(View.VISIBLE);
            mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            if (SharePrefenceUtil.getValue(singleViewPanel.fragment.getActivity(),
                    "is_first_land_ptz", true)) { // 全屏效果首次显示提示UI交互
                mFullPTZTipRL.setVisibility(View.VISIBLE);
                mFullPTZGestureLayer.setVisibility(View.INVISIBLE);
            }
            mFullPTZControlLL.setVisibility(View.VISIBLE);
            // The show animation is optional; with none set on the fragment the strip just
            // appears.
            if (singleViewPanel.fragment.mShowPTZAnimation != null) {
                mFullPTZControlLL.startAnimation(singleViewPanel.fragment.mShowPTZAnimation);
            }
        }
    }

    // 全屏PTZ提示交互，点击处理
    private void fullPTZTipBtnOnClick() {
        mFullPTZTipRL.setVisibility(View.INVISIBLE);
        mFullPTZGestureLayer.setVisibility(View.VISIBLE);
        mFullPTZControlLL.setVisibility(View.VISIBLE);
        SharePrefenceUtil.putValue(singleViewPanel.fragment.getActivity(), "is_first_land_ptz", false);
    }

    public void setCurrentPTZFunc(PTZFunction func) {
        mCurrentPTZFunc = func;
    }

    public void setCurrentPresetNum(int presetNum) {
        mCurrentPresetNum = presetNum;
    }


    /**
     * The six full-screen switches delegate to the fragment; the tip and the preset set/call
     * buttons are handled here. Clicks from any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.realplay_full_ptz_zoom_switch_btn) {
            singleViewPanel.fragment.ptzZoomBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_focus_switch_btn) {
            singleViewPanel.fragment.ptzFocusBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_aperture_switch_btn) {
            singleViewPanel.fragment.ptzApertureBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_preset_switch_btn) {
            singleViewPanel.fragment.ptzPresetBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_auto_switch_btn) {
            singleViewPanel.fragment.ptzAutoBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_3d_switch_btn) {
            singleViewPanel.fragment.ptz3dBtnOnClick();
        } else if (id == R.id.realplay_full_ptz_tip_txt) {
            fullPTZTipBtnOnClick();
        } else if (id == R.id.realplay_ptz_control_preset_dialog_call_txt) {
            ptzPresetCallBtnOnClick();
        } else if (id == R.id.realplay_ptz_control_preset_dialog_set_txt) {
            ptzPresetSetBtnOnClick();
        }
    }


    // 预置点设置按钮点击处理
    private void ptzPresetSetBtnOnClick() {
        // The wheel index is zero-based, so index 4 sends preset 5.
        mCurrentPresetNum = mPTZPresetWheel.getCurrentItem() + 1;
        sendPresetPTZCmd(PTZCommand.PTZ_CMD_SETPRESET, mCurrentPresetNum);
    }

    // 预置点调用按钮点击处理
    private void ptzPresetCallBtnOnClick() {
        mCurrentPresetNum = mPTZPresetWheel.getCurrentItem() + 1;
        sendPresetPTZCmd(PTZCommand.PTZ_CMD_GOTOPRESET, mCurrentPresetNum);
    }

    /**
     * With no presenter the command is dropped without notice.
     */
    private void sendPresetPTZCmd(int cmd, int value) {
        if (singleViewPanel.presenter != null) {
            singleViewPanel.presenter.sendPresetPTZCmd(cmd, value);
        }
    }


    // 全屏PTZ退出按钮点击处理
    public void fullPTZExitBtnOnClick() {
        mIsPTZMode = false;
        mFullPTZ3DSwitchBtn.setButtonOff();
        mPTZDialogRL.setVisibility(View.INVISIBLE);
        mFullPTZZoomSwitchBtn.setButtonOff();
        mFullPTZFocusSwitchBtn.setButtonOff();
        mFullPTZApertureSwitchBtn.setButtonOff();
        if (mFullPTZAutoSwitchBtn.getButtonState()) { // 如果PTZ自动巡航是开启状态
            singleViewPanel.fragment.ptzAutoBtnOnClick();
        }
        mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        mFullPTZPresetSwitchBtn.setButtonOff();
        if (singleViewPanel.fragment.mHidePTZAnimation != null) {
            mFullPTZControlLL.startAnimation(singleViewPanel.fragment.mHidePTZAnimation);
        }
        mFullPTZControlLL.setVisibility(View.INVISIBLE);
        mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
        mFullPTZGestureLayer.setVisibility(View.INVISIBLE);
    }

    // PTZ自动巡航按钮点击处理
    public void ptzAutoBtnOnClick(int screen) {
        mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        mPTZDialogRL.setVisibility(View.INVISIBLE);
        mCurrentPTZFunc = PTZFunction.PTZ_ZOOM; // 初始化当前PTZ功能

        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != screen) {
            mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            mFullPTZ3DSwitchBtn.setButtonOff();
            mFullPTZZoomSwitchBtn.setButtonOff();
            mFullPTZFocusSwitchBtn.setButtonOff();
            mFullPTZApertureSwitchBtn.setButtonOff();
            mFullPTZPresetSwitchBtn.setButtonOff();
            mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            if (mFullPTZAutoSwitchBtn.getButtonState()) {
                mFullPTZAutoSwitchBtn.setButtonOff();
                stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);
            } else {
                startPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);
                mFullPTZAutoSwitchBtn.setButtonOn();
            }
        } else {
            mPTZ3DLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public so callers outside this panel can stop a command; nothing is sent without a
     * presenter.
     */
    public void stopPTZCmd(int cmd) {
        if (singleViewPanel.presenter != null) {
            singleViewPanel.presenter.stopPTZCmd(cmd);
        }
    }

    public void startPTZCmd(int cmd) {
        if (singleViewPanel.presenter != null) {
            singleViewPanel.presenter.startPTZCmd(cmd);
        }
    }

    @Override
    public void startPTZDirectionCmd(int cmd) {
        singleViewPanel.fragment.startPTZDirectionCmd(cmd);
    }

    @Override
    public void stopPTZDirectionCmd(int cmd) {
        CLog.d(TAG, "stopPTZDirectionCmd");
        stopPTZCmd(cmd);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == R.id.realplay_ptz_control_dialog_sub_img_btn) {
            ptzDialogSubBtnOnClick(event, v);
        } else if (id == R.id.realplay_ptz_control_dialog_add_img_btn) {
            ptzDialogAddBtnOnClick(event, v);
        }
        return true;
    }


    // 云台控制对话框减号OnTouch处理
    private void ptzDialogSubBtnOnClick(MotionEvent event, View view) {
        // Only DOWN, UP and CANCEL are acted on, CANCEL like UP; every other action is ignored. The stop
        // command is recomputed on UP from mCurrentPTZFunc, so it matches the start only if the
        // function is unchanged while the button is held.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            startPTZCmd(getPTZCmd(false));
            // Manual pressed look, needed because onTouch consumes the event; UP or CANCEL
            // restores the transparent background.
            view.setBackgroundResource(R.color.realplay_ptz_control_preset_divide_color);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopPTZCmd(getPTZCmd(false));
            view.setBackgroundResource(R.color.realplay_transparent_color);
        }
    }

    // 云台控制对话框加号OnTouch处理
    private void ptzDialogAddBtnOnClick(MotionEvent event, View view) {
        // Same DOWN/UP/CANCEL handling as the minus button, but in the positive direction: zoom
        // in, focus near or brighten.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            startPTZCmd(getPTZCmd(true));
            view.setBackgroundResource(R.color.realplay_ptz_control_preset_divide_color);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopPTZCmd(getPTZCmd(true));
            view.setBackgroundResource(R.color.realplay_transparent_color);
        }
    }


    // 3D定位回调，发送3D定位命令
    @Override
    public void onZoom3D(int index, int downX, int downY, int upX, int upY) {
        send3DPTZCmd(PTZCommand.PTZ_CMD_3D_ENLARGE, downX, downY, upX, upY);
    }

    private void send3DPTZCmd(int cmd, int downX, int downY, int upX, int upY) {
        if (singleViewPanel.presenter != null) {
            CLog.d(TAG, "send3DPTZCmd：");
            singleViewPanel.presenter.send3DPTZCmd(cmd, downX, downY, upX, upY);
        }

    }

    /**
     * Picks the command from mCurrentPTZFunc and the direction, e.g. PTZ_FOCUS with true gives
     * FOCUSNEAR and with false gives FOCUSFAR. For any other function, including null, it returns
     * 0, and the callers pass that 0 on to start and stop.
     */
    private int getPTZCmd(boolean isPositiveDiretion) {
        int cmd = 0;
        if (PTZFunction.PTZ_ZOOM == mCurrentPTZFunc) {
            if (isPositiveDiretion) {
                cmd = PTZCommand.PTZ_CMD_ZOOMIN;
            } else {
                cmd = PTZCommand.PTZ_CMD_ZOOMOUT;
            }
        } else if (PTZFunction.PTZ_FOCUS == mCurrentPTZFunc) {
            if (isPositiveDiretion) {
                cmd = PTZCommand.PTZ_CMD_FOCUSNEAR;
            } else {
                cmd = PTZCommand.PTZ_CMD_FOCUSFAR;
            }
        } else if (PTZFunction.PTZ_APERTURE == mCurrentPTZFunc) {
            if (isPositiveDiretion) {
                cmd = PTZCommand.PTZ_CMD_BRIGHTEN;
            } else {
                cmd = PTZCommand.PTZ_CMD_DARKEN;
            }
        }
        return cmd;
    }
}

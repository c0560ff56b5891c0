/*
 * Runs a live-view screen that plays up to four camera streams in a 2x2 grid of SingleViewPanel
 * objects. Each panel is the tag of an inflated view, and that view is the tag of a WindowInfo in
 * dataList. One panel at a time is the focus, tracked by focusSingleViewPanel and
 * singlePlayViewSelectIndex. The shared title bar, bottom bar, scroll area and PTZ pad (the inner
 * classes) show that panel's state and act on it, while lifecycle callbacks and several update
 * methods loop over every panel. Clicks come into onClick and are offered to the bottom bar, then
 * the scroll area, then the PTZ pad; grid gestures arrive through the RealPlayView listeners. A
 * TimerUtil countdown posts messages to MyTimerHandler that hide the bars after five seconds, and
 * the public update...View methods bring buttons and mark animations back in line when record,
 * talk, sound and mode changes finish.
 */
package com.ixteria.video_plugin.realplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaren.file_plugin.share.bean.ShareContentVideo;
import com.vallaren.file_plugin.share.view.CustomPopupWindow;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.customerview.CustomerDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.CameraCollectedDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.OnCollectedCameraSuccessListener;
import com.ixteria.video_plugin.base.customerview.recentplay.CustomerHorizonListviewAdapter;
import com.ixteria.video_plugin.base.customerview.recentplay.HorizontalListView;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.main.view.intf.OnChangeScreenListener;
import com.ixteria.video_plugin.main.view.intf.OnTabShowListener;
import com.ixteria.video_plugin.realplay.bean.ActivityStatusEnum;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZCommand;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZFunction;
import com.ixteria.video_plugin.realplay.view.customviews.PTZController;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.ixteria.video_plugin.realplay.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.realplay.view.multiframe.RealPlayView;
import com.ixteria.video_plugin.realplay.view.multiframe.WindowAdapter;
import com.ixteria.video_plugin.realplay.view.multiframe.WindowInfo;
import com.ixteria.video_plugin.resource.collectpackage.view.CollectPackageDialog;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.OnDeleteBtnClickListener;
import com.ixteria.video_plugin.resource.organizestructure.CameraSelectWindowFactory;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnDismissListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;
import com.ixteria.video_plugin.utils.TimerUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 实时预览界面
 */

public class RealPlayFragment extends Fragment implements OnDismissListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RealPlayView.OnRearrangeListener, RealPlayView.OnDoubleClickListener, RealPlayView.OnDragPositionListener, RealPlayView.OnPageChangeListener, RealPlayView.OnItemClickUpListener {
    /**
     * Preference key read by getSPMode, where the stored int 0 means HIGH, 1 means NORMAL (the
     * default when nothing is stored) and 2 means FLUENT.
     */
    public static final String VIDEO_QUALITY_TYPE = "VIDEO_QUALITY_TYPE";//用于保存用户选择的视频质量
    private static final String TAG = "RealPlayFragment";
    /**
     * Preference key that is true until changeToSingleView first shows the single-view tip; it is
     * then stored as false so the tip appears once.
     */
    private static final String FIRST_CHANGE_PANEL = "firstchange";
    private boolean mIsSurfaceDestoryed = true;//预览的surfaceview是否被销毁
    private RealPlayFragment.RealPlayTitleView titleView;
    private RealPlayFragment.RealPlayScrollView realPlayScrollView;
    private RealPlayFragment.RealPlayBottomView bottomView;
    /**
     * Holds the last confirmation dialog shown by any of the confirm paths, so resetViews can
     * dismiss it; each new showConfirmDialog call replaces the reference.
     */
    private Dialog mConfirmDialog = null;//确认退出对话框
    private RelativeLayout mSurfaceViewRL = null;//surfaceview的大小
    /**
     * Created lazily by showWaitDialog and set back to null by hideWaitDialog; while an instance
     * is cached, a later showWaitDialog reuses it and its new text argument is not applied.
     */
    private Dialog mWaitDialog = null;//等待对话框
    /**
     * Non-null only while the quality popup is open; both hideModePopWindow and the popup's own
     * dismiss listener clear it.
     */
    private PopupWindow mModePopWin = null;
    //模式按钮是否打开
    private boolean mIsModeBtnOn = false;
    //遥控器页面
    private RealPlayFragment.RealPlayPTZView realPlayPTZView;
    /**
     * Created on the first startTimer call; callers pair cancelTimer with startTimer to restart
     * the five-second countdown that hides the bars.
     */
    private TimerUtil mTitleTimer = null;//标题自动隐藏定时器
    private Handler mTimerHandler = null;//处理自动隐藏定时器消息
    /**
     * Taken from the host activity in initData by a cast, so the activity must implement
     * OnChangeScreenListener or the cast throws ClassCastException.
     */
    private OnChangeScreenListener mChangeListener = null;
    /**
     * Also cast from the host activity in initData; setTabTitleVisible checks it for null before
     * use.
     */
    private OnTabShowListener mTabShowListener;
    /**
     * These three popup entries are created in showModePopWindow; until the popup has been shown
     * once they stay null, and updateModeChangeSuccessView returns early in that state.
     */
    private TextView mModeFluentTxt = null;//流畅模式按钮
    private TextView mModeNormalTxt = null;//普通模式按钮
    private TextView mModeHighTxt = null;//高清模式按钮
    //录像标示进入方式动画
    private Animation mRecordMarkEnterAnimation = null;
    //录像和对讲标示进入方式动画
    private Animation mRecordAndTalkMarkEnterAnimation = null;
    //录像和对讲标示进入方式动画(高优先级)
    private Animation mRecordAndTalkMarkEnter1Animation = null;
    //录像标示退出方式动画
    private Animation mRecordMarkExitAnimation = null;
    //对讲标示退出动画
    private Animation mRecordAndTalkMarkExit1Animation = null;
    //录像对讲标示退出方式动画
    private Animation mRecordAndTalkMarkExitAnimation = null;
    //录像标示左移动画
    private Animation mRecordMarkMoveLeftAnimation = null;
    //拿到端口竖屏的二维展示窗口集合
    private WindowAdapter mWindowAdapter;
    //实时播放二维展示窗口
    private RealPlayView mRealPlayView;
    //拿到所有的二维展示窗口
    private ArrayList<WindowInfo<View>> dataList;
    /**
     * The panel that every shared control acts on. setupMultiSurfaceView sets it to panel 0, and
     * updateSelectViewIndex changes it when another tile is chosen.
     */
    private SingleViewPanel focusSingleViewPanel; //现在获取焦点的板块
    /**
     * Loaded in initData; the PTZ pad only plays these animations when they are non-null.
     */
    protected Animation mShowPTZAnimation = null;
    protected Animation mHidePTZAnimation = null;
    /**
     * Last dialog built by collectRLOnClick; refreshCollectCameraInfoList asks it to reload after
     * a collect or cancel succeeds.
     */
    private CollectPackageDialog mCollectPackageDialog = null;
    private RelativeLayout mDeleteRL = null;
    private ImageButton mDeleteImgBtn = null;
    /**
     * True while the grid shows 2x2 tiles and false after a switch to one tile. Leaving digital or
     * PTZ mode returns to the grid only when this is true.
     */
    private boolean isMultiView = true;
    /*
     * 全屏页面退出按钮
     */
    private View mFullRefreshExitBtn;
    /*
     * 全屏数字回放退出按钮
     */
    private Button mFullDigitalExitBtn = null;
    /*
     * 全屏遥控退出按钮
     */
    protected Button mFullPTZExitBtn = null;
    /*
     * 选定的单个视频的下标
     */
    private int singlePlayViewSelectIndex;
    //搜索布局管理器
    private CameraSelectWindow mCameraSelectWindow;
    /**
     * Share popup built once in popSharedVideo and then reused with new content; the back key
     * closes it first when it is showing in portrait.
     */
    private CustomPopupWindow customPopWindow;
    //用于记录状态
    private HashMap<Integer, SingleViewPanel> lastStateMap = new HashMap<Integer, SingleViewPanel>();

    //是否可以点击
    private boolean clickable = true;
    /*
     * 处理定时器消息
     */
    private static final int HIDE_TITLE_AND_CONTROL = 1501;
    /**
     * Delay in milliseconds passed to TimerUtil.startTime; once it ends, the runnable in
     * startTimer posts one of the two hide messages.
     */
    private static final int HIDE_TITLE_DELAY_TIME = 5000;
    /**
     * Message code sent instead of HIDE_TITLE_AND_CONTROL when the focused panel is in digital
     * mode, so the countdown hides the digital tip rather than the bars.
     */
    private static final int HIDE_DIGITAL_TIP = 1503;
    /**
     * 模式弹出框点击事件
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.realplay_mode_fluent_txt) {//流畅
                onModeChange(StreamTypeEnum.FLUENT);
            } else if (i == R.id.realplay_mode_normal_txt) {//普通
                onModeChange(StreamTypeEnum.NORMAL);
            } else if (i == R.id.realplay_mode_high_txt) {//高清
                onModeChange(StreamTypeEnum.HIGH);
            }
        }
    };

    /**
     * Inflates the layout and runs init on it before returning, so all panels and bar views exist
     * by the time onStart runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_realplay, container, false);
        init(view);
        return view;
    }

    /**
     * Marks each panel as started. The double getTag cast assumes every WindowInfo holds a view
     * whose tag is a SingleViewPanel, as setupMultiSurfaceView sets up.
     */
    @Override
    public void onStart() {
        CLog.d(TAG, "onStart()");
        super.onStart();
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                ((SingleViewPanel) window.getTag().getTag()).setCurrentStatus(ActivityStatusEnum.START);
            }
        }
    }

    /**
     * Installs the back-key listener, clears the surface flag, resumes panels that had a stream,
     * and reopens the focused panel's sound if onPause held it.
     */
    @Override
    public void onResume() {
        super.onResume();
        CLog.d(TAG, "onResume()");
        // Called on each resume because the listener goes on getView(), which only exists after
        // onCreateView.
        onBackPress();
        CLog.d(TAG, "surface没有被销毁，直接重新刷新界面");
        mIsSurfaceDestoryed = false;//置为false
        //重新播放
        if (dataList != null) {
            // Only panels with an active preview stream are resumed; empty tiles stay idle.
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.isPreviewStream()) {
                    panel.resumePlay();
                }
            }
            CLog.i(TAG, "is in talking=" + focusSingleViewPanel.isTalking() + "  isSoundHold=" + focusSingleViewPanel.isSoundHold());
            // Sound held by onPause is reopened only when no talk is running on the focused panel;
            // both bottom sound buttons are switched on to match.
            if (!focusSingleViewPanel.isTalking() && focusSingleViewPanel.isSoundHold()) {
                focusSingleViewPanel.openSound();
                bottomView.mSoundSwitchBtn.setButtonOn();
                bottomView.mFullSoundSwitchBtn.setButtonOn();
            }
            // Refreshes the recent-camera strip so its item states are redrawn after the pause.
            if (realPlayScrollView != null && realPlayScrollView.mCustomerHorizonListviewAdapter != null) {
                realPlayScrollView.mCustomerHorizonListviewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Makes the root view focusable, requests focus and attaches a key listener. Only back on
     * ACTION_UP is handled; other keys return false and pass through.
     */
    private void onBackPress() {
        //点击返回按钮自动关闭
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Set to true at the start of back handling; only the last portrait branch may
                    // turn it back to false.
                    boolean isConsum = false;
                    CLog.i(TAG, "back key press.");
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        isConsum = true;
                        // In landscape the order is: leave digital mode, else leave PTZ mode, else
                        // return to portrait; only one of these runs per press.
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//全屏状态
                            if (focusSingleViewPanel.isDigital()) {//数字回放
                                fullDigitalExitBtnOnClick();
                            } else if (focusSingleViewPanel.ptzViewPanel.isPTZMode()) {//PTZ状态
                                fullPTZExitBtnOnClick();
                            } else {
                                fullRefreshExitBtnOnClick();
                            }
                        } else {
                            // In portrait the order is: close the share popup, else leave digital,
                            // else close PTZ, else ask to exit the screen.
                            if (customPopWindow != null && customPopWindow.isShowing()) {
                                customPopWindow.dismiss();
                            } else if (focusSingleViewPanel.isDigital()) {//数字回放
                                functionDigitalOnClick();
                            } else if (focusSingleViewPanel.ptzViewPanel.isPTZMode()) {//PTZ状态
                                closePTZBtnOnClick();
                            } else {
                                // showDialogInRT returns true only when recording or talk is
                                // active and a confirm dialog appears. Otherwise it runs the
                                // runnable at once, where resetAllSinglePanel finds no talking
                                // panel and finishes the activity, and returns false so the key is
                                // not consumed.
                                isConsum = showDialogInRT(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The wait dialog stays up while resetAllSinglePanel
                                        // works; when a panel is talking, the finishing runnable
                                        // is handed to that panel instead of running here.
                                        showWaitDialog(getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
                                        resetAllSinglePanel(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideWaitDialog();
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                }, R.string.video_close_plugin_confirm_txt);
                            }
                        }
                    }

                    return isConsum;
                }
            });
        }
    }

    /**
     * Holds the focused panel's open sound so onResume can reopen it, then pauses every streaming
     * panel.
     */
    @Override
    public void onPause() {
        super.onPause();
        CLog.d(TAG, "onPause()");
        CLog.i(TAG, "is soundOpen:" + focusSingleViewPanel.isSoundOpen());
        // Sound is held only when it is open and not already held, so a second pause does not
        // change the held state.
        if (focusSingleViewPanel != null && focusSingleViewPanel.isSoundOpen() && !focusSingleViewPanel.isSoundHold()) {
            focusSingleViewPanel.holdSound();
        }
        // Streams are paused rather than stopped, so onResume can restart them with resumePlay.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.isPreviewStream()) {
                    panel.pausePlay();
                }
            }
        }
    }

    /**
     * Marks each panel stopped, ends any talk off the UI thread and stops any recording. The
     * shared record buttons follow only the focused panel.
     */
    @Override
    public void onStop() {
        CLog.d(TAG, "onStop()");
        super.onStop();
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                final SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                CLog.i(TAG, "the panel isPreviewStream:" + panel.isPreviewStream());
                // The STOP status is set on each panel before talk and record are ended.
                panel.setCurrentStatus(ActivityStatusEnum.STOP);
                // While stopTalk(true) runs on a worker thread, both talk buttons are turned off
                // and disabled so they cannot be pressed. They are enabled again on the UI thread
                // once stopTalk returns.
                if (panel.isTalking()) {
                    realPlayScrollView.mTalkSwitchBtn.setEnabled(false);
                    bottomView.mFullTalkSwitchBtn.setEnabled(false);
                    panel.getTalkMarkRL().setVisibility(View.GONE);
                    realPlayScrollView.mTalkSwitchBtn.setButtonOff();
                    bottomView.mFullTalkSwitchBtn.setButtonOff();
                    // A new cached pool is made for each talking panel; its task calls
                    // stopTalk(true) away from the UI thread.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            panel.stopTalk(true);
                            // getActivity() is null once the fragment is detached; the task then
                            // returns and the talk buttons keep their disabled state.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    realPlayScrollView.mTalkSwitchBtn.setEnabled(true);
                                    bottomView.mFullTalkSwitchBtn.setEnabled(true);
                                }
                            });
                        }
                    });
                }
                // Recording is stopped on this panel; the shared buttons follow only for the focused one.
                if (panel.isRecording()) {
                    panel.stopRecord();
                    if (panel == focusSingleViewPanel) {
                        realPlayScrollView.mRecordSwitchBtn.setButtonOff();
                        bottomView.mFullRecordSwitchBtn.setButtonOff();
                    }
                }
            }
        }
    }

    /**
     * Full teardown of every panel: destroyed flag, stream stop, talk stop, record stop, presenter
     * release and view reset. Then the panel list and saved talk map are emptied.
     */
    @Override
    public void onDestroyView() {
        CLog.d(TAG, "onDestroyView()");
        super.onDestroyView();
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                final SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                CLog.i(TAG, "the panel isPreviewStream:" + panel.isPreviewStream());
                // Set first so the panel knows it is being torn down before its stream and talk
                // are stopped.
                panel.setDestroyed(true);
                if (panel.isPreviewStream()) {
                    panel.stopRealPlay();
                }
                if (panel.isTalking()) {
                    // Talk is stopped on a worker thread, while the talk mark is hidden and its
                    // exit animation started on the UI thread at once.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            panel.stopTalk(true);
                        }
                    });
                    panel.getTalkMarkRL().setVisibility(View.GONE);
                    panel.getTalkMarkRL().startAnimation(mRecordAndTalkMarkExitAnimation);

                }
                if (panel.isRecording()) {
                    panel.stopRecord();
                    if (panel == focusSingleViewPanel) {
                        realPlayScrollView.mRecordSwitchBtn.setButtonOff();
                        bottomView.mFullRecordSwitchBtn.setButtonOff();
                    }
                }
                // The presenter is destroyed after stream, talk and record are ended, and the
                // panel's views are then reset.
                panel.destroyPresenter();
                panel.resetViews();
            }
            // With dataList emptied, the loops in onStart, onPause, onResume and the other
            // all-panel helpers find no panels.
            dataList.clear();
            lastStateMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        CLog.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Order matters: setupMultiSurfaceView creates the panels and the focus, setupViews creates
     * the bar objects, initData then sizes the surface area using both, and
     * updateFunctionUnableViews needs realPlayScrollView.
     */
    private void init(View view) {
        setupMultiSurfaceView(view);
        setupViews(view);
        initData();
        updateFunctionUnableViews();
    }

    /**
     * 初始化界面控件
     */
    private void setupViews(View view) {
        // Both bars start hidden; they appear only after a stream starts or the surface is tapped.
        titleView = new RealPlayFragment.RealPlayTitleView();
        titleView.setupViews(view.findViewById(R.id.include_realplay_title_layout));
        titleView.setTitleVisibility(View.GONE);//标题默认不显示
        bottomView = new RealPlayFragment.RealPlayBottomView();
        bottomView.setupViews(view.findViewById(R.id.include_realplay_bottom_layout));
        bottomView.setBottomVisible(View.GONE);//默认不显示
        realPlayScrollView = new RealPlayFragment.RealPlayScrollView();
        realPlayScrollView.setupViews(view.findViewById(R.id.realplay_vertical_scrollView));
        // The PTZ pad hides its own root inside setupViews, so it stays hidden until
        // functionPTZOnClick shows it.
        realPlayPTZView = new RealPlayFragment.RealPlayPTZView();
        realPlayPTZView.setupViews(view.findViewById(R.id.realplay_ptz_control_rl));
        mSurfaceViewRL = (RelativeLayout) view.findViewById(R.id.realplay_surface_layout);
        mDeleteRL = (RelativeLayout) view.findViewById(R.id.delete_rl);
        // The delete zone at the top is shown only during a drag, by onDragStart, and hidden again
        // by onDragEnd.
        mDeleteRL.setVisibility(View.INVISIBLE);
        mDeleteImgBtn = (ImageButton) view.findViewById(R.id.delete_img);
        mFullRefreshExitBtn = view.findViewById(R.id.realplay_full_refresh_exit_btn);
        mFullRefreshExitBtn.setVisibility(View.INVISIBLE);
        mFullDigitalExitBtn = (Button) view.findViewById(R.id.realplay_full_digital_exit_btn);//数字回放退出
        mFullDigitalExitBtn.setVisibility(View.INVISIBLE);
        mFullPTZExitBtn = (Button) view.findViewById(R.id.realplay_full_ptz_exit_btn);
        mFullPTZExitBtn.setVisibility(View.INVISIBLE);//全屏遥控退出按钮不显示
    }

    /**
     * 初始化二维展示界面
     *
     * @param view
     */
    private void setupMultiSurfaceView(View view) {
        // Builds four panels, each as the tag of an inflated tile view, and that view as the tag
        // of a WindowInfo. The focus field holds each new panel briefly, then is reset to panel 0,
        // which is selected and the only one counting flow.
        mRealPlayView = (RealPlayView) view.findViewById(R.id.video_preview_view);
        dataList = new ArrayList<>();
        // Four tiles, matching ROW x COL = 2 x 2.
        for (int i = 0; i < 4; i++) {
            //新建展示界面
            WindowInfo<View> info = new WindowInfo<>();
            View v = View.inflate(getContext(), R.layout.include_realplay_single_view, null);
            focusSingleViewPanel = new SingleViewPanel(this, v);
            focusSingleViewPanel.setupViews();
            focusSingleViewPanel.setDestroyed(false);
            // The panel lives in the view tag; every loop in this class reads it back with
            // window.getTag().getTag().
            v.setTag(focusSingleViewPanel);
            focusSingleViewPanel.setNeedCurFlow(false);
            info.setTag(v);
            dataList.add(info);
        }
        // Tile 0 starts selected, matching singlePlayViewSelectIndex, which defaults to 0.
        dataList.get(0).setSelected(true);
        if (dataList.get(0).getTag().getTag() instanceof SingleViewPanel) {
            focusSingleViewPanel = (SingleViewPanel) dataList.get(0).getTag().getTag();
        }
        // Only the focused panel reports current flow; updateSelectViewIndex moves this flag when
        // focus changes.
        focusSingleViewPanel.setNeedCurFlow(true);
        //新建展示窗口适配器
        mWindowAdapter = new WindowAdapter(getContext(), 1, dataList);
        //行列数显示，单页面行列一样
        mRealPlayView.setRowColNum(ROW, COL);
        //适配展示界面
        mRealPlayView.setAdapter(mWindowAdapter);
        // Lays out the grid again after rows, columns and adapter are set; the listeners below
        // route every grid gesture back to this fragment.
        mRealPlayView.requestLayout();
        mRealPlayView.setOnItemClickListener(this);
        mRealPlayView.setOnItemLongClickListener(this);
        mRealPlayView.setOnRearrangeListener(this);
        mRealPlayView.setOnDoubleClickListener(this);
        mRealPlayView.setOnDragPositionListener(this);
        mRealPlayView.setOnPageChangeListener(this);
        mRealPlayView.setOnItemClickUpListener(this);
    }

    /**
     * Grid size for multi view; changeToSingleView switches the view to 1 x 1 and
     * changeToMultiView sets it back to ROW x COL.
     */
    public final static int ROW = 2;
    public final static int COL = 2;

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the host callbacks, locks orientation, sizes the portrait surface, creates the
        // timer handler and loads all animations.
        mChangeListener = (OnChangeScreenListener) getActivity();
        mTabShowListener = (OnTabShowListener) getActivity();
        // With NOSENSOR set, rotation happens only through the land and portrait buttons, which
        // call the change listener.
        closeOrientationSensor();//关闭方向传感器
        setupPortraitSurfaceViewRL();//竖屏
        //定时器更新Handler
        mTimerHandler = new RealPlayFragment.MyTimerHandler();
        mRecordMarkEnterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_mark_enter);
        mRecordAndTalkMarkEnterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_and_talk_mark_enter);
        // A second instance is loaded from the same resource, so the record mark and the combined
        // mark each get their own Animation object.
        mRecordAndTalkMarkEnter1Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_and_talk_mark_enter);
        mRecordMarkExitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_mark_exit);
        mRecordAndTalkMarkExit1Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_and_talk_mark_exit);
        mRecordAndTalkMarkExitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_and_talk_mark_exit);
        mRecordMarkMoveLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_record_mark_move_left);
        mShowPTZAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_ptz_enter);
        mHidePTZAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.realplay_ptz_exit);
    }

    /**
     * 设置竖屏的展示View
     */
    private void setupPortraitSurfaceViewRL() {
        // Portrait gives the surface area full screen width and three-quarters of that as height,
        // a 4:3 box.
        if (mChangeListener != null) {
            mChangeListener.changeToPortrait();
            int mSurfaceWidth = ScreenInfoUtil.getScreenRealWidth(getActivity());
            // Integer maths multiplies before dividing: width 1080 gives 3240 / 4 = 810, width
            // 1081 gives 3243 / 4 = 810.
            int mSurfaceHeight = mSurfaceWidth * 3 / 4;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
            mSurfaceViewRL.setLayoutParams(lp);
        }
        // The portrait title and control sublayouts are switched on only when the focused panel
        // already streams.
        if (focusSingleViewPanel.isPreviewStream()) {//已经启动预览流
            titleView.showPortrait();
            bottomView.showPortrait();
        }
    }

    /**
     * 设置横屏的展示View
     */
    private void setupLandSurfaceViewRL() {
        // Landscape lets the surface area fill its parent, and the title and bottom bars switch to
        // their full-screen sublayouts.
        if (mChangeListener != null) {
            mChangeListener.changeToLandScape();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mSurfaceViewRL.setLayoutParams(lp);
        }
        titleView.showLand();
        bottomView.showLand();
    }

    /**
     * 关闭系统的方向传感器
     */
    private void closeOrientationSensor() {
        if (getActivity() != null) {//一定要调用系统的方法，不能使用项目中方法
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * 返回当前是否在录制
     */
    public boolean getIsRecording() {
        // Returns true as soon as any panel records; panels that are null are skipped.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel != null) {
                    if (panel.isRecording()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 返回正在对讲的面板
     */
    public SingleViewPanel getIsTalkPanel() {
        // Returns the first talking panel in grid order, or null when none talks or the list is
        // null.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.isTalking()) {
                    return panel;
                }
            }
        }
        return null;
    }

    /**
     * 返回正在遥控的面板
     */
    public SingleViewPanel getIsPTZPanel() {
        // Returns the first panel whose PTZ panel reports PTZ mode, or null.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.ptzViewPanel.isPTZMode()) {
                    return panel;
                }
            }
        }
        return null;
    }

    public void tabRealplayOnClick() {
        handleViewRestart(true);
    }

    /**
     * 获取设置手动停止所有操作提示
     *
     * @param tipResId
     */
    public String getSetRecordAndTalkOffTip(int tipResId) {
        // Picks the message prefix from the two scroll-area switch states and appends the text of
        // tipResId.
        String confirmStr;
        // Record on and talk off gives the record prefix; record off and talk on gives the talk
        // prefix; any other case, including both off, gives the combined prefix.
        if (realPlayScrollView.mRecordSwitchBtn.getButtonState() && !realPlayScrollView.mTalkSwitchBtn.getButtonState()) {
            confirmStr = getActivity().getString(R.string.realplay_record_stop_confirm_txt) + getActivity().getString(tipResId);
        } else if (!realPlayScrollView.mRecordSwitchBtn.getButtonState() && realPlayScrollView.mTalkSwitchBtn.getButtonState()) {
            confirmStr = getActivity().getString(R.string.realplay_talk_stop_confirm_txt) + getActivity().getString(tipResId);
        } else {
            confirmStr = getActivity().getString(R.string.realplay_record_and_talk_stop_confirm_txt) + getActivity().getString(tipResId);
        }
        return confirmStr;
    }

    private void handleViewRestart(boolean isSurfaceDestoryed) {
    }

    /**
     * 点击标签的处理方法
     */
    public void tabPlaybackOnClick(Runnable action) {
        // Returns the screen to its base state when the tab changes: recent strip cleared, grid
        // back to 2x2 at the current index, gestures on, PTZ pad hidden. Then all panels are reset
        // with the given action.
        CLog.i(TAG, "tabPlaybackOnClick.");
        realPlayScrollView.mCustomerHorizonListviewAdapter.cleanStatus();
        realPlayScrollView.mCustomerHorizonListviewAdapter.notifyDataSetChanged();
        //窗口切换到二维展示状态,指向标为当前单个展示的ID
        this.isMultiView = true;
        this.changeToMultiView(singlePlayViewSelectIndex);
        //打开手势
        mRealPlayView.needGesture(true);
        mRealPlayView.setOnItemLongClickListener(this);
        if (realPlayPTZView.getVisibility() == View.VISIBLE) {
            realPlayPTZView.setRealPlayPTZViewVisible(View.GONE);
            if (mHidePTZAnimation != null) {
                realPlayPTZView.rootView.startAnimation(mHidePTZAnimation);
            }
        }
        // Clearing the saved talk panel means a later sound result will not restart a talk that
        // was paused here.
        lastStateMap.clear();
        realPlayScrollView.sinMulBtn.setButtonOff();
        bottomView.mFullSinMulBtn.setButtonOff();
        // The action is run or handed on by resetAllSinglePanel, depending on whether a panel is
        // talking.
        resetAllSinglePanel(action);

    }

    /**
     * 重置所有的展示面板
     */
    public void resetAllSinglePanel(Runnable action) {
        // With no talking panel, the action runs first, before any panel is reset. Otherwise it is
        // passed to the talking panel's tabPlaybackOnClick, and other panels get null.
        CLog.i(TAG, "resetAllSinglePanel.");
        if (dataList != null) {
            List<WindowInfo<View>> data = dataList;
            // Example: panel 2 talks, so getIsTalkPanel is non-null, nothing runs here, and only
            // panel 2 receives the action in the loop below.
            if (getIsTalkPanel() == null) {
                if (action != null) {
                    action.run();
                }
            }
            // Each panel gets tabPlaybackOnClick; this class only passes the action through and
            // does not run it for talking panels.
            for (WindowInfo<View> view : data) {
                SingleViewPanel panel = (SingleViewPanel) view.getTag().getTag();
                if (panel.isTalking()) {
                    panel.tabPlaybackOnClick(action);
                } else {
                    panel.tabPlaybackOnClick(null);
                }
            }
            // Shared controls are reset once after all panels, using the current focus.
            resetViews();
        }
    }

    /**
     * Debounces all clicks: the first click clears clickable for 200 ms, so any click in that
     * window is dropped. The clicked view also stays disabled for 600 ms.
     */
    public void onClick(final View v) {
        if (clickable) {
            clickable = false;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickable = true;
                }
            }, 200);
        } else {
            return;
        }
        // Disabling only the clicked view keeps that button inactive for 600 ms, longer than the
        // 200 ms global block.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
        // Example: two taps 150 ms apart on different buttons; the second sees clickable false and
        // returns before reaching this point.
        int i = v.getId();
        // The first handler that returns true wins. The full-screen capture id appears in both the
        // bottom and scroll handlers, and the bottom bar takes it first.
        if (bottomView != null && bottomView.onClick(v)) {
        } else if (realPlayScrollView != null && realPlayScrollView.onClick(v)) {

        } else if (realPlayPTZView != null && realPlayPTZView.onClick(v)) {

        } else {
            //隐藏标题栏
            if (i == R.id.realplay_title_rl || i == R.id.realplay_full_title_rl) {
                titleView.setTitleVisibility(View.GONE);
            }
            //全屏刷新退出按钮
            if (i == R.id.realplay_full_refresh_exit_btn) {
                fullRefreshExitBtnOnClick();
            }
            //全屏数字回放退出按钮
            if (i == R.id.realplay_full_digital_exit_btn) {
                fullDigitalExitBtnOnClick();
            }
            //全屏遥控退出按钮
            if (i == R.id.realplay_full_ptz_exit_btn) {
                fullPTZExitBtnOnClick();
            }
        }
    }

    /**
     * Turns gestures back on and, when the grid was in use, shows it again around the focused
     * tile. Then it hides the exit button, stops the last direction command and lets the panel
     * leave full-screen PTZ.
     */
    public void fullPTZExitBtnOnClick() {
        //打开手势
        mRealPlayView.needGesture(true);
        mRealPlayView.setOnItemLongClickListener(this);
        //主动退出遥控回到指定View
        if (isMultiView && dataList != null && focusSingleViewPanel != null) {
            changeToMultiView(getSelectPanelIndex(focusSingleViewPanel));
        }
        // The full-screen PTZ exit button was shown by functionPTZOnClick in landscape.
        mFullPTZExitBtn.setVisibility(View.INVISIBLE);
        //停止方向控制
        realPlayPTZView.stopPTZDirectionCmd(realPlayPTZView.lastCmd);
        focusSingleViewPanel.ptzViewPanel.fullPTZExitBtnOnClick();
    }

    /**
     * Leaves digital mode on the focused panel, hides the exit button and tip, and returns to the
     * grid when isMultiView is set.
     */
    private void fullDigitalExitBtnOnClick() {
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.exitDigital();
            mFullDigitalExitBtn.setVisibility(View.INVISIBLE);
            handleDigitalTipHide();
            //占位符界面更新
            if (isMultiView) {
                changeToMultiView(getSelectPanelIndex(focusSingleViewPanel));
            }
            //开启手势
            mRealPlayView.needGesture(true);
            mRealPlayView.setOnItemLongClickListener(this);
            // Makes the full-screen single/multi button clickable again after digital mode.
            bottomView.mFullSinMulBtn.setClickable(true);
            focusSingleViewPanel.getDigitalTipRL().setVisibility(View.GONE);
        }
    }

    /**
     * 全屏实时播放刷新退出按钮
     */
    private void fullRefreshExitBtnOnClick() {
        // Leaving full screen with no stream is the same as pressing the to-portrait button.
        toPortraitBtnOnClick();
    }

    /**
     * 切换到横屏
     */
    private void toLandBtnOnClick() {
        // Sets all streaming players fully opaque first. After 200 ms it restarts the countdown,
        // shows landscape bars with the full-screen name and collect state, switches panels to
        // landscape and fills the screen. After 1500 ms alpha drops to 0.5.
        CLog.d(TAG, "toLandBtnOnClick()");
        setPlayerAlph(1.0f);
        // The delayed post runs the layout change on the UI thread after the current frame.
        mSurfaceViewRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                startTimer();
                hideTitleAndControlViews();
                showTitleAndControlViews(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, titleView.mFullCameraNamaTv.getText().toString(), bottomView.mFullCollectSwitchBtn.getButtonState());
                //设置是否单页面模式
                CLog.i(TAG, "toLandBtnOnClick isMultiView:" + isMultiView);
                // isSingle is the inverse of isMultiView, so each panel keeps its single or grid
                // layout across the rotation.
                switchViewMode(!isMultiView, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setupLandSurfaceViewRL();
            }
        }, 200);
        // Alpha 0.5 is applied 1500 ms after the click, 1300 ms after the layout switch.
        mSurfaceViewRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayerAlph(0.5f);
            }
        }, 1500);
    }

    /**
     * 设置播放器的透明度
     */
    private void setPlayerAlph(float alph) {
        // Only panels with a preview stream get the new alpha.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.isPreviewStream()) {
                    panel.setPlayerAlph(alph);
                }
            }
        }
    }

    /**
     * 设置标签的显示隐藏
     *
     * @param visible
     */
    private void setTabTitleVisible(int visible) {
        // GONE and INVISIBLE both hide the host's tab title; VISIBLE shows it; any other value is
        // ignored.
        if (mTabShowListener != null) {
            if (visible == View.GONE || visible == View.INVISIBLE) {
                mTabShowListener.disMissTabTitle();
            } else if (visible == View.VISIBLE) {
                mTabShowListener.showTabTitle();
            }
        }
    }

    /**
     * 选择资源列表
     */
    protected void resourceRLOnClick(SingleViewPanel clickPanel) {
        //构建资源选择界面
        if (mCameraSelectWindow == null) {
            // The select window is built once and reused while the field is non-null;
            // onDialogDismissListener clears it so the next open builds a new one.
            mCameraSelectWindow = CameraSelectWindowFactory.build(getActivity(), new OnResourceClickListener() {
                @Override
                public void onResourceClickListener(CameraInfo cameraInfo) {
                    resourceClick(cameraInfo);
                }

                @Override
                public void onCollectCameraSuccess(String groupId) {
                    // Group collect results carry only a group id, so all panels whose camera has
                    // that group id are marked collected.
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(groupId);
                    updateAllPanelCollectState(groupInfo, true);
                }

                @Override
                public void onCancelCollectCameraSuccess(CameraInfo cameraInfo) {
                    updateAllPanelCollectState(cameraInfo, false);
                }
            });
        }
        // Landscape shows a transparent panel docked to the right, sized to the focused tile,
        // without back or detail buttons. Portrait shows a bottom sheet sized to the surface area
        // with both buttons.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//全屏
            mCameraSelectWindow.setAnim(R.style.j_timepopwindow_land_anim_style);
            mCameraSelectWindow.setWidth(focusSingleViewPanel.getRootView());
            mCameraSelectWindow.setHeight(null);
            mCameraSelectWindow.setGrivaty(Gravity.END);//靠右显示
            mCameraSelectWindow.setBackUpVisibility(View.INVISIBLE);//不显示返回按钮
            mCameraSelectWindow.setBackground(com.ixteria.video_plugin.R.color.transparent_color);//背景颜色
            mCameraSelectWindow.setShowCameraDetail(false);//不显示详情按钮
        } else {
            mCameraSelectWindow.setAnim(com.ixteria.video_plugin.R.style.j_timepopwindow_anim_style);
            mCameraSelectWindow.setWidth(null);
            mCameraSelectWindow.setHeight(mSurfaceViewRL);
            mCameraSelectWindow.setGrivaty(Gravity.BOTTOM);//显示在最下面
            mCameraSelectWindow.setBackUpVisibility(View.VISIBLE);//显示返回按钮
            mCameraSelectWindow.setBackground(com.ixteria.video_plugin.R.mipmap.resource_window_bg);//背景颜色
            mCameraSelectWindow.setShowCameraDetail(true);//显示详情按钮
        }
        // The dismiss listener is set after show, on the same window instance.
        mCameraSelectWindow.show();
        mCameraSelectWindow.setOnDismissListener(this);
        //改变指向的板块
        setTabTitleVisible(View.GONE);
        // The scroll area passes null here, so changeSelectSinglePanel returns at once and focus
        // stays where it was.
        changeSelectSinglePanel(clickPanel);
    }

    /**
     * 点击预览图的处理事件
     */
    public void previewImgOnClick() {
        // Confirms first when anything records or talks; the runnable then stops all record and
        // talk and opens the file screen.
        showDialogInRT(new Runnable() {
            @Override
            public void run() {
                setAllRecordAndTalkOff();
                gotoFilePlugin();
            }
        }, R.string.video_goto_file_plugin_confirm_txt);
    }

    /*
     *执行回调函数
     */
    public boolean showDialogInRT(final Runnable action, int resId) {
        // Returns true when a confirm dialog is shown. Confirm runs only the action and cancel
        // leaves everything running, so the action must stop record and talk itself if it needs
        // to.
        boolean hasDialog = false;
        if (getIsTalkPanel() != null || getIsRecording()) {
            String tip = getSetRecordAndTalkOffTip(resId);
            // Dialog id 0 and the built tip are passed; the dialog reference is kept in
            // mConfirmDialog for resetViews.
            mConfirmDialog = CustomerDialog.showConfirmDialog(getActivity(), 0, tip, new CustomerDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void cancel() {

                }
            });
            hasDialog = true;
        } else {
            // Reached only when no panel talks or records, so this finds nothing to stop and the
            // action runs right away on the caller's thread.
            setAllRecordAndTalkOff();
            if (action != null) {
                action.run();
            }
        }
        return hasDialog;
    }

    /**
     * 跳转到文件插件
     */
    private void gotoFilePlugin() {
        CLog.d(TAG, "gotoFilePlugin");
        gotoFilePlugin(focusSingleViewPanel.getPreviewType());
    }

    /**
     * 跳转到文件插件
     */
    private void gotoFilePlugin(int previewType) {
        // Starts an activity in another plugin by explicit class name; the extra carries the
        // focused panel's preview type.
        Intent plugIntent = new Intent();
        plugIntent.setClassName(getActivity(), "com.vallaren.file_plugin.main.view.FileActivity");
        // FLAG_ACTIVITY_NEW_TASK opens the target in its own task.
        plugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        plugIntent.putExtra("file_intent_index", previewType);
        getActivity().startActivity(plugIntent);
    }

    /**
     * 预置点按钮点击事件
     */
    protected void ptzPresetBtnOnClick() {
        // Toggles the preset picker of the focused panel. It first closes the adjustment dialog,
        // resets the function to zoom, turns off 3D, zoom, focus and aperture, and stops auto pan
        // if it is on.
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
            //将当前的功能切换为放大
            focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            // Portrait uses the pad buttons in realPlayPTZView; landscape uses the full-screen
            // buttons on the panel's own PTZ panel.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏模式
                //关闭3D
                focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
                realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
                realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
                realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
                realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
                if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                    realPlayPTZView.mPTZAutoSwitchBtn.setButtonOff();
                    focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
                }
                //开启预置点
                if (realPlayPTZView.mPTZPresetSwitchBtn.getButtonState()) {
                    realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
                } else {
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.VISIBLE);
                    //设置指向点为预置点一个点位
                    focusSingleViewPanel.ptzViewPanel.setCurrentPresetNum(1);
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetWheel.setCurrentItem(0);
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetWheel.setVisibility(View.VISIBLE);
                    realPlayPTZView.mPTZPresetSwitchBtn.setButtonOn();
                }
            } else {//横屏模式
                //关闭3D模式
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
                if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                    focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                    focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
                }
                //开启预置点
                if (focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.getButtonState()) {
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
                    focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
                } else {
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.VISIBLE);
                    // bringToFront keeps the preset dialog above the full-screen PTZ layers in
                    // landscape.
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.bringToFront();
                    focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOn();
                    //设置指向点为预置点一个点位
                    focusSingleViewPanel.ptzViewPanel.setCurrentPresetNum(1);
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetWheel.setCurrentItem(0);
                    focusSingleViewPanel.ptzViewPanel.mPTZPresetWheel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 更新相机的收藏状态
     *
     * @param collectFlagEnum 收藏状态
     * @param groupId         分组ID
     */
    protected void updateCameraInfo(CollectFlagEnum collectFlagEnum, String groupId) {
        // Writes the collect flag as the enum's ordinal together with the group id into the
        // focused panel's camera info; with no focus nothing changes.
        CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null) {
            // The flag is stored as an int ordinal, so the order of CollectFlagEnum constants
            // decides the stored values.
            cameraInfo.setCollectedFlag(collectFlagEnum.ordinal());
            cameraInfo.setGroupId(groupId);
            setCameraInfo(cameraInfo);
        }
    }

    // -------------------- 以下方法供fragment控制器调用 -------------------
    public void updateStartTalkFailView(SingleViewPanel panel) {
        // Hides the wait dialog for any panel, but resets sound, talk buttons and the talk mark
        // only when the failing panel is the focused one.
        hideWaitDialog();
        if (focusSingleViewPanel != null && panel == focusSingleViewPanel) {
            // A held sound is reopened because the talk that was meant to replace it did not
            // start.
            if (focusSingleViewPanel.isSoundHold()) {
                focusSingleViewPanel.openSound();
                bottomView.mSoundSwitchBtn.setButtonOn();
                bottomView.mFullSoundSwitchBtn.setButtonOn();
            }
            realPlayScrollView.mTalkSwitchBtn.setButtonOff();
            focusSingleViewPanel.getTalkMarkRL().setVisibility(View.GONE);
            bottomView.mFullTalkSwitchBtn.setButtonOff();
        }
    }

    /**
     * 更新停止录像失败的View显示
     */
    public void updateStopRecordFailView(SingleViewPanel panel) {
        //更新按钮状态
        if (focusSingleViewPanel == panel) {
            // Recording goes on because stop failed, so the shared buttons return to on, but only
            // for the focused panel.
            realPlayScrollView.mRecordSwitchBtn.setButtonOn();
            bottomView.mFullRecordSwitchBtn.setButtonOn();
        }
        // The record mark is shown again on the failing panel; the animation chosen depends on
        // whether that panel also talks.
        panel.getRecordMarkRL().setVisibility(View.VISIBLE);
        if (panel.isTalking()) {
            panel.getRecordMarkRL().startAnimation(mRecordMarkEnterAnimation);
        } else {//左移
            panel.getTalkMarkRL().setVisibility(View.GONE);
            panel.getRecordMarkRL().startAnimation(mRecordAndTalkMarkEnterAnimation);
            panel.getRecordAndTalkMarkRL().setVisibility(View.VISIBLE);
            panel.getRecordAndTalkMarkRL().startAnimation(mRecordAndTalkMarkEnter1Animation);
        }
    }

    /**
     * 更新停止录像成功时的View显示
     */
    public void updateStopRecordSuccessView(SingleViewPanel panel) {
        //更新录像按钮的状态
        if (panel == focusSingleViewPanel) {
            // Record buttons are turned off only when the panel is focused; the marks below are
            // updated on any panel.
            realPlayScrollView.mRecordSwitchBtn.setButtonOff();
            bottomView.mFullRecordSwitchBtn.setButtonOff();
        }
        CLog.i(TAG, "updateStopRecordSuccessView..");
        panel.getRecordMarkRL().setVisibility(View.INVISIBLE);
        // With talk still on, only the record mark exits; otherwise the combined mark and the
        // record mark both run exit animations.
        if (panel.isTalking()) {
            panel.getRecordMarkRL().startAnimation(mRecordMarkExitAnimation);
        } else {//右移
            panel.getRecordAndTalkMarkRL().setVisibility(View.INVISIBLE);
            panel.getRecordAndTalkMarkRL().startAnimation(mRecordAndTalkMarkExit1Animation);
            panel.getRecordMarkRL().startAnimation(mRecordAndTalkMarkExitAnimation);
        }
    }

    /**
     * 更新开启对讲成功时的View显示
     */
    public void updateStartTalkSuccessView(SingleViewPanel panel) {
        // Hides the wait dialog; the shared talk buttons turn on only for the focused panel, while
        // the talk mark is shown on the panel that started talking.
        hideWaitDialog();
        if (panel == focusSingleViewPanel) {
            realPlayScrollView.mTalkSwitchBtn.setButtonOn();
            bottomView.mFullTalkSwitchBtn.setButtonOn();
        }
        // With recording also on, the record mark replays the enter animation; otherwise the
        // record mark hides and the combined mark enters.
        panel.getTalkMarkRL().setVisibility(View.VISIBLE);
        panel.getTalkMarkRL().startAnimation(mRecordAndTalkMarkEnterAnimation);
        if (panel.isRecording()) {
            panel.getRecordMarkRL().startAnimation(mRecordAndTalkMarkEnterAnimation);
        } else {
            panel.getRecordMarkRL().setVisibility(View.INVISIBLE);
            panel.getRecordAndTalkMarkRL().setVisibility(View.VISIBLE);
            panel.getRecordAndTalkMarkRL().startAnimation(mRecordAndTalkMarkEnter1Animation);
        }
    }

    /**
     * 更新停止对讲成功时的View显示
     */
    public void updateStopTalkSuccessView(SingleViewPanel panel) {
        hideWaitDialog();
        // Returns unless the panel is focused and its talk mark is still visible, so a second call
        // for the same stop only hides the wait dialog.
        if (focusSingleViewPanel == null || focusSingleViewPanel != panel || panel.getTalkMarkRL().getVisibility() != View.VISIBLE) {
            return;
        }
        // Sound held while talking is reopened now that talk has stopped.
        if (focusSingleViewPanel.isSoundHold()) {
            focusSingleViewPanel.openSound();
            bottomView.mSoundSwitchBtn.setButtonOn();
            bottomView.mFullSoundSwitchBtn.setButtonOn();
        }
        //更新按钮状态
        realPlayScrollView.mTalkSwitchBtn.setButtonOff();
        bottomView.mFullTalkSwitchBtn.setButtonOff();
        // If recording goes on, the remaining marks slide left; otherwise the combined mark exits.
        // The talk mark is hidden either way.
        if (realPlayScrollView.mRecordSwitchBtn.getButtonState()) {
            focusSingleViewPanel.getMarkInvisibleRL().startAnimation(mRecordMarkMoveLeftAnimation);
            focusSingleViewPanel.getRecordMarkRL().startAnimation(mRecordMarkMoveLeftAnimation);
        } else {
            focusSingleViewPanel.getRecordAndTalkMarkRL().setVisibility(View.INVISIBLE);
            focusSingleViewPanel.getRecordAndTalkMarkRL().startAnimation(mRecordAndTalkMarkExit1Animation);
        }
        focusSingleViewPanel.getTalkMarkRL().setVisibility(View.GONE);
        focusSingleViewPanel.getTalkMarkRL().startAnimation(mRecordAndTalkMarkExitAnimation);
    }

    /**
     * 更新查询最近预览的视频信息成功的界面的显示
     *
     * @param recentPlayDaoList
     */
    public void queryRecentPlayInfoSuccess(List<RecentPlayDao> recentPlayDaoList) {
        // A null list means the query failed. An empty list shows the empty-data layout.
        if (recentPlayDaoList == null) {
            CLog.d(TAG, "queryRecentPlayInfoSuccess() fail");
        } else {
            // A non-null list replaces the strip data; an empty list shows the empty layout and a
            // non-empty one hides it.
            realPlayScrollView.mCustomerHorizonListviewAdapter.notifyDataSetChanged(recentPlayDaoList);
            //隐藏无数据布局
            realPlayScrollView.recentEmptyViewLayout.setVisibility(recentPlayDaoList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新数据
     *
     * @param recentPlayDao
     */
    public void updateSaveRealplayInfoToDB(RecentPlayDao recentPlayDao) {
        // Adds the saved entry to the strip, hides the empty layout and scrolls the strip back to
        // its start.
        if (realPlayScrollView.mCustomerHorizonListviewAdapter != null) {
            updateRecentState(recentPlayDao, true);
            realPlayScrollView.recentEmptyViewLayout.setVisibility(View.GONE);
            // scrollTo(0) returns the strip to its first position.
            realPlayScrollView.mHorizontalListView.scrollTo(0);//重置
        }
    }

    /**
     * 更新停止对讲失败时View的显示
     */
    public void updateStopTalkFailView(SingleViewPanel panel) {
        // Talk goes on because stop failed; buttons and talk mark return to on only for the
        // focused panel. The wait dialog is hidden for any panel.
        hideWaitDialog();
        if (focusSingleViewPanel == panel) {
            realPlayScrollView.mTalkSwitchBtn.setButtonOn();
            focusSingleViewPanel.getTalkMarkRL().setVisibility(View.VISIBLE);
            bottomView.mFullTalkSwitchBtn.setButtonOn();
        }
    }

    /**
     * 更新开启录像失败的View显示
     */
    public void updateStartRecordFailView() {
        // Both record buttons are reset without checking which panel failed.
        realPlayScrollView.mRecordSwitchBtn.setButtonOff();
        bottomView.mFullRecordSwitchBtn.setButtonOff();
    }

    /**
     * 更新开启录像成功的View显示
     */
    public void updateStartRecordSuccessView() {
        // Mirrors updateStopRecordFailView for the focused panel, but decides the animation from
        // the talk switch state rather than from panel.isTalking().
        if (focusSingleViewPanel != null) {
            realPlayScrollView.mRecordSwitchBtn.setButtonOn();
            bottomView.mFullRecordSwitchBtn.setButtonOn();
            focusSingleViewPanel.getRecordMarkRL().setVisibility(View.VISIBLE);
            // Talk on: only the record mark enters. Talk off: the talk mark hides, and the record
            // and combined marks enter.
            if (realPlayScrollView.mTalkSwitchBtn.getButtonState()) {
                focusSingleViewPanel.getRecordMarkRL().startAnimation(mRecordMarkEnterAnimation);
            } else {
                focusSingleViewPanel.getTalkMarkRL().setVisibility(View.GONE);
                focusSingleViewPanel.getRecordMarkRL().startAnimation(mRecordAndTalkMarkEnterAnimation);
                focusSingleViewPanel.getRecordAndTalkMarkRL().setVisibility(View.VISIBLE);
                focusSingleViewPanel.getRecordAndTalkMarkRL().startAnimation(mRecordAndTalkMarkEnter1Animation);
            }
        }
    }

    /**
     * 更新取消收藏相机成功时界面的显示
     */
    public void updateCancelCollectCameraSuccessView(SingleViewPanel curPanel) {
        // Shows a toast, hides the wait dialog and clears collect state on every panel showing the
        // same camera id.
        ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_cancel_collect_success));
        hideWaitDialog();
        updateAllPanelCollectState(curPanel.getCameraInfo(), false);
    }

    /**
     * 设置相机信息
     */
    private void setCameraInfo(CameraInfo cameraInfo) {
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.setCameraInfo(cameraInfo);
        }
    }

    /**
     * 获取相机信息
     */
    private CameraInfo getCameraInfo() {
        return focusSingleViewPanel == null ? null : focusSingleViewPanel.getCameraInfo();
    }

    /**
     * 更新最近浏览列表的状态
     *
     * @param cameraInfo 相机信息
     * @param isAdd      true表示增加 false表示删除
     */
    public void updateRecentState(CameraInfo cameraInfo, boolean isAdd) {
        // A null camera or empty id is ignored; otherwise a dao holding only the camera id is
        // passed on.
        if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getId())) {
            return;
        }
        RecentPlayDao dao = new RecentPlayDao();
        dao.setCameraID(cameraInfo.getId());
        updateRecentState(dao, isAdd);
    }

    /**
     * 更新最近浏览列表的状态
     *
     * @param recentPlayDao 相机信息
     * @param isAdd         true表示增加 false表示删除
     */
    public void updateRecentState(RecentPlayDao recentPlayDao, boolean isAdd) {
        // Adding always goes to the strip. Removing is skipped when another panel is still
        // streaming the same camera id.
        if (isAdd) {
            realPlayScrollView.mCustomerHorizonListviewAdapter.notifyDataSetChanged(recentPlayDao);
        } else {
            // With a null list nothing is removed.
            if (dataList != null) {
                for (WindowInfo<View> window : dataList) {
                    SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                    // Non-matching panels are skipped; the first streaming panel with the same
                    // camera id causes a return. Example: tiles 0 and 2 both stream camera X;
                    // removing X returns at tile 0 and the entry stays.
                    if (recentPlayDao == null || panel == null || panel.getRecentPlayDao() == null || !panel.isPreviewStream() || !panel.getRecentPlayDao().getCameraID().equals(recentPlayDao.getCameraID())) {
                        continue;
                    }
                    return;
                }
                // Reached only when no streaming panel matched the id.
                realPlayScrollView.mCustomerHorizonListviewAdapter.removeData(recentPlayDao);
            }
        }
    }

    /**
     * 重新选择资源
     */
    private void resourceClick(final CameraInfo cameraInfo) {
        // Handles a camera picked in the select window. Ignores null input or no focus, refuses
        // the same camera already playing or a load in progress, and otherwise switches camera,
        // asking first if record or talk is on.
        if (cameraInfo == null || focusSingleViewPanel == null) {
            return;
        }
        CLog.d(TAG, "showResourceWindow()::id:" + cameraInfo.getId());
        CLog.d(TAG, "showResourceWindow()::name:" + cameraInfo.getName());
        // Camera ids are compared ignoring case, and the same-camera toast applies only while the
        // focused panel streams in PLAY state.
        if (getCurrentPlayStatus() == RealplayStatusEnum.PLAY && getCameraInfo() != null && getCameraInfo().getId().equalsIgnoreCase(cameraInfo.getId()) && focusSingleViewPanel.isPreviewStream()) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_current_same_camera));
        } else if (getCurrentPlayStatus() == RealplayStatusEnum.STARTING) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_current_loading));
        } else {
            //判断当前是否在录像与对讲
            if (!focusSingleViewPanel.isRecording() && !focusSingleViewPanel.isTalking()) {
                // The old camera leaves the recent strip only if no other streaming panel still
                // shows it, as checked in removeRecentState.
                removeRecentState(focusSingleViewPanel.getCameraInfo());
                changeCamera(cameraInfo);
            } else {
                // The confirm text prefix comes from the scroll-area switch states; the suffix
                // asks to change camera.
                String tip = getSetRecordAndTalkOffTip(com.ixteria.video_plugin.R.string.realplay_change_camera_confirm_txt);
                mConfirmDialog = CustomerDialog.showConfirmDialog(getActivity(), 0, tip, new CustomerDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        // On confirm, the wait dialog covers setRecordAndTalkOff. That method
                        // hides the talk mark right away, so the later updateStopTalkSuccessView
                        // finds it hidden and only closes the wait dialog before changeCamera
                        // runs.
                        removeRecentState(focusSingleViewPanel.getCameraInfo());
                        showWaitDialog(getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
                        // When the panel talks, this runnable runs on the UI thread after stopTalk
                        // returns; otherwise it runs at once.
                        setRecordAndTalkOff(new Runnable() {
                            @Override
                            public void run() {
                                updateStopTalkSuccessView(focusSingleViewPanel);
                                changeCamera(cameraInfo);
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    }

    /**
     * 删除最近的预览摄像机
     */
    public void removeRecentState(CameraInfo mCameraInfo) {
        // Drops a camera from the recent strip when at most one streaming panel shows it. A null
        // camera or empty id is ignored.
        if (mCameraInfo == null || TextUtils.isEmpty(mCameraInfo.getId())) {
            return;
        }
        if (dataList != null) {
            // Counts streaming panels that show the camera; reaching two means another tile still
            // uses it, so the entry stays.
            int count = 0;//统计重复个数
            for (WindowInfo<View> windowInfo : dataList) {
                SingleViewPanel panel = (SingleViewPanel) windowInfo.getTag().getTag();
                // Example: the focus and tile 3 both stream camera Y, so the count reaches 2 and
                // this returns; with only the focus, the count ends at 1 and Y is removed.
                if (panel.isPreviewStream() && panel.getCameraInfo().getId().equals(mCameraInfo.getId())) {
                    count++;
                    if (count >= 2) {
                        return;
                    }
                }
            }
            if (count < 2) {
                RecentPlayDao dao = new RecentPlayDao();
                dao.setCameraID(mCameraInfo.getId());
                realPlayScrollView.mCustomerHorizonListviewAdapter.removeData(dao);
            }
        }
    }

    /**
     * 返回当前的播放状态
     */
    private RealplayStatusEnum getCurrentPlayStatus() {
        // With no focused panel the status is STOP, which callers treat as free to start.
        return focusSingleViewPanel != null ? focusSingleViewPanel.getCurrentPlayStatus() : RealplayStatusEnum.STOP;
    }

    /**
     * 切换到竖屏
     */
    private void toPortraitBtnOnClick() {
        // Mirrors toLandBtnOnClick: full alpha, then after 200 ms the countdown restarts, panels
        // switch to portrait, the refresh exit button hides, the bars hide and the surface returns
        // to 4:3. After 1500 ms alpha drops to 0.5.
        setPlayerAlph(1.0f);
        // The layout change is delayed by 200 ms like the landscape path.
        mSurfaceViewRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                startTimer();
                CLog.i(TAG, "toPortraitBtnOnClick isMultiView:" + isMultiView);
                //设置为竖屏回放，即每个界面占比正常
                switchViewMode(!isMultiView, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The refresh exit button belongs to landscape only, so it is hidden on the way
                // back.
                mFullRefreshExitBtn.setVisibility(View.INVISIBLE);
                hideTitleAndControlViews();
                setupPortraitSurfaceViewRL();
            }
        }, 200);
        // Alpha 0.5 follows 1500 ms after the click.
        mSurfaceViewRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayerAlph(0.5f);
            }
        }, 1500);
    }

    /**
     * 资源重新选择界面消失回调
     */
    @Override
    public void onDialogDismissListener() {
        // Both the camera select window and the collect dialog register this fragment as dismiss
        // listener. Clearing the select window makes the next resourceRLOnClick build a new one.
        mCameraSelectWindow = null;
        // The tab title comes back only in portrait; in landscape it stays hidden.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //把Tab标签重新显示
            setTabTitleVisible(View.VISIBLE);
        } else {
            setTabTitleVisible(View.GONE);
        }
    }

    /**
     * 获取最近用过的所有相机信息
     */
    private void getAllRecentPlayResource() {
        // Called while setupViews builds the recent strip, when the focus is panel 0; results come
        // back through queryRecentPlayInfoSuccess.
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.getAllRecentPlayResource();
        }
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        // Shows the loading state only on the focused tile.
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.showLoading();
        }
    }

    /**
     * 设置停止录像和对讲的操作
     *
     * @param action 给定的后续操作
     */
    public void setRecordAndTalkOff(final Runnable action) {
        // Stops record at once and, if talking, stops talk on a worker thread, running the action
        // on the UI thread afterward. Without talk the action runs at once. The talk UI reset
        // below happens right away in both cases.
        if (focusSingleViewPanel != null) {
            // Both record buttons are turned off once the focused panel reports recording.
            if (focusSingleViewPanel.isRecording()) {
                focusSingleViewPanel.stopRecord();
                //更新按钮状态
                realPlayScrollView.mRecordSwitchBtn.setButtonOff();
                bottomView.mFullRecordSwitchBtn.setButtonOff();
                //停止播放器录像
                focusSingleViewPanel.stopRecord();
            }
            // The wait dialog shown here is not hidden by this method; the action or a later talk
            // callback closes it.
            if (focusSingleViewPanel.isTalking()) {
                showWaitDialog(getActivity().getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
                // If the activity is gone when stopTalk returns, or the action is null, nothing is
                // posted back.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        focusSingleViewPanel.stopTalk(true);
                        Activity activity = getActivity();
                        // runOnUiThread makes the action touch views only on the UI thread.
                        if (action != null && activity != null) {
                            activity.runOnUiThread(action);
                        }
                    }
                });
            } else if (action != null) {
                action.run();
            }
            // talkOff, the talk buttons and the mark reset run at once, before a worker stopTalk
            // has finished.
            focusSingleViewPanel.talkOff();
            //更新按钮显示
            realPlayScrollView.mTalkSwitchBtn.setButtonOff();
            bottomView.mFullTalkSwitchBtn.setButtonOff();
            //对讲标示动画结束及隐藏
            focusSingleViewPanel.getRecordAndTalkMarkRL().clearAnimation();
            focusSingleViewPanel.getRecordAndTalkMarkRL().setVisibility(View.GONE);
            focusSingleViewPanel.getTalkMarkRL().setVisibility(View.GONE);
            focusSingleViewPanel.hideWaterPicture();
        }
    }

    /**
     * 停止所有的录像和对讲
     */
    public void setAllRecordAndTalkOff() {
        // Stops talk and recording on every panel. stopTalk(true) runs on the calling thread here,
        // unlike the worker-thread paths elsewhere.
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                if (panel.isTalking()) {
                    // The talk buttons are turned off whenever any panel was talking, whichever
                    // panel is focused.
                    panel.stopTalk(true);
                    realPlayScrollView.mTalkSwitchBtn.setButtonOff();
                    bottomView.mFullTalkSwitchBtn.setButtonOff();
                }
                if (panel.isRecording()) {
                    panel.stopRecord();
                }
            }
        }
    }

    /**
     * 数字回放提示点击后隐藏
     */
    private void handleDigitalTipHide() {
        // Acts only while the tip is visible. It re-enables the digital switch, hides the tip and
        // stores is_first_digital as false, so the first-use tip is not shown again.
        if (focusSingleViewPanel != null && focusSingleViewPanel.getDigitalTipRL().getVisibility() == View.VISIBLE) {
            realPlayScrollView.mDigitalSwitchBtn.setEnabled(true);
            focusSingleViewPanel.getDigitalTipRL().setVisibility(View.INVISIBLE);
            // This preference is also read in functionDigitalOnClick to decide whether
            // showDigitalTip runs.
            SharePrefenceUtil.putValue(getActivity(), "is_first_digital", false);
        }
    }

    /**
     * Puts the shared controls back to idle for the focused panel: confirm dialog closed, bars
     * hidden, gestures on, panel views reset, mode popup closed, sound and talk buttons off.
     * Finally it checks whether the refresh exit button is needed.
     */
    protected void resetViews() {
        CLog.i(TAG, "resetViews.");
        // Closes any confirm dialog still open so a reset does not leave a stale prompt.
        CustomerDialog.dismissConfirmDialog(mConfirmDialog);
        hideTitleAndControlViews();
        mRealPlayView.needGesture(true);
        mRealPlayView.setOnItemLongClickListener(this);
        if (focusSingleViewPanel != null) {
            focusSingleViewPanel.resetViews();
        }
        hideModePopWindow();
        // Both sound buttons turn off only when the portrait sound button is on.
        if (bottomView.mSoundSwitchBtn.getButtonState()) {
            bottomView.mSoundSwitchBtn.setButtonOff();
            bottomView.mFullSoundSwitchBtn.setButtonOff();
        }
        handleDigitalTipHide();
        // The digital switch and the zoom listener are cleared only in portrait; landscape leaves
        // them as they are.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (realPlayScrollView.mDigitalSwitchBtn.getButtonState()) {
                if (focusSingleViewPanel != null) {
                    focusSingleViewPanel.getSurfaceView().setOnZoomListener(null);
                }
                realPlayScrollView.mDigitalSwitchBtn.setButtonOff();
            }
        }
        // The portrait talk switch is turned off unconditionally.
        realPlayScrollView.mTalkSwitchBtn.setButtonOff();
        showFullExit();
    }

    /**
     * Closes the mode popup if one is open, restarts the countdown and unchecks the mode buttons.
     * Any exception is caught and ignored.
     */
    public void hideModePopWindow() {
        if (mModePopWin != null) {
            try {
                // PopupWindow.dismiss calls the dismiss listener set in showModePopWindow, which
                // does the same reset steps as the lines below.
                mModePopWin.dismiss();
                mModePopWin = null;
                cancelTimer();
                startTimer();
                setModeBtnUnCheck();
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        // Does nothing before the first startTimer, since the timer is created there.
        if (mTitleTimer != null) {
            mTitleTimer.cancelTime();
        }
    }

    /**
     * 启动定时器消失标题
     */
    public void startTimer() {
        // The timer is created on the first call and reused afterwards.
        if (mTitleTimer == null) {
            mTitleTimer = new TimerUtil();
        }
        // The mode is checked when the timer fires, not when it starts: a panel in digital mode at
        // that moment gets HIDE_DIGITAL_TIP, else HIDE_TITLE_AND_CONTROL.
        mTitleTimer.startTime(new Runnable() {
            @Override
            public void run() {
                // Both messages go through sendMsg to MyTimerHandler, so the view changes run on
                // the handler's looper thread.
                if (focusSingleViewPanel != null && focusSingleViewPanel.isDigital()) {//数字回放发送指令隐藏提示
                    sendMsg(HIDE_DIGITAL_TIP, "");
                } else {
                    sendMsg(HIDE_TITLE_AND_CONTROL, "");
                }
            }
        }, HIDE_TITLE_DELAY_TIME);
    }

    /**
     * 发送消息
     */
    private void sendMsg(int what, Object o) {
        // Message.obtain takes a message from the shared pool; obj is set but the handler reads
        // only what.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = o;
        // Before initData creates the handler the message is dropped.
        if (mTimerHandler != null) {
            mTimerHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the mode-open flag and sets both mode buttons back to their unselected text color and
     * border.
     */
    private void setModeBtnUnCheck() {
        mIsModeBtnOn = false;
        bottomView.mModeTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
        bottomView.mModeTxt.setBackgroundResource(R.drawable.realplay_mode_btn_shape);
        bottomView.mFullModeTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
        bottomView.mFullModeTxt.setBackgroundResource(R.drawable.realplay_mode_btn_shape);
    }

    /**
     * With no activity attached, portrait is returned so orientation checks still have a value.
     */
    public int getRequestedOrientation() {
        return getActivity() != null ? getActivity().getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Hides the root of each bar; which sublayout shows inside is set separately by showLand,
     * showPortrait or showTitleAndControlViews.
     */
    protected void hideTitleAndControlViews() {
        titleView.setTitleVisibility(View.GONE);
        bottomView.setBottomVisible(View.GONE);
    }

    /**
     * Shows the bar roots without changing their portrait or landscape sublayouts.
     */
    protected void showTitleAndControlViews() {
        titleView.setTitleVisibility(View.VISIBLE);
        bottomView.setBottomVisible(View.VISIBLE);
    }

    /**
     * 改变当前播放的相机
     *
     * @param cameraInfo
     */
    private void changeCamera(CameraInfo cameraInfo) {
        // Switches the focused panel to a new camera. It leaves digital mode, turns gestures on,
        // shows loading, resets views and applies the saved quality. Function buttons are
        // disabled, then the new camera info is stored and the stream restarts.
        CLog.d(TAG, "changeCamera");
        // Digital mode is left first so the new stream starts in normal view.
        if (focusSingleViewPanel.isDigital()) {
            focusSingleViewPanel.exitDigital();
        }
        //打开手势监听
        mRealPlayView.needGesture(true);
        mRealPlayView.setOnItemLongClickListener(this);
        // Loading is shown before resetViews; both act on the same focused panel.
        showLoading();
        resetViews();
        // setMode writes to the focused panel, so the saved quality is in place before
        // restartRealPlay.
        StreamTypeEnum modeIndex = getSPMode();//设置当前的模式为默认模式
        setMode(modeIndex);
        updateFunctionUnableViews();
        focusSingleViewPanel.hideRefreshView();
        // The new camera info is stored before restartRealPlay, which uses it.
        setCameraInfo(cameraInfo);
        focusSingleViewPanel.restartRealPlay();
        // Set after the restart begins.
        focusSingleViewPanel.setNeedAutoChangeMode(true);
    }

    /*
     *获取默认模式
     */
    public StreamTypeEnum getSPMode() {
        // Reads the saved quality with 1 as default. A value outside 0 to 2, such as 5, keeps the
        // initial NORMAL.
        int val = SharePrefenceUtil.getValue(getContext(), VIDEO_QUALITY_TYPE, 1);
        StreamTypeEnum modeIndex = StreamTypeEnum.NORMAL;
        // 0 maps to HIGH and 2 to FLUENT, the reverse of the order the popup lists them.
        switch (val) {
            case 0:
                modeIndex = StreamTypeEnum.HIGH;
                break;
            case 1:
                modeIndex = StreamTypeEnum.NORMAL;
                break;
            case 2:
                modeIndex = StreamTypeEnum.FLUENT;
                break;
        }
        return modeIndex;
    }

    /**
     * 点击画面显示或隐藏控制条
     */
    protected void surfaceViewOnClick() {
        // Toggles the bars only when the focused panel streams and is not switching quality.
        if (focusSingleViewPanel != null && focusSingleViewPanel.isPreviewStream() && !focusSingleViewPanel.isChangeStreamMode()) {
            // If either bar root shows, both hide; otherwise the countdown restarts and both show.
            if (titleView.getTitleVisibility() == View.VISIBLE || bottomView.getBottomVisibility() == View.VISIBLE) {
                hideTitleAndControlViews();
            } else {
                cancelTimer();
                startTimer();
                showTitleAndControlViews();
            }
        }
    }

    /**
     * 更新按钮的状态
     */
    public void updateFunctionViews() {
        // Enables capture, record and talk, then digital and PTZ, and hides the refresh exit
        // button.
        realPlayScrollView.mCaptureRL.setEnabled(true);
        realPlayScrollView.mRecordRL.setEnabled(true);
        realPlayScrollView.mTalkRL.setEnabled(true);
        enableDigitalAndPTZViews();
        mFullRefreshExitBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 使能数字回放与遥控
     */
    private void enableDigitalAndPTZViews() {
        // Enables digital and PTZ on both the scroll area and the full-screen bar;
        // confirmModeChange disables these same views.
        realPlayScrollView.mDigitalRL.setEnabled(true);
        realPlayScrollView.mDigitalSwitchBtn.setEnabled(true);
        bottomView.mFullDigitalImgBtn.setEnabled(true);
        realPlayScrollView.mPTZRL.setEnabled(true);
        bottomView.mFullPTZImgBtn.setEnabled(true);
    }

    /**
     * 显示等待对话框
     */
    public void showWaitDialog(String str) {
        // A cached dialog is shown again as is, so text passed while one exists does not replace
        // the shown text.
        if (mWaitDialog == null) {
            mWaitDialog = WaitingDialog.createWaitingDialog(getActivity(), str);
        }
        mWaitDialog.show();
    }

    /**
     * 隐藏等待对话框
     */
    public void hideWaitDialog() {
        // Dismisses and drops the dialog only when it is showing; a cached dialog that is not
        // showing stays cached.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    //-------------------- 以下方法为二维surfaceView所采用 -------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // updateSelectViewIndex returns true when focus moved or the index was out of range, and
        // the click ends there. A tap on the tile that already has focus returns false and toggles
        // the bars.
        boolean ret = updateSelectViewIndex(position);
        if (ret) {
            return;
        }
        // Bar toggling is skipped in PTZ mode and while the quality is switching.
        if (focusSingleViewPanel != null) {
            if (!focusSingleViewPanel.ptzViewPanel.isPTZMode() && !focusSingleViewPanel.isChangeStreamMode()) {
                surfaceViewOnClick();
            }
        }
    }

    /**
     * A long press starts a drag: resource, frame switch and collect are disabled, function
     * buttons too, the pressed tile takes focus and the bars hide. onItemClickUp turns them back
     * on.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CLog.i(TAG, "onItemLongClick");
        // These three stay disabled until onItemClickUp re-enables them.
        realPlayScrollView.mResourceRL.setEnabled(false);
        realPlayScrollView.mSwitchFrameBtn.setEnabled(false);
        realPlayScrollView.mCollectRL.setEnabled(false);
        updateFunctionUnableViews();
        // Focus moves to the pressed tile, so a drop on the delete zone stops that tile's stream.
        updateSelectViewIndex(position);
        cancelTimer();
        hideTitleAndControlViews();
        return true;
    }

    /**
     * 更新当前面板的指向数字
     *
     * @param position
     * @return 点击的是当前已选中的面板时返回false，其余情况返回true
     */
    private boolean updateSelectViewIndex(int position) {
        // Moves focus to position. Out-of-range indexes return true and change nothing; the same
        // index returns false; any other valid index moves focus and returns true.
        boolean handled;
        // Both indexes must be below the list size and the current index not negative; with an
        // empty list this is false and the method returns true.
        if (singlePlayViewSelectIndex > -1 && dataList != null && dataList.size() > position && dataList.size() > singlePlayViewSelectIndex) {
            // A tap on the focused tile returns false so the caller can toggle the bars.
            if (singlePlayViewSelectIndex == position) {//相同列表
                handled = false;
            } else {
                //恢复之前选择中的样式
                SingleViewPanel lastPanel = (SingleViewPanel) dataList.get(singlePlayViewSelectIndex).getTag().getTag();
                lastPanel.getSurfaceView().setZOrderMediaOverlay(false);//防止透明度
                // The old tile loses its selected state, zoom listener and flow reporting.
                dataList.get(singlePlayViewSelectIndex).setSelected(false);
                // The old tile's zoom listener is removed so digital zoom gestures reach only the
                // new focus.
                lastPanel.cancelSurfaceViewZoomListener();
                lastPanel.setNeedCurFlow(false);
                // Open sound on the old tile is held so it can come back when that tile regains
                // focus.
                if (lastPanel.isSoundOpen() && !lastPanel.isSoundHold()) {
                    lastPanel.holdSound();
                }
                // In single view the old tile is hidden, so its recording is stopped with a toast
                // naming the camera and its stream paused.
                if (!isMultiView) {
                    if (lastPanel.isRecording()) {
                        // The toast text is built by String.format with the camera name.
                        lastPanel.stopRecord();
                        ToastUtil.showToast(getContext(), String.format(getString(R.string.realplay_record_closeedby), lastPanel.getCameraName()));
                    }
                    if (lastPanel.isPreviewStream()) {
                        lastPanel.pausePlay();
                    }
                }
                //更改选中
                dataList.get(position).setSelected(true);
                // The instanceof check guards the cast; if it fails, focus stays on the old panel.
                if (dataList.get(position).getTag().getTag() instanceof SingleViewPanel) {
                    focusSingleViewPanel = (SingleViewPanel) dataList.get(position).getTag().getTag();
                }
                // Only the new focus reports current flow to the title bar.
                focusSingleViewPanel.setNeedCurFlow(true);//设置为当前激活的相机，可以更新流量
                //播放器也要拿到
                if (focusSingleViewPanel.isPreviewStream()) {
                    focusSingleViewPanel.getSurfaceView().setZOrderMediaOverlay(true);
                }
                // The adapter gets the updated selection flags before the index and shared
                // controls change.
                mWindowAdapter.updateData(dataList);
                // The index is updated before updateSelectViewState, so later clicks act on the
                // new tile.
                singlePlayViewSelectIndex = position;
                //恢复当前板块的状态
                updateSelectViewState(focusSingleViewPanel);
                CLog.i(TAG, "ischangeing stream mode:" + focusSingleViewPanel.isChangeStreamMode());
                // Bars are shown with a fresh countdown only for a streaming tile not switching
                // quality; otherwise they are hidden.
                if (focusSingleViewPanel.isPreviewStream() && !focusSingleViewPanel.isChangeStreamMode()) {
                    cancelTimer();
                    startTimer();
                    showTitleAndControlViews();
                } else {
                    hideTitleAndControlViews();
                }
                // In single view the new tile's stream was paused when it lost focus, so it
                // resumes here.
                if (!isMultiView && focusSingleViewPanel.isPreviewStream()) {
                    focusSingleViewPanel.resumePlay();
                }
                // Held sound comes back only when no panel talks anywhere in the grid.
                if (focusSingleViewPanel.isSoundHold() && getIsTalkPanel() == null) {
                    //恢复暂停的声音
                    focusSingleViewPanel.openSound();
                    bottomView.mSoundSwitchBtn.setButtonOn();
                    bottomView.mFullSoundSwitchBtn.setButtonOn();
                }
                handled = true;
            }
        } else {
            // Invalid indexes count as handled so onItemClick does not toggle the bars.
            handled = true;
        }
        return handled;
    }

    /**
     * 更新当前选中板块的适配问题
     *
     * @param curPanel
     */
    private void updateSelectViewState(SingleViewPanel curPanel) {
        // Copies the focused panel's state into the shared controls: function enable, record,
        // talk, digital, PTZ pad, camera name, collect, sound and quality label.
        if (curPanel != null) {
            // Function buttons are disabled for a tile with no stream and enabled for one that
            // streams.
            if (!curPanel.isPreviewStream()) {
                updateFunctionUnableViews();
            } else {
                updateFunctionAbleViews();
            }
            // Record and talk switches on both bars follow the panel's own flags.
            if (curPanel.isRecording()) {
                realPlayScrollView.mRecordSwitchBtn.setButtonOn();
                bottomView.mFullRecordSwitchBtn.setButtonOn();
            } else {
                realPlayScrollView.mRecordSwitchBtn.setButtonOff();
                bottomView.mFullRecordSwitchBtn.setButtonOff();
            }
            if (curPanel.isTalking()) {
                realPlayScrollView.mTalkSwitchBtn.setButtonOn();
                bottomView.mFullTalkSwitchBtn.setButtonOn();
            } else {
                realPlayScrollView.mTalkSwitchBtn.setButtonOff();
                bottomView.mFullTalkSwitchBtn.setButtonOff();
            }
            // A panel left in digital mode enters it again and restarts the countdown; otherwise
            // its zoom listener is removed and the switch turned off.
            if (curPanel.isDigital()) {//数字回放
                curPanel.enterDigital();
                startTimer();
                realPlayScrollView.mDigitalSwitchBtn.setButtonOn();
            } else {
                //关闭监听
                curPanel.cancelSurfaceViewZoomListener();
                realPlayScrollView.mDigitalSwitchBtn.setButtonOff();
            }
            // The PTZ pad shows with its enter animation only if it was not already visible; a
            // panel outside PTZ mode hides the pad.
            if (curPanel.ptzViewPanel.isPTZMode()) {//遥控状态
                if (realPlayPTZView.getVisibility() != View.VISIBLE) {
                    realPlayPTZView.setRealPlayPTZViewVisible(View.VISIBLE);
                    if (mShowPTZAnimation != null) {
                        realPlayPTZView.rootView.startAnimation(mShowPTZAnimation);
                    }
                }
            } else {
                if (!curPanel.ptzViewPanel.isPTZMode()) {
                    realPlayPTZView.setRealPlayPTZViewVisible(View.GONE);
                }
            }
            //设置相机名称
            titleView.mCameraNamaTv.setText(curPanel.getCameraName());
            titleView.mFullCameraNamaTv.setText(curPanel.getCameraName());
            // The collect switches on both bars follow the panel's collect flag.
            if (curPanel.isCollect()) {
                bottomView.mCollectSwitchBtn.setButtonOn();
                bottomView.mFullCollectSwitchBtn.setButtonOn();
            } else {
                bottomView.mCollectSwitchBtn.setButtonOff();
                bottomView.mFullCollectSwitchBtn.setButtonOff();
            }
            // The sound buttons show on only when sound is open and not held; held sound counts as
            // off.
            if (!curPanel.isSoundOpen() || curPanel.isSoundHold()) {
                bottomView.mFullSoundSwitchBtn.setButtonOff();
                bottomView.mSoundSwitchBtn.setButtonOff();
            } else {
                bottomView.mFullSoundSwitchBtn.setButtonOn();
                bottomView.mSoundSwitchBtn.setButtonOn();
            }
            // The quality label and the panel's mode index are rewritten from the panel's current
            // mode.
            setMode(curPanel.getCurrentMode());
        }
    }

    /**
     * Swaps the WindowInfo entries at the two indexes and moves focus to the tile dropped at
     * newIndex; negative indexes are ignored.
     */
    @Override
    public void onRearrange(int oldIndex, int newIndex) {
        // Negative indexes mark a drop outside the grid and are ignored.
        if (oldIndex >= 0 && newIndex >= 0) {
            if (dataList != null) {
                // Both entries are read from the adapter before the list changes.
                WindowInfo<View> oldInfo = mWindowAdapter.getItem(oldIndex);
                WindowInfo<View> newInfo = mWindowAdapter.getItem(newIndex);
                // Any exception from the list work is caught and printed, leaving the list as far
                // as it got.
                try {
                    //处理手势报错问题
                    dataList.get(singlePlayViewSelectIndex).setSelected(false);
                    // The old selection flag is cleared before the swap.
                    oldInfo.setSelected(true);
                    // Trace with [A,B,C,D], old 0, new 2: remove A gives [B,C,D], insert at 2
                    // gives [B,C,A,D], remove C gives [B,A,D], insert at 0 gives [C,B,A,D], so A
                    // and C have swapped places.
                    dataList.remove(oldInfo);
                    dataList.add(newIndex, oldInfo);
                    dataList.remove(newInfo);
                    dataList.add(oldIndex, newInfo);
                    newInfo.setSelected(true);
                    // Focus then moves to the new index and the stored index is set to match.
                    updateSelectViewIndex(newIndex);
                    singlePlayViewSelectIndex = newIndex;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Toggles between one tile and the grid at position, updates isMultiView, both frame buttons
     * and the long-click time, then moves focus to position. The frame buttons call this with the
     * current index.
     */
    @Override
    public void onDoubleClick(int position) {
        // A grid with one row means single view, so this press goes back to 2x2; otherwise it goes
        // to single view.
        if (mRealPlayView.getRowCount() == 1) {//单个view-----》四个界面
            changeToMultiView(position);
            this.isMultiView = true;
            bottomView.mFullRemainBtn.setButtonOff();
            realPlayScrollView.mSwitchFrameBtn.setButtonOff();
            // The long-click delay is switched to suit the new layout.
            mRealPlayView.changeLongClickTime(true);
        } else {
            // changeToSingleView runs before focus moves, so its first-use tip check uses the
            // panel that was focused before.
            changeToSingleView(position);
            this.isMultiView = false;
            bottomView.mFullRemainBtn.setButtonOn();
            realPlayScrollView.mSwitchFrameBtn.setButtonOn();
            mRealPlayView.changeLongClickTime(false);
        }
        // Focus moves after the layout change; the stored index is then set even when the position
        // was already focused.
        updateSelectViewIndex(position);
        singlePlayViewSelectIndex = position;
    }

    /**
     * 改变为多页面显示
     *
     * @param position
     */
    private void changeToMultiView(int position) {
        // Switches every panel to grid mode, sets 2x2, marks all tiles small and unselected, and
        // resumes streams on every tile except position. Then it selects position, or tile 0 when
        // position is out of range.
        if (dataList != null) {
            //拿到二维数据
            ArrayList<WindowInfo<View>> list = dataList;
            //设置为多视频播放
            switchViewMode(false, getRequestedOrientation());
            //四个视频播放
            mRealPlayView.setRowColNum(ROW, COL);
            // The tile at position is skipped because it already plays.
            int index = 0;
            for (WindowInfo<View> info : list) {
                // isSmall marks grid mode; onPageSelected reads it on the first tile.
                info.setSmall(true);
                info.setSelected(false);
                // Streams paused by changeToSingleView are resumed here.
                if (index != position) {//恢复其他窗口的预览
                    SingleViewPanel panel = (SingleViewPanel) info.getTag().getTag();
                    if (panel.isPreviewStream()) {
                        panel.resumePlay();
                    }
                }
                index++;
            }
            //判断当前界面的选中项
            if (position > -1 && position < list.size()) {//找到了
                // Example: getSelectPanelIndex returns 4 for a panel not found, so tile 0 is
                // selected instead.
                list.get(position).setSelected(true);
            } else if (!list.isEmpty()) {
                list.get(0).setSelected(true);
            }
            // The adapter is refreshed before the view pages to position.
            mWindowAdapter.updateData(list);
            // The grid is paged to position even when position was out of range and tile 0 was
            // selected.
            mRealPlayView.setCurrentItem(position);
        }
    }

    /**
     * 恢复到单视频模式下的播放回放
     *
     * @param position
     */
    private void changeToSingleView(int position) {
        // The first-use tip shows only while the preference is still true and the panel is in
        // neither digital nor PTZ mode; the preference is then stored false.
        if (SharePrefenceUtil.getValue(getContext(), FIRST_CHANGE_PANEL, true)) {
            // Digital and PTZ entry switch to single view too, but they do not consume the
            // one-time tip.
            if (!focusSingleViewPanel.isDigital() && !focusSingleViewPanel.ptzViewPanel.isPTZMode()) {
                // Written before the tip shows, so it is not shown again on later switches.
                SharePrefenceUtil.putValue(getContext(), FIRST_CHANGE_PANEL, false);
                focusSingleViewPanel.showSingTip();
            }
        }
        // Sets panels to single mode and the view to 1x1, pauses other streaming tiles and stops
        // their recording, then refreshes the adapter and pages to position.
        if (dataList != null) {
            //拿到二维数据
            ArrayList<WindowInfo<View>> list = dataList;
            //设置为单视频播放
            switchViewMode(true, getRequestedOrientation());
            //一个视频播放
            mRealPlayView.setRowColNum(1, 1);
            // index follows the loop so the tile at position keeps playing and recording.
            int index = 0;
            StringBuilder sb = new StringBuilder("");
            for (WindowInfo<View> info : list) {
                info.setSmall(false);
                // Other tiles are hidden in single view, so their streams pause and recordings
                // stop.
                if (index != position) {
                    SingleViewPanel panel = (SingleViewPanel) info.getTag().getTag();
                    if (panel.isPreviewStream()) {
                        panel.pausePlay();
                    }
                    // Names of stopped recordings are collected for a single toast, each followed
                    // by a comma.
                    if (panel.isRecording()) {//优先处理录像，自动关闭录像
                        panel.stopRecord();
                        sb.append(panel.getCameraName()).append(",");
                    }
                }
                index++;
            }
            // The toast appears only if at least one recording was stopped.
            if (sb.length() > 0) {
                // The trailing comma is cut: "A,B," becomes "A,B".
                sb.setLength(sb.length() - 1);//去掉最后的逗号
                ToastUtil.showToast(getContext(), String.format(getString(R.string.realplay_record_closeedby), sb.toString()));
            }
            mWindowAdapter.updateData(list);
            mRealPlayView.setCurrentItem(position);
        }
    }

    /**
     * 切换所有面板的显示模式
     *
     * @param isSingle    true表示一个视频播放，false表示多视频播放
     * @param orientation 屏幕方向
     */
    public void switchViewMode(boolean isSingle, int orientation) {
        // Passes the same single or grid flag and orientation to every panel.
        if (dataList != null) {
            for (WindowInfo<View> view : dataList) {
                SingleViewPanel panel = (SingleViewPanel) view.getTag().getTag();
                panel.switchViewMode(isSingle, orientation);
            }
        }
    }

    /**
     * Shows the delete zone on top of other views and sets its icon from the drag's top edge.
     */
    @Override
    public void onDragStart(int top) {
        // bringToFront keeps the zone above the grid during the drag.
        mDeleteRL.setVisibility(View.VISIBLE);
        mDeleteRL.bringToFront();
        setDeleteResource(top);
    }

    /**
     * Chooses the delete icon by whether the dragged tile's top is inside the zone.
     */
    private void setDeleteResource(int top) {
        // A top greater than the zone height gives the normal icon, and anything at or above the
        // zone's bottom gives the selected one. Example: zone height 120 px, top 80, so the
        // selected icon shows.
        if (top > mDeleteRL.getHeight()) {
            mDeleteImgBtn.setImageResource(R.mipmap.realplay_delete_bg);
        } else {
            mDeleteImgBtn.setImageResource(R.mipmap.realplay_delete_bg_sel);
        }
    }

    /**
     * Updates the icon on each drag move.
     */
    @Override
    public void onDragging(int top) {
        setDeleteResource(top);
    }

    /**
     * Hides the zone. A drop with top at or above the zone's bottom and a valid index stops the
     * focused tile, which the long press made the dragged one. Returns true only then.
     */
    @Override
    public boolean onDragEnd(int top, int index) {
        // Hidden first, whether the drop stops the stream or not.
        mDeleteRL.setVisibility(View.INVISIBLE);
        boolean stop = false;
        // Uses the same height test as setDeleteResource, so the selected icon means the drop
        // stops the stream.
        if (top <= mDeleteRL.getHeight()) {//停止
            if (dataList != null && index > -1 && index < dataList.size()) {
                // Goes through stopBtnOnClick, so an active record or talk still asks for
                // confirmation first.
                stopBtnOnClick();
                stop = true;
            }
        }
        return stop;
    }

    //-------------------- 以下为滚动view监听 --------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page changes move focus only in single view or with an empty list. In the grid the first
     * tile is marked small, so paging leaves focus alone.
     */
    @Override
    public void onPageSelected(int position) {
        // With an empty list, updateSelectViewIndex sees no valid index and changes nothing.
        if (dataList == null || dataList.isEmpty() || !dataList.get(0).isSmall()) {
            updateSelectViewIndex(position);
        }
    }

    /**
     * No handling is needed for scroll state changes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示全屏退出按钮
     */
    public void showFullExit() {
        // In landscape the refresh exit button shows only when no panel streams; in portrait it is
        // hidden.
        CLog.i(TAG, "showFullExit().");
        // With no stream there are no bars to leave full screen, so this button gives the way
        // back.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // One streaming panel is enough to keep the button hidden; the loop stops at the
            // first.
            boolean showRefresh = true;
            if (dataList != null) {
                for (WindowInfo<View> window : dataList) {
                    SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                    if (panel.isPreviewStream()) {
                        showRefresh = false;
                        break;
                    }
                }
            }
            if (showRefresh) {//当前整个界面没有任何预览流才显示
                mFullRefreshExitBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mFullRefreshExitBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends a long press: function buttons are enabled again if the focused tile streams, and the
     * three buttons disabled in onItemLongClick are enabled again.
     */
    @Override
    public void onItemClickUp(int position) {
        // A tile with no stream keeps its function buttons disabled.
        if (focusSingleViewPanel != null && focusSingleViewPanel.isPreviewStream()) {
            updateFunctionAbleViews();
        }
        // These three are enabled regardless of stream state.
        realPlayScrollView.mSwitchFrameBtn.setEnabled(true);
        realPlayScrollView.mResourceRL.setEnabled(true);
        realPlayScrollView.mCollectRL.setEnabled(true);
    }

    /**
     * Key in lastStateMap for the panel whose talk was paused by soundBtnOnClick; the sound open
     * callbacks restart that talk and remove the entry.
     */
    private final static int LAST_TALK_PANEL = 1;

    /**
     * 更改设置画面质量的接口
     *
     * @param mode
     */
    protected void setMode(StreamTypeEnum mode) {
        // Stores the mode and mode index on the focused panel and sets both quality labels; a mode
        // outside the three known values only sets the current mode.
        if (focusSingleViewPanel != null) {
            // The current mode is set before the branch, so even an unknown mode is stored.
            focusSingleViewPanel.setCurrentMode(mode);
            if (mode == StreamTypeEnum.FLUENT) {//流畅
                focusSingleViewPanel.setModeIndex(StreamTypeEnum.FLUENT);
                bottomView.mModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_fluent));
                bottomView.mFullModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_fluent));
            } else if (mode == StreamTypeEnum.NORMAL) {//普通
                focusSingleViewPanel.setModeIndex(StreamTypeEnum.NORMAL);
                bottomView.mModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_normal));
                bottomView.mFullModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_normal));
            } else if (mode == StreamTypeEnum.HIGH) {//高清
                focusSingleViewPanel.setModeIndex(StreamTypeEnum.HIGH);
                bottomView.mModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_high));
                bottomView.mFullModeTxt.setText(getActivity().getResources().getString(R.string.realplay_mode_high));
            }
        }
    }

    /**
     * 显示控制标题
     *
     * @param orientation 显示横屏或竖屏所需的变量
     */
    public void showTitleAndControlViews(int orientation, String cameraName, boolean mIsCollected) {
        // Chooses the portrait or full-screen sublayouts of both bars by orientation; any value
        // other than portrait counts as landscape.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {//竖屏
            titleView.mTitleRL.setVisibility(View.VISIBLE);
            bottomView.mControlRL.setVisibility(View.VISIBLE);
            titleView.mFullTitleRL.setVisibility(View.GONE);
            bottomView.mFullControlRL.setVisibility(View.GONE);
        } else {//横屏
            titleView.mFullTitleRL.setVisibility(View.VISIBLE);
            bottomView.mFullControlRL.setVisibility(View.VISIBLE);
            titleView.mTitleRL.setVisibility(View.GONE);
            bottomView.mControlRL.setVisibility(View.GONE);
        }
        // Mode-change tips are hidden so they do not overlap the bars.
        focusSingleViewPanel.getModeChangeTipRL().setVisibility(View.GONE);
        focusSingleViewPanel.getModeChangeSuccessTipRL().setVisibility(View.GONE);
        titleView.mCameraNamaTv.setText(cameraName);
        // Both stop buttons are set to on whenever the bars are built.
        bottomView.mStopSwitchBtn.setButtonOn();
        titleView.mFullCameraNamaTv.setText(cameraName);
        bottomView.mFullStopSwitchBtn.setButtonOn();
        // The collect switches on both bars follow mIsCollected as passed by the caller.
        if (mIsCollected) {//已收藏
            bottomView.mCollectSwitchBtn.setButtonOn();
            bottomView.mFullCollectSwitchBtn.setButtonOn();
        } else {
            bottomView.mCollectSwitchBtn.setButtonOff();
            bottomView.mFullCollectSwitchBtn.setButtonOff();
        }
    }

    /**
     * 停止相机播放
     */
    private void stopRealplay() {
        // Stops the focused panel's recording, closes its sound, hides the bars, then ends talk
        // through setRecordAndTalkOff, whose action stops the stream and resets the quality label.
        CLog.i(TAG, "stopBtnOnClick.");
        // Recording is stopped and buttons reset before setRecordAndTalkOff, which checks
        // recording again.
        if (focusSingleViewPanel.isRecording()) {
            focusSingleViewPanel.stopRecord();
            realPlayScrollView.mRecordSwitchBtn.setButtonOff();
            bottomView.mFullRecordSwitchBtn.setButtonOff();
        }
        // Only open sound that is not held is closed; held sound stays held.
        if (focusSingleViewPanel.isSoundOpen() && !focusSingleViewPanel.isSoundHold()) {
            focusSingleViewPanel.closeSound();
        }
        // Bars hide before the stream stops so no controls remain for a stopped tile.
        hideTitleAndControlViews();
        // The stream stops inside the action, so with talk on it stops only after the worker has
        // finished stopTalk.
        setRecordAndTalkOff(new Runnable() {
            @Override
            public void run() {
                // The stream stops, the label returns to the saved quality, and the refresh exit
                // button is checked again.
                focusSingleViewPanel.stopRealPlay();
                // Only the label and the focused panel's mode fields change; the stream is already
                // stopping.
                setMode(getSPMode());//显示成默认画质
                showFullExit();
            }
        });
    }

    /**
     * 点击停止按钮的处理事件
     */
    private void stopBtnOnClick() {
        //如果有对讲或者录像，显示对应的信息
        if (focusSingleViewPanel.isTalking() || focusSingleViewPanel.isRecording()) {
            // With talk or record on, a confirm dialog comes first; otherwise stopRealplay runs at
            // once.
            String confirmStr = getSetRecordAndTalkOffTip(com.ixteria.video_plugin.R.string.realplay_stop_play_confirm_txt);
            //显示确认框
            mConfirmDialog = CustomerDialog.showConfirmDialog(getActivity(), 0, confirmStr, new CustomerDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    // The wait dialog shows only when talk is on, since only talk is stopped on a
                    // worker thread.
                    if (focusSingleViewPanel.isTalking()) {
                        showWaitDialog(getActivity().getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
                    }
                    // Talk is stopped on a worker thread, under the wait dialog shown above.
                    // setRecordAndTalkOff then runs on the UI thread and finally stops the stream.
                    // Because stopTalk already ran, setRecordAndTalkOff sees no talk and runs its
                    // action right away.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checks talk again on the worker, since the state may have changed
                            // while the dialog was open.
                            if (focusSingleViewPanel.isTalking()) {
                                focusSingleViewPanel.stopTalk(true);
                            }
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setRecordAndTalkOff(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideWaitDialog();
                                            stopRealplay();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // Nothing records or talks, so there is nothing to confirm.
            stopRealplay();
        }
    }

    /**
     * 点击分享按钮的响应事件
     */
    private void sharedBtnOnClick() {
        // Panels that cannot share get a toast; otherwise the share URL is fetched in the
        // background under a wait dialog.
        if (!focusSingleViewPanel.isCanShare()) {
            Toast.makeText(getContext(), R.string.realplay_share_no_capability, Toast.LENGTH_SHORT).show();
        } else {
            // An empty text still shows the dialog; if one is cached, its earlier text remains.
            showWaitDialog("");
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread.
            new AsyncTask<Void, Void, String>() {

                // The URL is read in the background, so the panel's lookup does not block the UI
                // thread.
                @Override
                protected String doInBackground(Void... params) {
                    return focusSingleViewPanel.getSharedVideoURL();
                }

                // The wait dialog hides, then the popup opens with the URL and the presenter's
                // recent dao; a false result shows a parameter error toast.
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    hideWaitDialog();
                    // The dao is read from the presenter at this point, after the URL is fetched.
                    boolean ret = popSharedVideo(s, focusSingleViewPanel.presenter.getRecentPlayDao());
                    if (!ret) {
                        Toast.makeText(getContext(), R.string.realplay_share_param_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    /**
     * 跳出分享页面
     */
    private boolean popSharedVideo(String url, RecentPlayDao recentPlayDao) {
        // Returns false for an empty URL or missing dao; otherwise it builds the share content and
        // shows the popup at the bottom centre, returning true.
        boolean success;
        // TextUtils.isEmpty treats null and "" the same, so both fail.
        if (TextUtils.isEmpty(url) || recentPlayDao == null) {
            CLog.i(TAG, "url or recentPlayDao is null.");
            success = false;
        } else {
            // The content takes the URL, the recent dao's image path, a fixed title and a
            // description formatted with the camera name.
            ShareContentVideo shareContentPicture = new ShareContentVideo(url, recentPlayDao.getImagePath(),
                    getResources().getString(R.string.realplay_share_title),
                    String.format(getResources().getString(R.string.realplay_share_descript), recentPlayDao.getName()));
            // The popup is made once and then reused; setShareContent below swaps the content each
            // time.
            if (customPopWindow == null) {
                customPopWindow = new CustomPopupWindow(getActivity(), shareContentPicture);
            }
            // Content is set again even on first build, so the popup holds the latest share.
            customPopWindow.setShareContent(shareContentPicture);//设置分享的界面
            // The scroll area's root is used as the anchor window for the popup.
            customPopWindow.showAtLocation(realPlayScrollView.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            success = true;
        }
        return success;
    }

    /**
     * 点击声音按钮的处理事件
     */
    private void soundBtnOnClick() {
        // Restarts the countdown and refuses while any panel talks. Otherwise it closes open sound
        // on the focus, or pauses other talk, holds all open sound and opens the focused panel's
        // sound.
        cancelTimer();
        startTimer();
        // Any talking panel blocks sound, since talk and panel sound are kept apart in this
        // screen.
        if (getIsTalkPanel() != null) {//对讲界面不可开启音频
            ToastUtil.showToast(getActivity(), getActivity().getString(com.ixteria.video_plugin.R.string.realplay_talk_stop_confirm_txt));
            return;
        }
        // Open and not held means sound is playing, so the press closes it; held or closed sound
        // takes the opening branch.
        if (focusSingleViewPanel.isSoundOpen() && !focusSingleViewPanel.isSoundHold()) {
            focusSingleViewPanel.closeSound();
            //更新按钮显示状态
            bottomView.mSoundSwitchBtn.setButtonOff();
            bottomView.mFullSoundSwitchBtn.setButtonOff();
        } else {
            //停止其它的对讲并且暂时声音
            if (dataList != null) {
                // Each talking panel is saved under LAST_TALK_PANEL and paused with
                // stopTalk(false); the later sound callback restarts it.
                for (WindowInfo<View> window : dataList) {
                    SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                    // A later match overwrites the saved panel, so only the last one found is
                    // kept.
                    if (panel.isTalking()) {//暂停对讲
                        lastStateMap.put(LAST_TALK_PANEL, panel);
                        panel.stopTalk(false);
                    }
                    // Every playing sound in the grid is held before the focus opens its own, so
                    // one panel plays at a time.
                    if (panel.isSoundOpen() && !panel.isSoundHold()) {
                        panel.holdSound();
                    }
                }
                // 开启当前的按钮
                focusSingleViewPanel.openSound();
                //更新按钮显示状态
                bottomView.mSoundSwitchBtn.setButtonOn();
                bottomView.mFullSoundSwitchBtn.setButtonOn();
            }
        }
    }

    /**
     * 点击收藏按钮的处理方法
     */
    private void collectBtnOnClick() {
        // Restarts the countdown and toggles collect from the portrait collect switch state.
        cancelTimer();
        startTimer();
        // The portrait switch decides, even when the press came from the full-screen switch.
        if (bottomView.mCollectSwitchBtn.getButtonState()) {
            cancelCollectCamera();
        } else {
            collectCamera();
        }
    }

    /**
     * Opens the collect dialog over the surface for the focused camera; on success every panel
     * with the same camera id is marked collected.
     */
    private void collectCamera() {
        // The success callback reads the focused panel's camera when it fires, which may differ if
        // focus moved meanwhile.
        CameraCollectedDialog.build(getActivity(), mSurfaceViewRL, getCameraInfo(), new OnCollectedCameraSuccessListener() {
            @Override
            public void onCollectCameraSuccess(String groupId) {
                updateAllPanelCollectState(focusSingleViewPanel.getCameraInfo(), true);
            }
        });
    }

    /**
     * Marks every panel whose camera id matches as collected or not, and updates both collect
     * switches when the focused panel matches. Null input or an empty id does nothing.
     */
    private void updateAllPanelCollectState(CameraInfo cameraInfo, boolean isCollected) {
        // Panels with null camera info or empty ids are skipped inside the loop.
        if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getId())) {
            return;
        }
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                // Example: tiles 1 and 3 show camera id K, so both change and the switches follow
                // only if the focus is 1 or 3.
                if (panel.getCameraInfo() != null && !TextUtils.isEmpty(panel.getCameraInfo().getId()) && panel.getCameraInfo().getId().equals(cameraInfo.getId())) {
                    panel.setCollect(isCollected);//收藏
                    // The flag goes on the passed cameraInfo object, not on each panel's own
                    // camera info.
                    cameraInfo.setCollectedFlag(!isCollected ? CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal() : CollectFlagEnum.COLLECT_CAMERA.ordinal());
                    // Shared switches change only when the matching panel has focus.
                    if (panel == focusSingleViewPanel) {
                        if (isCollected) {
                            bottomView.mCollectSwitchBtn.setButtonOn();
                            bottomView.mFullCollectSwitchBtn.setButtonOn();
                        } else {
                            bottomView.mCollectSwitchBtn.setButtonOff();
                            bottomView.mFullCollectSwitchBtn.setButtonOff();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the camera version but matches by group id, and writes the flag onto each matching
     * panel's own camera info.
     */
    private void updateAllPanelCollectState(GroupInfo groupInfo, boolean isCollected) {
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getGroupId())) {
            return;
        }
        if (dataList != null) {
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                // Panels with no group id are skipped, so an empty group never matches.
                if (panel.getCameraInfo() != null && !TextUtils.isEmpty(panel.getCameraInfo().getGroupId()) && panel.getCameraInfo().getGroupId().equals(groupInfo.getGroupId())) {
                    panel.setCollect(isCollected);
                    // NOT_COLLECT_CAMERA for false, COLLECT_CAMERA for true, stored as ordinals.
                    panel.getCameraInfo().setCollectedFlag(!isCollected ? CollectFlagEnum.NOT_COLLECT_CAMERA
                            .ordinal() : CollectFlagEnum.COLLECT_CAMERA.ordinal());
                    if (panel == focusSingleViewPanel) {
                        if (isCollected) {
                            bottomView.mCollectSwitchBtn.setButtonOn();
                            bottomView.mFullCollectSwitchBtn.setButtonOn();
                        } else {
                            bottomView.mCollectSwitchBtn.setButtonOff();
                            bottomView.mFullCollectSwitchBtn.setButtonOff();
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消收藏相机
     */
    private void cancelCollectCamera() {
        showWaitDialog(getActivity().getResources().getString(com.ixteria.video_plugin.R.string.realplay_cancel_collect_camera_wait_dialog_txt));
        focusSingleViewPanel.cancelCollectCamera();
    }

    /**
     * 设置当前的流量
     */
    public void setCurFlow(String flow) {
        // Current flow goes to both the portrait and full-screen titles.
        titleView.mCurrentFlowTv.setText(flow);
        titleView.mFullCurrentFlowTv.setText(flow);
    }

    /**
     * 设置总流量
     */
    public void setTotalFlow(String flow) {
        // Total flow goes to both titles the same way.
        titleView.mAllFlowTv.setText(flow);
        titleView.mFullAllFlowTv.setText(flow);
    }

    /**
     * For the focused panel, the sound buttons return to off, any talk paused by soundBtnOnClick
     * restarts, and the saved entry is removed.
     */
    public void updateOpenSoundFailView(SingleViewPanel panel){
        if (focusSingleViewPanel == panel) {
            //更新按钮状态
            bottomView.mSoundSwitchBtn.setButtonOff();
            bottomView.mFullSoundSwitchBtn.setButtonOff();
            // The talk saved under LAST_TALK_PANEL restarts because the sound that replaced it
            // failed to open.
            SingleViewPanel lastPanel = lastStateMap.get(LAST_TALK_PANEL);
            if (lastPanel != null) {
                lastPanel.startTalk();
            }
            // Removed even when nothing was saved, leaving the map empty for the next sound press.
            lastStateMap.remove(LAST_TALK_PANEL);
        }
    }

    /**
     * Close failed, so sound still plays; both buttons return to on for the focused panel.
     */
    public void  updateCloseSoundFailView(SingleViewPanel panel){
        if (focusSingleViewPanel == panel) {
            bottomView.mSoundSwitchBtn.setButtonOn();
            bottomView.mFullSoundSwitchBtn.setButtonOn();
        }
    }

    /**
     * Restarts any talk saved by soundBtnOnClick, without checking which panel opened sound, and
     * clears the entry.
     */
    public void updateOpenSoundSuccessView(){
        SingleViewPanel lastPanel = lastStateMap.get(LAST_TALK_PANEL);
        if (lastPanel != null) {
            lastPanel.startTalk();
        }
        lastStateMap.remove(LAST_TALK_PANEL);
    }

    /**
     * 点击模式按钮的处理事件
     */
    private void modeBtnOnClick() {
        // Hard decode refuses quality change with a toast. Otherwise the countdown stops, the bars
        // show, and the popup opens or the button is unchecked and the countdown restarts.
        if (focusSingleViewPanel.isHardDecode()) {//硬解
            ToastUtil.showToast(getActivity(), R.string.realplay_hard_decord_not_support_mode, "");
        } else {//可以弹出的对话框
            // The countdown stops so the bars stay visible while the popup is open.
            cancelTimer();
            showTitleAndControlViews(getRequestedOrientation(), titleView.mCameraNamaTv.getText().toString(), bottomView.mCollectSwitchBtn.getButtonState());
            // mIsModeBtnOn is set by setModeBtnCheck and cleared by setModeBtnUnCheck, including
            // from the popup's dismiss listener.
            if (!mIsModeBtnOn) {
                setModeBtnCheck();
                showModePopWindow();
            } else {
                // The second press only unchecks and restarts the countdown; the popup itself is
                // closed through its own dismiss path.
                setModeBtnUnCheck();
                startTimer();
            }
        }
    }

    /*
     *切换清晰度
     *@param mode 将要切换的视频质量
     */
    private void onModeChange(final StreamTypeEnum mode) {
        // Record or talk on the focused panel needs confirmation, and both are stopped before the
        // new quality applies; otherwise it applies at once.
        if (focusSingleViewPanel.isTalking() || focusSingleViewPanel.isRecording()) {
            String confirmStr = getSetRecordAndTalkOffTip(R.string.realplay_mode_change_confirm_txt);
            // Cancel leaves record, talk and quality as they were.
            mConfirmDialog = CustomerDialog.showConfirmDialog(getActivity(), 0, confirmStr, new CustomerDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    setRecordAndTalkOff(new Runnable() {
                        @Override
                        public void run() {
                            //更换模式
                            confirmModeChange(mode);
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // No confirmation is needed when nothing records or talks.
            confirmModeChange(mode);
        }
    }

    /**
     * 确定模式切换
     */
    private void confirmModeChange(StreamTypeEnum mode) {
        // Closes the popup, stops the countdown, hides the bars, shows the change tip and disables
        // the function, digital and PTZ views, then asks the focused panel to switch. Success or
        // fail callbacks enable them again.
        hideModePopWindow();
        //定时器隐藏mode_tip_layout
        cancelTimer();
        hideTitleAndControlViews();
        focusSingleViewPanel.showModeChangeTip();
        // Function buttons stay disabled until updateModeChangeSuccessView calls
        // updateFunctionViews.
        updateFunctionUnableViews();
        realPlayScrollView.mDigitalSwitchBtn.setEnabled(false);
        bottomView.mFullDigitalImgBtn.setEnabled(false);
        realPlayScrollView.mPTZRL.setEnabled(false);
        bottomView.mFullPTZImgBtn.setEnabled(false);
        // The panel carries out the switch and reports back through the success or fail update
        // method.
        focusSingleViewPanel.modeChangeBtnOnClick(mode);
    }

    /**
     * 更改模式切换失败的界面
     */
    public void updateModeChangeFailView() {
        // Restarts the countdown, shows the bars and enables digital and PTZ again; the quality
        // label keeps its old mode.
        cancelTimer();
        startTimer();
        showTitleAndControlViews(getRequestedOrientation(), titleView.mCameraNamaTv.getText().toString(), bottomView.mCollectSwitchBtn.getButtonState());
        // Capture, record and talk are not enabled here; they stay as confirmModeChange left them.
        enableDigitalAndPTZViews();
    }

    /**
     * 更改模式切换成功的界面
     */
    public String updateModeChangeSuccessView(SingleViewPanel panel, StreamTypeEnum mode) {
        // Returns "" without changes while the popup entries were never built. Otherwise it greys
        // out the new mode's entry, enables the other two and returns the new mode's label.
        String modeClickedTxt = "";
        // mModeNormalTxt is checked as the marker for all three entries, which showModePopWindow
        // creates together.
        if (mModeNormalTxt == null) {
            return modeClickedTxt;
        }
        // Bars hide after the switch, and startTimer below begins a new countdown.
        cancelTimer();
        hideTitleAndControlViews();
        if (mode == StreamTypeEnum.FLUENT) {
            mModeFluentTxt.setEnabled(false);
            mModeFluentTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
            mModeNormalTxt.setEnabled(true);
            mModeNormalTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            mModeHighTxt.setEnabled(true);
            mModeHighTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            modeClickedTxt = getActivity().getResources().getString(R.string.realplay_mode_fluent);
        } else if (mode == StreamTypeEnum.NORMAL) {
            mModeNormalTxt.setEnabled(false);
            mModeNormalTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
            mModeFluentTxt.setEnabled(true);
            mModeFluentTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            mModeHighTxt.setEnabled(true);
            mModeHighTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            modeClickedTxt = getActivity().getResources().getString(R.string.realplay_mode_normal);
        } else if (mode == StreamTypeEnum.HIGH) {
            mModeHighTxt.setEnabled(false);
            mModeHighTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
            mModeFluentTxt.setEnabled(true);
            mModeFluentTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            mModeNormalTxt.setEnabled(true);
            mModeNormalTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_pop_win_txt_color));
            modeClickedTxt = getActivity().getResources().getString(R.string.realplay_mode_high);
        }
        // updateFunctionViews enables capture, record and talk and then calls
        // enableDigitalAndPTZViews; the call below repeats that last part.
        updateFunctionViews();
        enableDigitalAndPTZViews();
        startTimer();
        // The focused panel goes through setMode to update the label; another panel only stores
        // the mode quietly.
        if (panel == focusSingleViewPanel) {
            setMode(mode);
        } else if (panel != null) {
            // A null panel causes no mode change.
            panel.setCurrentMode(mode);
            panel.setModeIndex(mode);
        }
        return modeClickedTxt;
    }

    /**
     * 显示模式选择弹出窗口
     */
    private void showModePopWindow() {
        // Inflates the popup each time it opens, wires the three entries, and disables the entry
        // for the current mode.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so it is attached only by the PopupWindow.
        ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.include_realplay_mode_popwinow, null, true);
        //初始化三个Button
        mModeFluentTxt = (TextView) layoutView.findViewById(R.id.realplay_mode_fluent_txt);
        mModeFluentTxt.setOnClickListener(mOnPopWndClickListener);
        mModeNormalTxt = (TextView) layoutView.findViewById(R.id.realplay_mode_normal_txt);
        mModeNormalTxt.setOnClickListener(mOnPopWndClickListener);
        mModeHighTxt = (TextView) layoutView.findViewById(R.id.realplay_mode_high_txt);
        mModeHighTxt.setOnClickListener(mOnPopWndClickListener);
        //根据当前模式设置相应的显示
        StreamTypeEnum modeIndex = focusSingleViewPanel.getModeIndex();
        // The current mode's entry is disabled and recolored so it cannot be picked again.
        if (modeIndex == StreamTypeEnum.FLUENT) {
            mModeFluentTxt.setEnabled(false);
            mModeFluentTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
        } else if (modeIndex == StreamTypeEnum.NORMAL) {
            mModeNormalTxt.setEnabled(false);
            mModeNormalTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
        } else if (modeIndex == StreamTypeEnum.HIGH) {
            mModeHighTxt.setEnabled(false);
            mModeHighTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
        }
        // Popup size and bar heights come from dimension resources in pixels, truncated to int.
        int width = (int) getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_width);
        int height = (int) getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_height);
        int mControlHeight = (int) getActivity().getResources().getDimension(R.dimen.realplay_surface_control_height);
        int mFullControHeight = (int) getActivity().getResources().getDimension(R.dimen.realplay_surface_full_control_height);
        // The final true makes the popup focusable, so it receives key and touch events first.
        mModePopWin = new PopupWindow(layoutView, width, height, true);
        //点击窗口外是否取消
        mModePopWin.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, including touch outside or back, clears the field, restarts the countdown
        // and unchecks the mode buttons.
        mModePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CLog.d(TAG, "KEYCODE_BACK DOWN");
                mModePopWin = null;
                cancelTimer();
                startTimer();
                setModeBtnUnCheck();
            }
        });
        // Any exception while positioning is printed and the mode buttons unchecked, so the button
        // does not stay in its checked look without a popup.
        try {
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏
                // xoff centers the popup over the button: popup 300 px wide and button 100 px give
                // (300 - 100) / 2 = 100, and the popup shifts left by 100.
                int xoff = (int) ((getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_width) - bottomView.mModeTxt.getWidth()) / 2.0f);
                // yoff lifts the popup above the bar: bar 120, button 60, popup 200, margin 10
                // give (120 - 60) / 2 + 200 + 60 + 10 = 300. Its bottom then sits 10 px above the
                // bar's top edge.
                int yoff = (int) ((mControlHeight - bottomView.mModeTxt.getHeight()) / 2 + height + bottomView.mModeTxt.getHeight() + getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_margin_bottom));
                // Negative offsets move the popup left and up from showAsDropDown's default spot
                // below the button.
                mModePopWin.showAsDropDown(bottomView.mModeTxt, -xoff, -yoff);
            } else {//横屏
                // The landscape path uses the full-screen button and bar height in the same
                // formulas.
                int xoff = (int) ((getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_width) - bottomView.mFullModeTxt.getWidth()) / 2.0f);
                int yoff = (int) ((mFullControHeight - bottomView.mFullModeTxt.getHeight()) / 2 + height + bottomView.mFullModeTxt.getHeight() + getActivity().getResources().getDimension(R.dimen.realplay_mode_change_pop_win_margin_bottom));
                mModePopWin.showAsDropDown(bottomView.mFullModeTxt, -xoff, -yoff);
            }
        } catch (Exception e) {
            // On failure the popup may not show, and the buttons are unchecked below.
            e.printStackTrace();
            // Also reached when showAsDropDown fails, while mModePopWin still holds the new popup.
            setModeBtnUnCheck();
        }
    }

    /**
     * Sets the mode-open flag and gives both mode buttons the selected color and border.
     */
    private void setModeBtnCheck() {
        mIsModeBtnOn = true;
        //设置模式的文字
        bottomView.mModeTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
        bottomView.mModeTxt.setBackgroundResource(R.drawable.realplay_mode_btn_sel_shape);
        bottomView.mFullModeTxt.setTextColor(getActivity().getResources().getColor(R.color.realplay_mode_txt_color));
        bottomView.mFullModeTxt.setBackgroundResource(R.drawable.realplay_mode_btn_sel_shape);//边框变色
    }

    /**
     * 点击抓拍按钮的处理事件
     */
    private void functionCaptureOnClick() {
        // Hard decode and panels that cannot capture get toasts; a successful capture disables the
        // capture button for 500 ms.
        if (focusSingleViewPanel.isHardDecode()) {//硬解不支持抓拍
            ToastUtil.showToast(getActivity(), R.string.realplay_hard_decord_not_support_capture, "");
        } else if (!focusSingleViewPanel.capture()) {
            ToastUtil.showToast(getActivity(), R.string.video_capture_no_capability, "");
        } else {
            // The 500 ms lock stops back-to-back captures from repeated taps.
            realPlayScrollView.mCaptureRL.setEnabled(false);
            // new Handler() here binds to the UI thread's looper, so the button is enabled again
            // on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    realPlayScrollView.mCaptureRL.setEnabled(true);
                }
            }, 500);
        }
    }

    /**
     * 更新功能按钮为不可用
     */
    public void updateFunctionUnableViews() {
        // Disables the five function areas in the scroll view; full-screen buttons are not changed
        // here.
        realPlayScrollView.mCaptureRL.setEnabled(false);
        realPlayScrollView.mRecordRL.setEnabled(false);
        realPlayScrollView.mTalkRL.setEnabled(false);
        realPlayScrollView.mDigitalRL.setEnabled(false);
        realPlayScrollView.mPTZRL.setEnabled(false);
    }

    /**
     * 更新功能按钮为可用
     */
    public void updateFunctionAbleViews() {
        // Enables the same five areas disabled by updateFunctionUnableViews.
        realPlayScrollView.mCaptureRL.setEnabled(true);
        realPlayScrollView.mRecordRL.setEnabled(true);
        realPlayScrollView.mTalkRL.setEnabled(true);
        realPlayScrollView.mDigitalRL.setEnabled(true);
        realPlayScrollView.mPTZRL.setEnabled(true);
    }

    /**
     * 重置指向各板块
     *
     * @param clickPanel
     */
    public void changeSelectSinglePanel(SingleViewPanel clickPanel) {
        // Finds the tile holding clickPanel by reference and moves focus to it; null input, a null
        // list or no match does nothing.
        if(clickPanel == null || dataList == null) {
            return;
        }
        // Stops at the first match.
        int size = dataList.size();
        for(int i=0; i < size; i++) {
            // Compared by reference, so only the exact panel object matches.
            if(dataList.get(i).getTag().getTag() == clickPanel) {
                //需要收到点击板块
                updateSelectViewIndex(i);
                return;
            }
        }
    }

    /**
     * 点击录像按钮的处理事件
     */
    private void functionRecordOnClick() {
        // Toggles recording on the focused panel; a failed start shows a toast and leaves the
        // buttons off.
        if (focusSingleViewPanel.isRecording()) {
            focusSingleViewPanel.stopRecord();
            realPlayScrollView.mRecordSwitchBtn.setButtonOff();
            bottomView.mFullRecordSwitchBtn.setButtonOff();
        } else if (!focusSingleViewPanel.startRecord()) {
            // startRecord returned false, so no button changes.
            ToastUtil.showToast(getActivity(), R.string.video_record_no_capability, "");
        } else {
            realPlayScrollView.mRecordSwitchBtn.setButtonOn();
            bottomView.mFullRecordSwitchBtn.setButtonOn();
        }
    }

    /**
     * 点击对讲按钮的处理事件
     */
    private void functionTalkOnClick() {
        //已经有其他相机正在对讲则先停止
        final SingleViewPanel panel = getIsTalkPanel();
        // Another panel is talking: after the capability and cascade checks its talk is stopped on
        // a worker, followed by a 500 ms wait. Then, on the UI thread, the focus's talk is
        // toggled. With no other talker the toggle runs at once.
        if (panel != null && focusSingleViewPanel != panel) {
            // The capability and cascade checks run before the other panel's talk is stopped, so a
            // refusal leaves that talk running.
            if (!focusSingleViewPanel.isCanTalk()) {
                ToastUtil.showToast(getActivity(), R.string.realplay_talk_no_capability, "");
            } else if (getCameraInfo() != null && getCameraInfo().getCascadeFlag() == 1){//级联相机
                ToastUtil.showToast(getActivity(), R.string.realplay_talk_not_support_cascade, "");
            } else {
                // The wait dialog covers the stop of the other panel's talk and the 500 ms pause.
                showWaitDialog(getActivity().getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
                // A new cached pool runs this stop off the UI thread.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // stopTalk(true) runs on the worker, then the thread sleeps 500 ms before
                        // returning to the UI thread.
                        panel.stopTalk(true);
                        SystemClock.sleep(500);
                        // A detached fragment drops the rest, leaving the wait dialog to be hidden
                        // elsewhere.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The other panel's talk mark exits, the wait dialog closes, and
                                // talkOnClick starts talk on the focused panel.
                                panel.getTalkMarkRL().setVisibility(View.GONE);
                                panel.getTalkMarkRL().startAnimation(mRecordAndTalkMarkExitAnimation);
                                hideWaitDialog();
                                talkOnClick();
                            }
                        });
                    }
                });
            }
        } else {
            // No other panel talks, or the focus itself talks, so talkOnClick toggles it directly.
            talkOnClick();
        }
    }

    /**
     * 打开对讲
     */
    private void talkOnClick() {
        // Toggles talk on the focused panel. Stopping runs on a worker with the buttons turned off
        // at once. Starting checks capability and cascade, holds every playing sound, then starts
        // talk on a worker with the buttons turned on at once.
        if (focusSingleViewPanel.isTalking()) {// 先进入这个逻辑判断
            showWaitDialog(getActivity().getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));
            //停止对讲
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    focusSingleViewPanel.stopTalk(true);
                }
            });
            // The buttons go off without waiting; updateStopTalkFailView turns them back on if the
            // stop fails.
            realPlayScrollView.mTalkSwitchBtn.setButtonOff();
            bottomView.mFullTalkSwitchBtn.setButtonOff();
        } else if (!focusSingleViewPanel.isCanTalk()) {
            // Panels without talk capability get a toast and nothing else.
            ToastUtil.showToast(getActivity(), R.string.realplay_talk_no_capability, "");
        } else if (getCameraInfo() != null && getCameraInfo().getCascadeFlag() == 1){//级联相机
            // Cascade flag 1 refuses talk here too.
            ToastUtil.showToast(getActivity(), R.string.realplay_talk_not_support_cascade, "");
        } else if (dataList != null) {
            //关闭其他面板的声音
            for (WindowInfo<View> window : dataList) {
                SingleViewPanel panel = (SingleViewPanel) window.getTag().getTag();
                // Sound on every panel is held before talk starts, since sound and talk do not run
                // together.
                if (panel.isSoundOpen() && !panel.isSoundHold()) {
                    panel.holdSound();
                }
            }
            //更新按钮显示状态，要不然开启了声音按钮
            bottomView.mSoundSwitchBtn.setButtonOff();
            bottomView.mFullSoundSwitchBtn.setButtonOff();
            // The wait dialog stays until updateStartTalkSuccessView or updateStartTalkFailView
            // hides it.
            showWaitDialog(getActivity().getResources().getString(R.string.realplay_talk_open_wait_dialog_txt));
            // startTalk runs off the UI thread in a new cached pool.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    focusSingleViewPanel.startTalk();
                }
            });
            //更新按钮显示状态
            realPlayScrollView.mTalkSwitchBtn.setButtonOn();
            // The buttons go on without waiting; updateStartTalkFailView turns them off again if
            // the start fails.
            bottomView.mFullTalkSwitchBtn.setButtonOn();
        }
    }

    /**
     * Shows the first-use digital tip and starts the countdown, which sends HIDE_DIGITAL_TIP while
     * the panel stays in digital mode.
     */
    private void showDigitalTip() {
        focusSingleViewPanel.getDigitalTipRL().setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * 点击数字按钮的处理事件
     */
    private void functionDigitalOnClick() {
        // Hard decode refuses digital mode. In landscape this only enters digital mode; leaving it
        // goes through fullDigitalExitBtnOnClick. In portrait it toggles.
        if (focusSingleViewPanel.isHardDecode()) {//硬解不支持数字回放
            ToastUtil.showToast(getActivity(), R.string.realplay_hard_decord_not_support_digital, "");
        } else {
            // The countdown stops and the bars hide before the mode changes.
            cancelTimer();
            hideTitleAndControlViews();
            // Landscape entry turns off grid gestures and long-press, enters digital on the focus,
            // switches to single view and shows the exit button.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//全屏
                //关闭手势
                mRealPlayView.needGesture(false);
                mRealPlayView.setOnItemLongClickListener(null);
                focusSingleViewPanel.enterDigital();
                // getSelectPanelIndex finds the focus's tile, which then fills the view.
                changeToSingleView(getSelectPanelIndex(focusSingleViewPanel));
                startTimer();
                mFullDigitalExitBtn.setVisibility(View.VISIBLE);//数字回放退出按钮可见
                CLog.d(TAG, "functionDigitalOnClick()::is first digital:" + SharePrefenceUtil.getValue(getActivity(), "is_first_digital", true));
                // The first-use tip shows only while is_first_digital is still true;
                // handleDigitalTipHide sets it false.
                if (getActivity() != null && SharePrefenceUtil.getValue(getActivity(), "is_first_digital", true)) {//第一次数字回放
                    showDigitalTip();
                }
                // The full-screen single/multi button is disabled while in digital mode.
                bottomView.mFullSinMulBtn.setEnabled(false);
            } else {//竖屏
                // Portrait with digital on: leave it, return to the grid if it was in use, and
                // turn gestures and frame buttons back on.
                if (focusSingleViewPanel.isDigital()) {//数字回放
                    realPlayScrollView.mDigitalSwitchBtn.setButtonOff();
                    focusSingleViewPanel.exitDigital();
                    //界面更新
                    if (isMultiView) {
                        // The grid comes back only when isMultiView was set before digital mode.
                        changeToMultiView(getSelectPanelIndex(focusSingleViewPanel));
                    }
                    //开启手势
                    mRealPlayView.needGesture(true);
                    mRealPlayView.setOnItemLongClickListener(this);
                    realPlayScrollView.mSwitchFrameBtn.setEnabled(true);
                    realPlayScrollView.mSwitchFrameRL.setEnabled(true);
                    focusSingleViewPanel.getDigitalTipRL().setVisibility(View.GONE);
                } else {
                    // Portrait entry: switch on, gestures and frame buttons off, enter digital,
                    // then single view and countdown.
                    realPlayScrollView.mDigitalSwitchBtn.setButtonOn();
                    //关闭手势
                    mRealPlayView.needGesture(false);
                    mRealPlayView.setOnItemLongClickListener(null);
                    focusSingleViewPanel.enterDigital();
                    realPlayScrollView.mSwitchFrameBtn.setEnabled(false);
                    realPlayScrollView.mSwitchFrameRL.setEnabled(false);
                    // The focus's tile fills the view, just as in landscape.
                    changeToSingleView(getSelectPanelIndex(focusSingleViewPanel));
                    startTimer();
                    CLog.d(TAG, "functionDigitalOnClick()::is first digital:" + SharePrefenceUtil.getValue(getActivity(), "is_first_digital", true));
                    if (getActivity() != null && SharePrefenceUtil.getValue(getActivity(), "is_first_digital", true)) {//第一次数字回放
                        showDigitalTip();
                    }
                }
            }
        }
    }

    /**
     * 获取面板所在的下标，列表为空时返回-1，找不到时返回列表长度
     */
    private int getSelectPanelIndex(SingleViewPanel panel) {
        // Linear search by reference. Example: for tiles [A,B,C,D], C gives 2, and a panel not in
        // the list gives 4, which is the list size.
        int selectIndex = -1;
        if (dataList == null || dataList.isEmpty()) {
            return selectIndex;
        }
        // Starts at 0 once the list is known to have entries.
        selectIndex = 0;
        // The loop stops at the first tile holding the same panel object.
        while (selectIndex < dataList.size() && dataList.get(selectIndex).getTag().getTag() != panel) {
            selectIndex++;
        }
        return selectIndex;
    }

    /**
     * 点击遥控轮巡按钮的处理事件
     */
    protected void ptzAutoBtnOnClick() {
        // Toggles auto pan on the focused panel: preset and adjustment dialogs close, the function
        // resets to zoom, and every other PTZ button turns off. Portrait uses the pad buttons and
        // landscape the panel's full-screen ones.
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
        //默认在放大
        focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
        // Pad buttons and the panel's 3D layer are used in portrait.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏模式
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
            realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
            //开启轮询
            if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                // Auto pan already on, so this press stops it.
                realPlayPTZView.mPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            } else {//正常开始轮询
                focusSingleViewPanel.ptzViewPanel.startPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//开始轮询
                realPlayPTZView.mPTZAutoSwitchBtn.setButtonOn();
            }
        } else {//横屏模式
            //关闭3D模式
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
            //开启轮询
            focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            // Landscape shows the gesture layer and toggles auto pan with the full-screen button.
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            } else {//正常开始轮询
                focusSingleViewPanel.ptzViewPanel.startPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//开始轮询
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOn();
            }
        }
    }

    /**
     * 点击遥控关闭按钮的处理事件
     */
    public void closePTZBtnOnClick() {
        // Leaves PTZ mode from the outer class: layers and dialogs hidden, pad buttons off, auto
        // pan stopped if on, preset closed and pad hidden. The grid returns if it was in use, then
        // gestures come back.
        focusSingleViewPanel.ptzViewPanel.setPTZMode(false);
        focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
        focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
        //关闭遥控按钮background
        realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
        realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
        realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
        realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
        //自动轮询开关
        if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
            // With the auto button on, ptzAutoBtnOnClick takes the stop branch and turns it off.
            ptzAutoBtnOnClick();
        }
        // The preset dialog and switch are cleared after auto pan.
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
        //开关遥控界面的关闭
        realPlayPTZView.setRealPlayPTZViewVisible(View.GONE);
        if (mHidePTZAnimation != null) {
            realPlayPTZView.rootView.startAnimation(mHidePTZAnimation);
        }
        // Back to the grid only when the screen was in multi view before PTZ.
        if (isMultiView) {
            changeToMultiView(getSelectPanelIndex(focusSingleViewPanel));
        }
        // Gestures and long-press were turned off by functionPTZOnClick.
        mRealPlayView.needGesture(true);
        mRealPlayView.setOnItemLongClickListener(this);
    }

    /**
     * 点击遥控按钮的处理事件
     */
    private void functionPTZOnClick() {
        // Panels without PTZ get a toast. Otherwise the bars hide, digital mode is left first if
        // on, and PTZ mode starts. Portrait shows the pad and landscape the exit button; both
        // switch to single view and turn off gestures.
        if (!focusSingleViewPanel.isCanPTZ()) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_ptz_no_capability));
        } else {
            cancelTimer();
            hideTitleAndControlViews();
            // The digital tip is cleared and functionDigitalOnClick is called before PTZ mode
            // starts.
            if (focusSingleViewPanel.isDigital()) {//数字回放与云台同时存在
                handleDigitalTipHide();
                functionDigitalOnClick();
            }
            // The panel enters PTZ for the current orientation before the pad or exit button
            // appears.
            focusSingleViewPanel.enterPTZMode(getRequestedOrientation());
            // Any orientation other than landscape uses the portrait pad.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//竖屏
                //开关遥控界面的打开
                realPlayPTZView.setRealPlayPTZViewVisible(View.VISIBLE);
                if (mShowPTZAnimation != null) {
                    realPlayPTZView.rootView.startAnimation(mShowPTZAnimation);
                }
                //主动单页面调取指定的View
                changeToSingleView(getSelectPanelIndex(focusSingleViewPanel));
                //关闭手势监听
                mRealPlayView.needGesture(false);
                mRealPlayView.setOnItemLongClickListener(null);
            } else {//全屏
                // The full-screen exit button is shown here and hidden by fullPTZExitBtnOnClick.
                mFullPTZExitBtn.setVisibility(View.VISIBLE);
                //主动单页面调取指定的View
                changeToSingleView(getSelectPanelIndex(focusSingleViewPanel));
                //关闭手势监听
                mRealPlayView.needGesture(false);
                mRealPlayView.setOnItemLongClickListener(null);
            }
        }
    }

    /**
     * Passes a direction command from outside to the pad, which first cancels auto pan and
     * portrait 3D.
     */
    public void startPTZDirectionCmd(int cmd) {
        realPlayPTZView.startPTZDirectionCmd(cmd);
    }

    /**
     * 遥控放大按钮的处理事件
     */
    protected void ptzZoomBtnOnClick() {
        // Toggles the zoom adjustment dialog. The preset dialog closes first, and 3D, focus,
        // aperture and preset turn off. Auto pan stops if on, and the function stays zoom either
        // way.
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        // Portrait uses pad buttons; landscape uses the panel's full-screen buttons and shows the
        // gesture layer.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏模式
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
            realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
            //关闭轮询
            if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                realPlayPTZView.mPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            // Zoom already on, so this press closes the dialog.
            if (realPlayPTZView.mPTZZoomSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
                // Zoom is the default function, so it is set both when opening and closing.
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的放大的处理
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_zoom);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);//设置放大调节按钮可见
                realPlayPTZView.mPTZZoomSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            }
        } else {//横屏模式
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            // The gesture layer comes back in landscape since 3D is turned off.
            focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
            //关闭轮询
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            // The full-screen zoom button decides the toggle in landscape.
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的放大的处理
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_zoom);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);//设置放大调节按钮可见
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.bringToFront();
                focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            }
        }
    }

    /**
     * Opens the collect dialog. Its callbacks switch camera, or refresh the list and update
     * collect state on every matching panel. Deletions made in the dialog clear collect state by
     * camera or by group.
     */
    private void collectRLOnClick() {
        // Camera clicks go through resourceClick, the same path as the camera select window.
        OnResourceClickListener onresourceListener = new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
                resourceClick(cameraInfo);
            }

            @Override
            public void onCollectCameraSuccess(String groupId) {
                refreshCollectCameraInfoList();
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(groupId);
                updateAllPanelCollectState(groupInfo, true);
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo camera) {
                refreshCollectCameraInfoList();
                updateAllPanelCollectState(camera, false);
            }
        };
        // The tab title hides while the dialog is open; onDialogDismissListener brings it back in
        // portrait.
        setTabTitleVisible(View.GONE);
        // Landscape passes its own animation style; portrait uses the builder's default.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏
            mCollectPackageDialog = CollectPackageDialog.build(getActivity(), mSurfaceViewRL, onresourceListener);
        } else {
            mCollectPackageDialog = CollectPackageDialog.build(getActivity(), mSurfaceViewRL, onresourceListener, R.style.j_timepopwindow_land_anim_style);
        }
        // Deletions in the dialog clear collect state by camera list or by group list.
        mCollectPackageDialog.setOnDeleteBtnClickListener(new OnDeleteBtnClickListener() {
            @Override
            public void onDeleteClickListener(List<CameraInfo> cameraInfoList) {
                CLog.d(TAG, "onDeleteClickListener is call");
                changeCollectBtnStatus(cameraInfoList);
            }

            @Override
            public void onDeleteGroupInfoClickListener(List<GroupInfo> groupInfoList) {
                CLog.d(TAG, "onDeleteGroupInfoClickListener is call");
                changeCollectBtnStatusByGroup(groupInfoList);
            }
        });
        // This fragment is the dismiss listener, shared with the camera select window.
        mCollectPackageDialog.setOnDismissListener(this);
    }

    /**
     * 根据专题列表来修改相机的收藏状态
     */
    private void changeCollectBtnStatusByGroup(List<GroupInfo> groupInfoList) {
        // A null or empty list is only logged.
        if(groupInfoList == null || groupInfoList.size() == 0) {
            CLog.d(TAG, "changeCollectBtnStatusByGroup()::groupInfoList is null");
            return;
        }
        // Each group id clears collect state on matching panels.
        for(GroupInfo tempGroupInfo : groupInfoList) {
            updateAllPanelCollectState(tempGroupInfo, false);
        }

    }

    /**
     * 根据相机列表来修改相机的收藏状态
     */
    private void changeCollectBtnStatus(List<CameraInfo> cameraInfoList) {
        // A null or empty list is only logged.
        if(cameraInfoList == null || cameraInfoList.size() == 0) {
            CLog.d(TAG, "changeCollectBtnStatus()::cameraInfoList is null");
            return;
        }
        for(CameraInfo tempCameraInfo : cameraInfoList) {
            updateAllPanelCollectState(tempCameraInfo, false);
        }
    }

    /**
     * 更新收藏组的信息
     */
    private void refreshCollectCameraInfoList() {
        // Only the most recently built collect dialog is refreshed.
        if (mCollectPackageDialog != null) {
            mCollectPackageDialog.refreshCollectCameraInfoList();
        }
    }

    /**
     * 遥控聚焦按钮的处理事件
     */
    public void ptzFocusBtnOnClick() {
        //关闭预置点面板，直接点击了聚焦按钮
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        // Toggles the focus adjustment dialog. 3D, zoom, aperture and preset turn off and auto pan
        // stops if on. Opening sets the function to focus, and closing sets it back to zoom.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
            realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
            //自动轮询关闭
            if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                realPlayPTZView.mPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            // Focus already on, so this press closes the dialog and sets the function back to
            // zoom.
            if (realPlayPTZView.mPTZFocusSwitchBtn.getButtonState()) {
                realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                // Zoom is restored as the default function when focus is closed.
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的聚焦
                realPlayPTZView.mPTZFocusSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_focus);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_FOCUS);
            }
        } else {//横屏模式
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            // Landscape restores the gesture layer as 3D is turned off.
            focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
            //自动轮询关闭
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的聚焦
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_focus);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);//设置调节面板可见
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.bringToFront();
                focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_FOCUS);
            }
        }
    }

    /**
     * 遥控光圈按钮的处理事件
     */
    public void ptzApertureBtnOnClick() {
        //关闭预置点面板，直接点击了光圈按钮
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        // Toggles the aperture adjustment dialog the same way as focus. Opening sets the function
        // to aperture, and closing sets it back to zoom.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
            realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
            //自动轮询关闭
            if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                realPlayPTZView.mPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            // Aperture already on, so the dialog closes.
            if (realPlayPTZView.mPTZApertureSwitchBtn.getButtonState()) {//光圈已经可见
                realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的光圈调节
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_aperture);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);//设置调节面板可见
                realPlayPTZView.mPTZApertureSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_APERTURE);
            }
        } else {//横屏
            //关闭3D
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
            // Landscape shows the gesture layer again.
            focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
            focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
            //自动轮询关闭
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.getButtonState()) {
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
            } else {//正常的光圈调节
                focusSingleViewPanel.ptzViewPanel.mPTZDIalogTitleTxt.setText(R.string.realplay_ptz_aperture);
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.VISIBLE);//设置调节面板可见
                focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.bringToFront();
                focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOn();
                focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_APERTURE);
            }
        }
    }

    /**
     * 遥控器的3D按钮的处理事件
     */
    public void ptz3dBtnOnClick() {
        // Toggles the 3D layer. The adjustment and preset dialogs close, the function resets to
        // zoom, and zoom, focus, aperture and preset turn off. Auto pan stops if on.
        focusSingleViewPanel.ptzViewPanel.mPTZDialogRL.setVisibility(View.INVISIBLE);
        // 3D has no adjustment function of its own, so the function stays zoom.
        focusSingleViewPanel.ptzViewPanel.setCurrentPTZFunc(PTZFunction.PTZ_ZOOM);
        //预置点关闭
        focusSingleViewPanel.ptzViewPanel.mPTZPresetDialogRL.setVisibility(View.INVISIBLE);
        // Portrait shows or hides the panel's 3D layer with the pad switch.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏模式
            realPlayPTZView.mPTZZoomSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZFocusSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZApertureSwitchBtn.setButtonOff();
            realPlayPTZView.mPTZPresetSwitchBtn.setButtonOff();
            //关闭轮询
            if (realPlayPTZView.mPTZAutoSwitchBtn.getButtonState()) {
                // The auto switch is on, so ptzAutoBtnOnClick stops auto pan before 3D toggles.
                ptzAutoBtnOnClick();
            }
            // 3D already on, so the layer hides.
            if (realPlayPTZView.mPTZ3DSwitchBtn.getButtonState()) {//已经显示
                focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);
                realPlayPTZView.mPTZ3DSwitchBtn.setButtonOff();
            } else {//没有显示
                focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.VISIBLE);
                realPlayPTZView.mPTZ3DSwitchBtn.setButtonOn();
            }
        } else {//横屏模式
            focusSingleViewPanel.ptzViewPanel.mFullPTZZoomSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZFocusSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZApertureSwitchBtn.setButtonOff();
            focusSingleViewPanel.ptzViewPanel.mFullPTZPresetSwitchBtn.setButtonOff();
            //关闭轮询
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                ptzAutoBtnOnClick();
            }
            // Landscape swaps layers: 3D on hides the gesture layer, and 3D off shows it again.
            if (focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.getButtonState()) {//已经显示
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.VISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOff();
            } else {//没有显示
                // The gesture layer hides so touches reach the 3D layer.
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DLayer.setVisibility(View.VISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZGestureLayer.setVisibility(View.INVISIBLE);
                focusSingleViewPanel.ptzViewPanel.mFullPTZ3DSwitchBtn.setButtonOn();
            }
        }
    }

    /**
     * Holds the portrait and full-screen title views. setTitleVisibility shows or hides the whole
     * bar, while showLand and showPortrait choose which sublayout shows inside it.
     */
    class RealPlayTitleView {
        private TextView mFullCameraNamaTv = null;
        private TextView mFullCurrentFlowTv = null;
        private TextView mAllFlowTv = null;
        private TextView mFullAllFlowTv = null;
        private TextView mCurrentFlowTv = null;
        private RelativeLayout mTitleRL = null;
        private RelativeLayout mFullTitleRL = null;
        private TextView mCameraNamaTv = null;
        private View rootView;

        /**
         * A null view leaves every field null.
         */
        protected void setupViews(View view) {
            // Both sublayouts start hidden; the orientation setup methods show one of them.
            if (view != null) {
                rootView = view;
                mFullCameraNamaTv = (TextView) rootView.findViewById(R.id.realplay_full_title_camera_name_tv);
                mFullCurrentFlowTv = (TextView) rootView.findViewById(R.id.realplay_full_title_flow_current_tv);
                mAllFlowTv = (TextView) rootView.findViewById(R.id.realplay_title_flow_all_tv);
                mFullAllFlowTv = (TextView) rootView.findViewById(R.id.realplay_full_title_flow_all_tv);
                mCurrentFlowTv = (TextView) rootView.findViewById(R.id.realplay_title_flow_current_tv);
                mTitleRL = (RelativeLayout) rootView.findViewById(R.id.realplay_title_rl);
                mTitleRL.setVisibility(View.GONE);
                mFullTitleRL = (RelativeLayout) rootView.findViewById(R.id.realplay_full_title_rl);
                mFullTitleRL.setVisibility(View.GONE);
                mCameraNamaTv = (TextView) rootView.findViewById(R.id.realplay_title_camera_name_tv);
            }
        }

        /**
         * Sets the bar root's visibility, not the sublayouts'.
         */
        protected void setTitleVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }

        public int getTitleVisibility() {
            return rootView.getVisibility();
        }

        /**
         * Landscape shows only the full-screen title.
         */
        public void showLand() {
            mTitleRL.setVisibility(View.GONE);
            mFullTitleRL.setVisibility(View.VISIBLE);
        }

        public void showPortrait() {
            mTitleRL.setVisibility(View.VISIBLE);
            mFullTitleRL.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the portrait and full-screen bottom controls and routes their clicks; sound, collect
     * and mode have one view in each layout, while record, talk, digital, PTZ and capture here are
     * full-screen only.
     */
    class RealPlayBottomView {
        private SwitchButton mStopSwitchBtn = null;
        private SwitchButton mSoundSwitchBtn = null;
        private SwitchButton mCollectSwitchBtn = null;
        private Button mModeTxt = null;
        private View mFullControlRL = null;
        private SwitchButton mFullStopSwitchBtn = null;
        private SwitchButton mFullSoundSwitchBtn = null;
        private SwitchButton mFullRecordSwitchBtn = null;
        private SwitchButton mFullTalkSwitchBtn = null;
        private ImageButton mFullDigitalImgBtn = null;
        private ImageButton mFullPTZImgBtn;
        private SwitchButton mFullCollectSwitchBtn = null;
        private Button mFullModeTxt = null;
        private View mControlRL = null;
        private View rootView;
        private SwitchButton mFullRemainBtn;
        private SwitchButton mFullSinMulBtn;

        /**
         * A null view leaves every field null; both control sublayouts start hidden.
         */
        public void setupViews(View view) {
            if (view != null) {
                rootView = view;
                mStopSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_control_stop_switch_btn);
                mSoundSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_control_sound_switch_btn);
                mCollectSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_control_collect_switch_btn);
                mFullRemainBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_remain_btn);
                mModeTxt = (Button) rootView.findViewById(R.id.realplay_control_mode_txt);
                mFullControlRL = rootView.findViewById(R.id.include_realplay_full_control_layout);
                // The full-screen controls start hidden until showLand runs.
                mFullControlRL.setVisibility(View.GONE);
                mFullStopSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_stop_switch_btn);
                mFullSoundSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_sound_switch_btn);
                mFullRecordSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_record_switch_btn);
                mFullTalkSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_talk_switch_btn);
                mFullDigitalImgBtn = (ImageButton) rootView.findViewById(R.id.realplay_full_control_digital_img_btn);
                mFullPTZImgBtn = (ImageButton) rootView.findViewById(R.id.realplay_full_control_ptz_img_btn);
                mFullCollectSwitchBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_collect_switch_btn);
                mFullModeTxt = (Button) rootView.findViewById(R.id.realplay_full_control_mode_txt);
                mControlRL = rootView.findViewById(R.id.include_realplay_control_layout);
                mControlRL.setVisibility(View.GONE);
                // Found with the same id as mFullRemainBtn, so both fields point at the same view.
                mFullSinMulBtn = (SwitchButton) rootView.findViewById(R.id.realplay_full_control_remain_btn);
            }
        }

        /**
         * Sets the bar root's visibility; showLand and showPortrait choose the sublayout.
         */
        public void setBottomVisible(int visible) {
            rootView.setVisibility(visible);
        }

        public int getBottomVisibility() {
            return rootView.getVisibility();
        }

        /**
         * Landscape shows only the full-screen controls.
         */
        public void showLand() {
            mControlRL.setVisibility(View.GONE);
            mFullControlRL.setVisibility(View.VISIBLE);
        }

        public void showPortrait() {
            mControlRL.setVisibility(View.VISIBLE);
            mFullControlRL.setVisibility(View.GONE);
        }

        /**
         * Returns false for ids it does not know, so onClick can try the scroll area and then the
         * PTZ pad.
         */
        public boolean onClick(View v) {
            boolean success = true;
            int i = v.getId();
            // The full-screen to-portrait button and the portrait to-land button start the two
            // rotation paths.
            if (i == R.id.realplay_full_control_to_portrait_img_btn) {//全屏状态竖屏
                toPortraitBtnOnClick();
            } else if (i == R.id.realplay_control_to_land_img_btn) {//非全屏状态下横屏
                toLandBtnOnClick();
            } else if (i == R.id.realplay_control_mode_txt || i == R.id.realplay_full_control_mode_txt) {//流畅模式选择
                modeBtnOnClick();
            } else if (i == R.id.realplay_control_collect_switch_btn || i == R.id.realplay_full_control_collect_switch_btn) {//收藏相机
                collectBtnOnClick();
            }
            //全屏按钮操作
            else if (i == R.id.realplay_full_control_ptz_img_btn) {//遥控
                functionPTZOnClick();
            } else if (i == R.id.realplay_full_control_digital_img_btn) {//数字回放
                functionDigitalOnClick();
            } else if (i == R.id.realplay_full_control_talk_switch_btn) {//对讲
                functionTalkOnClick();
            } else if (i == R.id.realplay_full_control_record_switch_btn) {//录像
                functionRecordOnClick();
            } else if (i == R.id.realplay_full_control_capture_img_btn) {//抓拍
                functionCaptureOnClick();
            } else if (i == R.id.realplay_control_sound_switch_btn || i == R.id.realplay_full_control_sound_switch_btn) {//声音按钮
                soundBtnOnClick();
            } else if (i == R.id.realplay_control_stop_switch_btn || i == R.id.realplay_full_control_stop_switch_btn) {//停止按钮
                stopBtnOnClick();
            } else if (i == R.id.realplay_full_control_remain_btn) {
                // The full-screen remain button toggles single and grid view at the current index.
                onDoubleClick(singlePlayViewSelectIndex);
            } else if (i == R.id.realplay_control_shared_btn) {//分享
                // Share runs only when the focus has a presenter and a recent dao, which
                // popSharedVideo also needs.
                if (focusSingleViewPanel != null && focusSingleViewPanel.presenter !=null && focusSingleViewPanel.getRecentPlayDao() != null) {
                    sharedBtnOnClick();
                }
            } else {
                // Unknown id: onClick offers the view to the next handler.
                success = false;
            }
            return success;
        }
    }

    /**
     * Portrait PTZ pad. It gets direction start and stop callbacks from the PTZController and
     * routes pad clicks. Inside this class, closePTZBtnOnClick and ptzAutoBtnOnClick resolve to
     * its own methods, not the outer ones.
     */
    class RealPlayPTZView implements PTZController.IPTZControllerCallBack {
        private View rootView;
        private ImageButton mPTZCloseImgBtn = null;
        private SwitchButton mPTZZoomSwitchBtn = null;
        private SwitchButton mPTZFocusSwitchBtn = null;
        private SwitchButton mPTZApertureSwitchBtn = null;
        private SwitchButton mPTZPresetSwitchBtn = null;
        private SwitchButton mPTZAutoSwitchBtn = null;
        private PTZController mPTZDirectController = null;
        private SwitchButton mPTZ3DSwitchBtn = null;
        /**
         * Last command passed to stopPTZDirectionCmd; the close paths send a stop for it again.
         */
        private int lastCmd;

        /**
         * The pad hides itself first, then its buttons are looked up and this object is set as the
         * controller's callback.
         */
        public void setupViews(View view) {
            if (view != null) {
                rootView = view;
                //遥控控制主界面
                setRealPlayPTZViewVisible(View.GONE);//默认隐藏
                // A null view leaves every button null.
                mPTZCloseImgBtn = (ImageButton) view.findViewById(R.id.realplay_ptz_control_close_img_btn);
                mPTZZoomSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_zoom_switch_btn);
                mPTZFocusSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_focus_switch_btn);
                mPTZApertureSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_aperture_switch_btn);
                mPTZPresetSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_preset_switch_btn);
                mPTZAutoSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_auto_switch_btn);
                mPTZDirectController = (PTZController) view.findViewById(R.id.realplay_ptz_direction_controller);
                // The controller calls startPTZDirectionCmd and stopPTZDirectionCmd on this
                // object.
                mPTZDirectController.setPTZControlCallBack(this);
                mPTZ3DSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_ptz_3d_switch_btn);
            }
        }

        public int getVisibility() {
            return rootView.getVisibility();
        }

        /**
         * The preset switch is not listed here; it sits in the pad layout but the scroll area's
         * handler, which comes first, takes it.
         */
        public boolean onClick(View v) {
            boolean success = true;
            int i = v.getId();
            if (i == R.id.realplay_ptz_zoom_switch_btn) {//变倍
                ptzZoomBtnOnClick();
            } else if (i == R.id.realplay_ptz_focus_switch_btn) {//聚焦
                ptzFocusBtnOnClick();
            } else if (i == R.id.realplay_ptz_aperture_switch_btn) {//光圈
                ptzApertureBtnOnClick();
            } else if (i == R.id.realplay_ptz_auto_switch_btn) {//自动
                ptzAutoBtnOnClick();
            } else if (i == R.id.realplay_ptz_3d_switch_btn) {//3d
                ptz3dBtnOnClick();
            } else if (i == R.id.realplay_ptz_control_close_img_btn) {//遥控关闭
                closePTZBtnOnClick();
            } else {
                success = false;
            }
            return success;
        }

        /**
         * Closes the pad: hides it with its animation, turns buttons off, closes PTZ on the panel,
         * stops auto pan if on, and stops the last direction command.
         */
        public void closePTZBtnOnClick() {
            realPlayPTZView.setRealPlayPTZViewVisible(View.GONE);
            if (mHidePTZAnimation != null) {
                realPlayPTZView.rootView.startAnimation(mHidePTZAnimation);
            }
            mPTZ3DSwitchBtn.setButtonOff();
            mPTZZoomSwitchBtn.setButtonOff();
            mPTZFocusSwitchBtn.setButtonOff();
            mPTZApertureSwitchBtn.setButtonOff();
            // The panel leaves PTZ after the pad's buttons are reset.
            focusSingleViewPanel.closePTZ();
            //自动轮询开关
            if (mPTZAutoSwitchBtn.getButtonState()) {
                // The auto button is on, so the class's own ptzAutoBtnOnClick takes its stop
                // branch.
                ptzAutoBtnOnClick();
            }
            // A stop for the last recorded direction is sent as the pad closes.
            stopPTZDirectionCmd(lastCmd);
        }

        /**
         * In portrait the pad buttons are reset and auto pan toggled on the panel. In every
         * orientation the panel's own ptzAutoBtnOnClick then runs with the current orientation.
         */
        protected void ptzAutoBtnOnClick() {
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {//竖屏模式
                //关闭3D
                mPTZ3DSwitchBtn.setButtonOff();
                mPTZZoomSwitchBtn.setButtonOff();
                mPTZFocusSwitchBtn.setButtonOff();
                mPTZApertureSwitchBtn.setButtonOff();
                mPTZPresetSwitchBtn.setButtonOff();
                //开启轮询
                if (mPTZAutoSwitchBtn.getButtonState()) {
                    mPTZAutoSwitchBtn.setButtonOff();
                    focusSingleViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
                } else {//正常开始轮询
                    focusSingleViewPanel.startPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//开始轮询
                    mPTZAutoSwitchBtn.setButtonOn();
                }
            }
            // Runs after the portrait toggle and also in landscape, where this method changes
            // nothing else.
            focusSingleViewPanel.ptzAutoBtnOnClick(getRequestedOrientation());
        }

        /**
         * 设置遥控界面的显示状态
         */
        public void setRealPlayPTZViewVisible(int visibility) {
            // Shows or hides the pad root; callers play the show or hide animation.
            rootView.setVisibility(visibility);
        }

        /**
         * 开始PTZ方向命令
         */
        @Override
        public void startPTZDirectionCmd(int command) {
            // Auto pan in either button set is stopped before a direction starts, so the two
            // commands do not run together.
            if (mPTZAutoSwitchBtn.getButtonState() || focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.getButtonState()) {
                mPTZAutoSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mFullPTZAutoSwitchBtn.setButtonOff();
                CLog.d(TAG, "开启方向，结束轮询先");
                focusSingleViewPanel.ptzViewPanel.stopPTZCmd(PTZCommand.PTZ_CMD_AUTOPAN);//停止轮询
            }
            // Portrait 3D is turned off when a direction starts, so the direction takes over.
            if (mPTZ3DSwitchBtn.getButtonState()) {//如果开始3D了，关闭之，方向的以单机为主
                mPTZ3DSwitchBtn.setButtonOff();
                focusSingleViewPanel.ptzViewPanel.mPTZ3DLayer.setVisibility(View.INVISIBLE);//关闭3D
            }
            CLog.d(TAG, "开启方向");
            // The direction command is sent to the focused panel's PTZ panel.
            focusSingleViewPanel.ptzViewPanel.startPTZCmd(command);
        }

        @Override
        public void stopPTZDirectionCmd(int command) {
            // The command is recorded before it is stopped, so the close paths can stop it again.
            lastCmd = command;
            focusSingleViewPanel.ptzViewPanel.stopPTZCmd(command);
        }
    }

    /**
     * Holds the function buttons, the resource and collect areas, and the recent-camera strip
     * below the video; its onClick handles the function and resource ids.
     */
    class RealPlayScrollView {
        private View rootView;
        private RelativeLayout mCaptureRL = null;
        private RelativeLayout mRecordRL = null;
        private SwitchButton mRecordSwitchBtn = null;
        private RelativeLayout mTalkRL = null;
        private SwitchButton mTalkSwitchBtn = null;
        private RelativeLayout mDigitalRL = null;
        private SwitchButton mDigitalSwitchBtn = null;
        private SwitchButton mSwitchFrameBtn = null;
        private View mSwitchFrameRL = null;
        private RelativeLayout mPTZRL = null;
        private SwitchButton sinMulBtn;
        private HorizontalListView mHorizontalListView = null;
        private CustomerHorizonListviewAdapter mCustomerHorizonListviewAdapter = null;
        private LinearLayout recentEmptyViewLayout = null;
        private RelativeLayout mCollectRL = null;
        private RelativeLayout mResourceRL = null;

        /**
         * A null view leaves every field null, and the recent strip is not loaded.
         */
        public void setupViews(View view) {
            if (view != null) {
                rootView = view;
                //收藏与资源选择
                mCollectRL = (RelativeLayout) rootView.findViewById(R.id.realplay_resource_collect_rl);
                mResourceRL = (RelativeLayout) rootView.findViewById(R.id.realplay_resource_rl);
                // Function views are set up before the recent strip, which starts loading recent
                // cameras.
                setupFunctionViews(view);
                setupRecentViews(view);
            }
        }

        /**
         * Builds the strip with an empty adapter, sets its item click handler and asks the focused
         * panel to load recent cameras.
         */
        private void setupRecentViews(View view) {
            recentEmptyViewLayout = (LinearLayout) view.findViewById(R.id.realplay_recent_no_data_layout);
            mHorizontalListView = (HorizontalListView) view.findViewById(R.id.realplay_recent_horizontalListView);
            // The adapter starts empty; queryRecentPlayInfoSuccess fills it.
            mCustomerHorizonListviewAdapter = new CustomerHorizonListviewAdapter(getActivity(), new ArrayList<RecentPlayDao>());
            mHorizontalListView.setAdapter(mCustomerHorizonListviewAdapter);
            //横向滚动事件处理
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // A load in progress refuses the click; otherwise the adapter decides the
                    // clicked entry and the camera switch follows.
                    if (getCurrentPlayStatus() == RealplayStatusEnum.STARTING) {
                        ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_current_loading));
                    } else {
                        // A null result, for example a second click on the same item, ends the
                        // click.
                        final RecentPlayDao recentPlayDao = mCustomerHorizonListviewAdapter.onItemClick(position);
                        if (recentPlayDao == null) {//为空或点击了同一项
                            CLog.d(TAG, "changeRecentView()::recentPlayDao is null or click same item");
                            return;
                        }
                        // The same camera already streaming on the focus gives a toast; record or
                        // talk asks for confirmation first.
                        if (getCurrentPlayStatus() == RealplayStatusEnum.PLAY && getCameraInfo() != null && getCameraInfo().getId().equalsIgnoreCase(recentPlayDao.getCameraID()) && focusSingleViewPanel.isPreviewStream()) {
                            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.realplay_current_same_camera));
                        } else if (focusSingleViewPanel.isRecording() || focusSingleViewPanel.isTalking()) {//正在录像或者对话,弹出对话框
                            // The confirm text comes from the scroll-area switch states.
                            String tip = getSetRecordAndTalkOffTip(R.string.realplay_change_camera_confirm_txt);
                            mConfirmDialog = CustomerDialog.showConfirmDialog(getActivity(), 0, tip, new CustomerDialog.OnConfirmListener() {
                                @Override
                                public void confirm() {
                                    // The camera switches only after record and talk are stopped.
                                    setRecordAndTalkOff(new Runnable() {
                                        @Override
                                        public void run() {
                                            changeRecentView(view, recentPlayDao);
                                        }
                                    });
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            // Nothing records or talks, so the switch runs at once.
                            changeRecentView(view, recentPlayDao);
                        }

                    }
                }
            });
            //获取最近浏览相机信息
            getAllRecentPlayResource();
        }

        /**
         * Looks up the function buttons; sinMulBtn and mSwitchFrameBtn come from the same id.
         */
        private void setupFunctionViews(View view) {
            //最下方的控件
            mCaptureRL = (RelativeLayout) view.findViewById(R.id.realplay_function_capture_rl);
            mRecordRL = (RelativeLayout) view.findViewById(R.id.realplay_function_record_rl);
            mRecordSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_function_record_switch_btn);
            mTalkRL = (RelativeLayout) view.findViewById(R.id.realplay_function_talk_rl);
            mTalkSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_function_talk_switch_btn);
            mDigitalRL = (RelativeLayout) view.findViewById(R.id.realplay_function_digital_rl);
            mDigitalSwitchBtn = (SwitchButton) view.findViewById(R.id.realplay_function_digital_switch_btn);
            //二维图形预览模式进行切换
            mSwitchFrameBtn = (SwitchButton) view.findViewById(R.id.realplay_function_remain_img_btn);
            // The frame area and its button both toggle single and grid view in onClick.
            mSwitchFrameRL = view.findViewById(R.id.realplay_function_remain_rl);
            mPTZRL = (RelativeLayout) view.findViewById(R.id.realplay_function_ptz_rl);
            // Same id as mSwitchFrameBtn, so both fields point at the same view.
            sinMulBtn = (SwitchButton) view.findViewById(R.id.realplay_function_remain_img_btn);
        }

        /**
         * 进入对应的相机控制界面
         */
        private void changeRecentView(View view, final RecentPlayDao recentPlayDao) {
            // Drops the old camera from the strip if no other tile shows it, builds camera info
            // from the dao's id and name, and switches the focused panel to it.
            if (recentPlayDao == null) {//为空或点击了同一项
                CLog.d(TAG, "changeRecentView()::recentPlayDao is null or click same item");
                return;
            }
            // Runs before changeCamera replaces the focused panel's camera info.
            removeRecentState(focusSingleViewPanel.getCameraInfo());
            // Only id and name are set; other camera fields stay at their defaults.
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setId(recentPlayDao.getCameraID());
            cameraInfo.setName(recentPlayDao.getName());
            changeCamera(cameraInfo);
        }

        /**
         * Returns false for unknown ids so the PTZ pad handler is tried next.
         */
        public boolean onClick(View v) {
            boolean success = true;
            int i = v.getId();
            // The full-screen capture id is also listed here, but the bottom bar handles it first.
            if (i == R.id.realplay_function_capture_rl || i == R.id.realplay_full_control_capture_img_btn) {//抓拍
                functionCaptureOnClick();
            } else if (i == R.id.realplay_function_record_rl) {
                functionRecordOnClick();
            } else if (i == R.id.realplay_function_talk_rl) {
                functionTalkOnClick();
            } else if (i == R.id.realplay_function_digital_rl) {
                functionDigitalOnClick();
            } else if (i == R.id.realplay_function_ptz_rl) {
                functionPTZOnClick();
            } else if (i == R.id.realplay_resource_collect_rl) {
                collectRLOnClick();
            } else if (i == R.id.realplay_resource_rl) {
                // Null keeps focus on the current tile when the select window opens.
                resourceRLOnClick(null);
            } else if (i == R.id.realplay_ptz_preset_switch_btn) {
                ptzPresetBtnOnClick();
            } else if (i == R.id.realplay_function_remain_rl
                    || i == R.id.realplay_function_remain_img_btn) {//单画面与多画面切换
                // Both the frame area and its button toggle layout at the current index.
                onDoubleClick(singlePlayViewSelectIndex);
            } else {
                success = false;
            }
            return success;
        }
    }

    /**
     * Receives the timer's messages on the UI thread; it hides the bars or, in digital mode, the
     * digital tip. Any other code is ignored.
     */
    private class MyTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // HIDE_TITLE_AND_CONTROL comes from startTimer when the focus is not in digital mode.
            if (msg.what == HIDE_TITLE_AND_CONTROL) {
                hideTitleAndControlViews();
            } else if (msg.what == HIDE_DIGITAL_TIP) {//数字回放提示
                handleDigitalTipHide();
            }
        }
    }
}

/*
 * Drives one tile of a live-video screen: it wires its overlay views, owns a RealPlayPresenter
 * created with itself as the presenter's view, and relays taps and fragment commands to that
 * presenter. The presenter reports back through the update* callbacks, which switch overlays
 * (loading, refresh, add, mode tip, thumbnail, record/talk marks), adjust the panel's flags and
 * forward the result to RealPlayFragment. Playback, sound, record, talk and stream-type state
 * lives in fields shared by these paths, such as isPreviewStreaming, the isSoundOpen bitmask,
 * mCurrentMode and mModeIndex. setupViews must run first, because it assigns every view, the PTZ
 * panel and the presenter. After setDestroyed(true), most callbacks stop touching views.
 */
package com.ixteria.video_plugin.realplay.view;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.ActivityStatusEnum;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.presenter.RealPlayPresenter;
import com.ixteria.video_plugin.realplay.view.customviews.CustomRect;
import com.ixteria.video_plugin.realplay.view.customviews.CustomSurfaceView;
import com.ixteria.video_plugin.realplay.view.customviews.PlayerSurfaceView;
import com.ixteria.video_plugin.realplay.view.intf.IRealPlayView;
import com.ixteria.video_plugin.utils.TimerUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays three roles: it receives surface callbacks from both surface views, it is the
 * IRealPlayView the presenter calls back, and it is the click listener for its refresh, add,
 * tip-close and preview views.
 */
public class SingleViewPanel implements PlayerSurfaceView.surfaceStateChange, IRealPlayView, View.OnClickListener {
    private static final String TAG = "SingleViewPanel";

    /**
     * Bit values for isSoundOpen. isSoundOpen() tests bit 1 and isSoundHold() tests bit 2, and
     * holdSound ORs HOLDING_STATE onto PLAY_STATE to give 3. END_STATE (4) shares no bit with
     * either, so both checks are false for it.
     */
    public static final int PLAY_STATE = 1;
    public static final int HOLDING_STATE = 2;
    public static final int END_STATE = 4;

    private View rootView;
    /**
     * Copied from the presenter in updateStartSuccessView; cleared by resetViews, resetState and
     * updateCancelCollectCameraSuccessView.
     */
    private boolean isCollect = false;
    /**
     * 播放参数
     */
    private boolean isDigital;//数字放大
    /**
     * Once true, showLoading, hideLoading and nearly every update* callback return without
     * changes, and getRecentPlayDao returns null.
     */
    private boolean isDestroyed;
    private boolean isRecording;//录像标记
    private boolean isTalking;//对讲标记

    /**
     * 播放器
     */
    protected RealPlayPresenter presenter;
    /**
     * 播放画面布局
     */
    protected RealPlayFragment fragment;
    /**
     * Starts as the main surface view, but updateSurface can repoint it at the temporary one, so
     * later visibility and background calls act on whichever index was reported last.
     */
    private PlayerSurfaceView mSurfaceView = null;
    private ViewGroup mSurfaceLayout = null;
    /**
     * Set in setupViews, then replaced in surfaceCreated by the holder of whichever surface was
     * created last; refresh, restart and the high-stream fallback hand this holder to the
     * presenter.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * The second container and surface pair; setupViews gives the presenter both containers, main
     * first.
     */
    private ViewGroup tmpSurfaceLayout = null;
    private PlayerSurfaceView tmpSurfaceView = null;
    /**
     * 重试
     */
    private RelativeLayout mRefreshLayout = null;
    private View mRefreshBtn;
    /**
     * Natural size of the refresh button, measured once before any layout pass; switchViewMode
     * always scales from it, so repeated mode switches do not compound.
     */
    private ViewSize mRefreshParam;
    /**
     * Set by showRefreshView and cleared by hideRefreshView; handleViewRestart and
     * updateNoNetWorkView read it together with the add view's visibility to choose which overlay
     * to restore.
     */
    private boolean mIsRefreshShow = false;
    /**
     * 出现+号
     */
    private View mAddBtn = null;
    /**
     * Natural size of the add button, the baseline for switchViewMode.
     */
    private ViewSize mAddViewParam;
    private View mAddViewRL = null;
    /**
     * 视频控制
     */
    private View mRecordAndTalkMarkRL;
    private RelativeLayout mTalkMarkRL;
    private RelativeLayout mRecordMarkRL = null;
    private ImageView mRecordMarkImg = null;
    private RelativeLayout mMarkInvisibleRL = null;
    private ImageView mPreviewImg = null;
    private ImageView mPreviewWaterImg = null;
    private View mPreviewLayoutRL;
    /**
     * Natural size of the capture/record preview block, the baseline for switchViewMode.
     */
    private ViewSize mPreviewLayoutParam;
    /**
     * 启动缓冲
     */
    private RelativeLayout mWaitStreamDialogRL = null;
    private View mWaitStreamDialog = null;
    private TextView mTryHighTxt = null;
    /**
     * True only after updateStartSuccessView; stop, start failure, no-data, reset and playback-tab
     * paths set it back to false.
     */
    private boolean isPreviewStreaming = false;

    /**
     * Built in setupViews with this panel and the same root view; PTZ calls on this class pass
     * straight through to it.
     */
    protected PTZViewPanel ptzViewPanel;
    /**
     * 水印
     */
    private TimerUtil mWaterPicTimer = null;
    /**
     * 数字放大提示
     */
    private RelativeLayout mDigitalTipRL;
    /**
     * 高清流提示
     */
    private TextView mModeChangeTipTv = null;
    private TextView mModeChangeTipTv1 = null;
    private TextView mModeChangeTipTv2 = null;
    private TextView mModeChangeTipTv3 = null;
    /**
     * Tip text size as returned by getTextSize, in pixels, captured before any resizing;
     * switchViewMode passes fractions of it to setTextSize(float), which takes scaled pixels.
     */
    private float mModeChangeTipTvSize;
    private RelativeLayout mModeChangeSuccessTipRL = null;
    private TextView mModeChangeSuccessTipTv = null;
    private ImageButton mModeChangeTipCloseImgBtn = null;
    private ViewSize mModeChangeTipCloseImgParam;
    private RelativeLayout mModeChangeTipRL = null;
    /**
     * True while the switch-to-HD tip is up. The delayed hide posted by
     * updateModeChangeSuccessView checks it, so showModeChangeTip within those 3 s keeps the
     * layout visible.
     */
    protected boolean mIsModeTipShow = false;
    /**
     * Hint shown by showSingTip and hidden again after HIDE_WATER_DELAY_TIME.
     */
    private View singleTipView;

    /**
     * 码流类型
     */
    private StreamTypeEnum mCurrentMode = StreamTypeEnum.NORMAL;
    /**
     * The requested stream type, loaded from fragment.getSPMode() in setupViews. mCurrentMode is
     * the type in use: updateModeChangeSuccessView sets it, and stopRealPlay resets it. mModeIndex
     * is what restarts use and what updateReStartFailView checks to pick a fallback.
     */
    private StreamTypeEnum mModeIndex = StreamTypeEnum.NORMAL;
    /**
     * Copy of showRefreshView's argument. When true, the next refresh tap goes through
     * restartRealPlay with mModeIndex; when false, it goes through startRealplay with
     * mCurrentMode.
     */
    private boolean mIsNeedRefreshTwice = false;

    /**
     * 是否预览抓拍或者录像
     */
    private int mPreviewType = 0; //0=抓拍 1=录像

    /**
     * 声音
     */
    // 1: 开  2:暂定 4:无声音
    private int isSoundOpen = END_STATE;
    /**
     * Lets updateReStartFailView try the other stream type after a failure. Start success,
     * mode-change success and the HIGH-to-NORMAL fallback clear it; resetViews and resetState set
     * it back to true.
     */
    private boolean isNeedAutoChangeMode = true;

    /**
     * 3000 ms, used both for the thumbnail hide timer and for the single-view hint.
     */
    private static final int HIDE_WATER_DELAY_TIME = 3000;

    /**
     * Only stores the fragment and root; views, presenter and PTZ panel stay null until setupViews
     * runs.
     */
    public SingleViewPanel(RealPlayFragment fr, View v) {
        fragment = fr;
        rootView = v;
    }


    public View getRootView() {
        return rootView;
    }


    /**
     * 初始化视图
     */
    public void setupViews() {
        View sv = getRootView();

        // Both surface views report to this panel. surfaceCreated ignores the index, so the holder
        // of the last surface created wins.
        mSurfaceView = sv.findViewById(R.id.realplay_surfaceView);
        mSurfaceView.setSurfaceChangeCallback(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceLayout = sv.findViewById(R.id.surface_layout);

        tmpSurfaceView = sv.findViewById(R.id.tmp_realplay_surfaceView);
        tmpSurfaceView.setSurfaceChangeCallback(this);
        tmpSurfaceLayout = sv.findViewById(R.id.tmp_surface_layout);

        mAddBtn = sv.findViewById(R.id.realplay_add_img_btn);
        mAddBtn.setOnClickListener(this);
        // Measuring with UNSPECIFIED before layout gives the view's natural size, which becomes
        // the baseline that switchViewMode scales.
        mAddBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mAddViewParam = new ViewSize(mAddBtn.getMeasuredWidth(), mAddBtn.getMeasuredHeight());
        mAddViewRL = sv.findViewById(R.id.addView_layout);

        mPreviewImg = sv.findViewById(R.id.realplay_preview_img);
        mPreviewImg.setOnClickListener(this);
        mPreviewImg.setVisibility(View.INVISIBLE);
        mPreviewWaterImg = sv.findViewById(R.id.realplay_preview_water_img);
        mPreviewWaterImg.setVisibility(View.INVISIBLE);
        mPreviewLayoutRL = sv.findViewById(R.id.include_realplay_preview_layout);
        mPreviewLayoutRL.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPreviewLayoutParam = new ViewSize(mPreviewLayoutRL.getMeasuredWidth(), mPreviewLayoutRL.getMeasuredHeight());

        mWaitStreamDialogRL = sv.findViewById(R.id.realplay_wait_stream_dialog_layout);
        mWaitStreamDialogRL.setVisibility(View.INVISIBLE);
        mWaitStreamDialog = sv.findViewById(R.id.realplay_wait_stream_dialog);
        mWaitStreamDialog.setVisibility(View.INVISIBLE);
        mTryHighTxt = sv.findViewById(R.id.realplay_wait_stream_try_high_txt);
        mTryHighTxt.setVisibility(View.GONE);

        mDigitalTipRL = sv.findViewById(R.id.realplay_digital_tip_layout);
        mDigitalTipRL.setVisibility(View.INVISIBLE);

        // These helpers must run before switchViewMode below, which reads the refresh button, the
        // tip close button and their measured sizes.
        setupRefreshViews(sv);
        setupRecordAndMarkViews(sv);
        setupModeChangeViews(sv);
        ptzViewPanel = new PTZViewPanel(this, rootView);
        ptzViewPanel.setupViews();

        // The presenter gets this panel as its view, so its results arrive in the update* methods
        // of this class.
        presenter = new RealPlayPresenter(fragment.getContext(), this);
        // Every panel starts with multi-view sizing for the fragment's current orientation.
        switchViewMode(false, fragment.getRequestedOrientation());

        mModeIndex = fragment.getSPMode();

        if (null != presenter) {
            // Main container at index 0 and temporary at index 1, the same order updateSurface
            // uses for its index.
            ViewGroup[] conts = new ViewGroup[]{mSurfaceLayout, tmpSurfaceLayout};
            presenter.setSurfaceTmpContainer(conts);
        }
    }

    public void setDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
    }

    /**
     * Records the original tip text size before switchViewMode rescales it.
     */
    private void setupModeChangeViews(View sv) {
        mModeChangeTipTv = sv.findViewById(R.id.realplay_mode_change_tip_tv);
        mModeChangeTipTv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mModeChangeTipTvSize = mModeChangeTipTv.getTextSize();
        mModeChangeTipTv1 = sv.findViewById(R.id.realplay_mode_change_success_tip_tv1);
        mModeChangeTipTv2 = sv.findViewById(R.id.realplay_mode_change_success_tip_tv2);
        mModeChangeTipTv3 = sv.findViewById(R.id.realplay_mode_change_success_tip_tv3);
        mModeChangeSuccessTipRL = sv.findViewById(R.id.realplay_mode_change_success_tip_rl);
        mModeChangeSuccessTipRL.setVisibility(View.GONE);
        // Success text goes to the second of the three success text views; the other two only get
        // resized.
        mModeChangeSuccessTipTv = mModeChangeTipTv2;
        mModeChangeTipCloseImgBtn = sv.findViewById(R.id.realplay_mode_change_tip_close_img_btn);
        mModeChangeTipCloseImgBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mModeChangeTipCloseImgParam = new ViewSize(mModeChangeTipCloseImgBtn.getMeasuredWidth(), mModeChangeTipCloseImgBtn.getMeasuredHeight());
        mModeChangeTipCloseImgBtn.setOnClickListener(this);
        mModeChangeTipRL = sv.findViewById(R.id.realplay_mode_change_layout);
        mModeChangeTipRL.setVisibility(View.GONE);
        singleTipView = sv.findViewById(R.id.show_single_view_tip);
        singleTipView.setVisibility(View.GONE);
    }

    /**
     * Record and talk marks start hidden; the fragment reaches them through the getters below.
     */
    private void setupRecordAndMarkViews(View sv) {
        mRecordAndTalkMarkRL = sv.findViewById(R.id.realplay_record_and_talk_mark_rl);
        mRecordAndTalkMarkRL.setVisibility(View.INVISIBLE);

        mTalkMarkRL = sv.findViewById(R.id.realplay_talk_mark_rl);
        mTalkMarkRL.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTalkMarkRL.setVisibility(View.GONE);

        mRecordMarkRL = sv.findViewById(R.id.realplay_record_mark_rl);
        mRecordMarkRL.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRecordMarkRL.setVisibility(View.INVISIBLE);
        mRecordMarkImg = sv.findViewById(R.id.realplay_record_mark_img);

        mMarkInvisibleRL = sv.findViewById(R.id.realplay_invisible_mark_rl);
        mMarkInvisibleRL.setVisibility(View.GONE);
    }

    /**
     * 显示tip
     */
    public void showSingTip() {
        // Each call posts its own hide after 3000 ms, so when calls overlap, the earliest pending
        // hide ends the hint.
        if (singleTipView != null) {
            singleTipView.setVisibility(View.VISIBLE);
            singleTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleTipView.setVisibility(View.GONE);
                }
            }, HIDE_WATER_DELAY_TIME);
        }
    }

    /**
     * 是否是预览状态
     *
     * @return true //预览流状态，false //非预览流报错状态
     */
    public boolean isPreviewStream() {
        // False whenever the panel is stopped, failed or waiting for the first successful start.
        return isPreviewStreaming;
    }

    public boolean isChangeStreamMode() {
        // Reports whether the switch-to-HD tip is currently flagged as shown.
        return mIsModeTipShow;
    }

    /**
     * 初始化刷新的view
     */
    private void setupRefreshViews(View sv) {
        // The button is measured before being hidden, since switchViewMode needs its natural size.
        mRefreshLayout = sv.findViewById(R.id.realplay_refresh_layout);
        mRefreshLayout.setVisibility(View.INVISIBLE);

        mRefreshBtn = sv.findViewById(R.id.realplay_refresh_img_btn);
        mRefreshBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRefreshParam = new ViewSize(mRefreshBtn.getMeasuredWidth(), mRefreshBtn.getMeasuredHeight());
        mRefreshBtn.setOnClickListener(this);
        mRefreshBtn.setVisibility(View.INVISIBLE);
    }

    public View getRecordAndTalkMarkRL() {
        return mRecordAndTalkMarkRL;
    }

    public View getTalkMarkRL() {
        return mTalkMarkRL;
    }

    public View getDigitalTipRL() {
        return mDigitalTipRL;
    }

    public PlayerSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public View getModeChangeTipRL() {
        return mModeChangeTipRL;
    }

    public View getModeChangeSuccessTipRL() {
        return mModeChangeSuccessTipRL;
    }

    public View getRecordMarkRL() {
        return mRecordMarkRL;
    }

    public View getMarkInvisibleRL() {
        return mMarkInvisibleRL;
    }

    public void setCurrentStatus(ActivityStatusEnum status) {
        if (null != presenter) {
            presenter.setCurrentStatus(status);
        }
    }

    public void stopRealplay(boolean needCallback) {
        if (null != presenter) {
            presenter.stopRealplay(needCallback);
        }
    }

    /**
     * Stops without a callback first, then releases the presenter.
     */
    public void destroyPresenter() {
        if (null != presenter) {
            presenter.stopRealplay(false);
            presenter.release();
        }
    }

    public void hideWaterPicture() {
        // GONE on both views; called by the 3 s timer and by the reset, stop and playback-tab
        // paths.
        mPreviewImg.setVisibility(View.GONE);
        mPreviewWaterImg.setVisibility(View.GONE);
    }

    private void setCurrentPlayStatus(RealplayStatusEnum status) {
        if (null != presenter) {
            presenter.setCurrentPlayStatus(status);
        }
    }

    private void cancelTimeOutTimer() {
        if (null != presenter) {
            presenter.cancelTimeOutTimer();
        }
    }

    private void cancelFlow() {
        if (null != presenter) {
            presenter.cancelFlow();
        }
    }

    public void setNeedCurFlow(boolean need) {
        if (null != presenter) {
            presenter.setNeedCurFlow(need);
        }
    }

    /**
     * 重置状态和视图
     */
    public void resetViews() {
        // Cancels the flow counter and the timeout timer before marking playback STOP, then clears
        // every flag and overlay. Digital zoom is exited through exitDigital only in landscape; in
        // other orientations only the flag is cleared below.
        fragment.updateFunctionUnableViews();
        mSurfaceView.setBackgroundResource(R.color.realplay_surface_bg_color);

        cancelFlow();
        cancelTimeOutTimer();
        setCurrentPlayStatus(RealplayStatusEnum.STOP);

        //横屏时退出数字放大
        if (fragment.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && isDigital()) {
            exitDigital();
        }

        isPreviewStreaming = false;
        isDigital = false;
        isSoundOpen = END_STATE;
        isCollect = false;
        isRecording = false;
        isTalking = false;
        isNeedAutoChangeMode = true;

        ptzViewPanel.setPTZMode(false);
        // The tip flag is cleared only when the tip was actually visible.
        if (mModeChangeTipRL.getVisibility() == View.VISIBLE) {
            mModeChangeTipRL.setVisibility(View.GONE);
            mIsModeTipShow = false;
        }

        mTalkMarkRL.setVisibility(View.GONE);
        mRecordAndTalkMarkRL.setVisibility(View.GONE);
        mModeChangeTipRL.setVisibility(View.GONE);

        mModeChangeTipTv.setVisibility(View.GONE);
        hideWaterPicture();

        // The PTZ panel lays itself out again for the current orientation after PTZ mode is
        // switched off above.
        ptzViewPanel.resetViews(fragment.getRequestedOrientation());
    }

    /**
     * Clears the same flags as resetViews but leaves the surface, flow counter, timers and
     * overlays alone; updateCurrentNoDataView relies on fragment.resetViews for the screen.
     */
    private void resetState() {
        isPreviewStreaming = false;
        isDigital = false;
        isSoundOpen = END_STATE;
        isCollect = false;
        isRecording = false;
        isTalking = false;
        isNeedAutoChangeMode = true;

        ptzViewPanel.setPTZMode(false);
        if (mModeChangeTipRL.getVisibility() == View.VISIBLE) {
            mModeChangeTipRL.setVisibility(View.GONE);
            mIsModeTipShow = false;
        }
    }

    /**
     * 进入数字放大
     */
    public void enterDigital() {
        // Installs a zoom listener that forwards every gesture's original and current rectangles
        // to the presenter. isDigital becomes true only when the surface view exists.
        if (mSurfaceView != null) {
            mSurfaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {
                @Override
                public void onZoomChange(CustomRect oRect, CustomRect curRect) {
                    startDigitalZoom(true, oRect, curRect);
                }
            });
            isDigital = true;
        }
    }

    /**
     * 取消监听
     */
    public void cancelSurfaceViewZoomListener() {
        // Acts only while isDigital is true: removes the listener, then tells the presenter to
        // stop zooming, passing null rectangles.
        if (isDigital()) {
            if (mSurfaceView != null) {
                mSurfaceView.setOnZoomListener(null);
            }
            startDigitalZoom(false, null, null);
        }
    }

    /**
     * 退出数字放大
     */
    public void exitDigital() {
        // Clears the flag after the presenter is told to stop, so cancelSurfaceViewZoomListener
        // still sees isDigital as true.
        cancelSurfaceViewZoomListener();
        isDigital = false;
    }

    /**
     * 开启数字放大处理
     *
     * @param isOpenDigitalZoom boolean值,true:操作 false:停止操作
     * @param oRect             源RECT
     * @param curRect           现在RECT
     */
    private void startDigitalZoom(boolean isOpenDigitalZoom, CustomRect oRect, CustomRect curRect) {
        if (null != presenter) {
            presenter.startDigitalZoom(isOpenDigitalZoom, oRect, curRect);
        }
    }

    /**
     * 是否是在数字放大
     *
     * @return true //已经进入数字放大
     * false //未进入数字放大
     */
    public boolean isDigital() {
        return isDigital;
    }

    /**
     * 获取摄像机信息
     *
     * @return 摄像机对象
     */
    public CameraInfo getCameraInfo() {
        // Returns null when no presenter exists; callers such as fragment.updateRecentState
        // receive that null.
        return presenter == null ? null : presenter.getCameraInfo();
    }

    /**
     * 设置当前播放的摄像机信息
     *
     * @param cameraInfo 摄像机对象
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        if (null != presenter) {
            presenter.setCameraInfo(cameraInfo);
        }
    }

    /**
     * 获取当前播放状态
     *
     * @return 当前播放状态，无播放器时为STOP
     */
    public RealplayStatusEnum getCurrentPlayStatus() {
        return presenter == null ? RealplayStatusEnum.STOP : presenter.getCurrentPlayStatus();
    }

    /**
     * 设置当前播放码流
     *
     * @param type 码流类型
     */
    public void setCurrentMode(StreamTypeEnum type) {
        // Records the stream type now playing; setModeIndex sets the requested type used for
        // restarts.
        mCurrentMode = type;
    }

    /**
     * 获取正在播放的码流
     *
     * @return 码流类型
     */
    public StreamTypeEnum getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * 设置播放码流索引
     *
     * @param type 码流类型
     */
    public void setModeIndex(StreamTypeEnum type) {
        mModeIndex = type;
    }

    /**
     * 获取索引
     *
     * @return 码流类型
     */
    public StreamTypeEnum getModeIndex() {
        return mModeIndex;
    }

    /**
     * 重连
     */
    protected void restartRealPlay() {
        // Same as the private overload but uses the stored holder; the surface is made visible
        // even without a presenter.
        if (null != presenter) {
            presenter.restartRealPlay(mSurfaceHolder, mModeIndex);
        }
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取最近播放资源
     */
    public void getAllRecentPlayResource() {
        if (null != presenter) {
            presenter.getAllRecentPlayResource();
        }
    }

    /**
     * 隐藏刷新视图
     */
    public void hideRefreshView() {
        // Hides only the layout; the refresh button's own visibility is left as is.
        mRefreshLayout.setVisibility(View.INVISIBLE);
        mIsRefreshShow = false;
    }

    /**
     * 关闭对讲
     */
    public void talkOff() {
        // Hides only the talk mark; isTalking is unchanged.
        mTalkMarkRL.setVisibility(View.GONE);
    }

    /**
     * 是否在对讲
     *
     * @return true //正在对讲
     * false //非对讲状态
     */
    public boolean isTalking() {
        return isTalking;
    }

    /**
     * 是否正在播放声音
     *
     * @return true //正在播放
     * false //非播放状态
     */
    public boolean isSoundOpen() {
        // Example: after openSound the value is 1, 1 & 1 = 1, true; after holdSound it is 3, still
        // true; after closeSound it is 4, 4 & 1 = 0, false.
        return ((isSoundOpen & PLAY_STATE) == PLAY_STATE);
    }

    /**
     * 是否正在声音保持
     *
     * @return true //正在保持中
     * false //非保持状态
     */
    public boolean isSoundHold() {
        // Example: 3 & 2 = 2, true only after holdSound; 1 & 2 and 4 & 2 are both 0.
        return ((isSoundOpen & HOLDING_STATE) == HOLDING_STATE);
    }

    /**
     * 是否在录像
     *
     * @return true //正在录像
     * false //非录像状态
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // isRecording is cleared at once, whatever the presenter does; updateStopRecordSuccessView
        // clears it again when the stop is confirmed.
        if (null != presenter) {
            presenter.stopRecord();
        }
        isRecording = false;
    }

    /**
     * 开启录像
     */
    public boolean startRecord() {
        // Returns true only when the presenter allows recording and the start was requested;
        // isRecording becomes true later, in updateStartRecordSuccessView.
        boolean result = false;
        if (null != presenter) {
            if (presenter.getIsCanRecord()) {
                presenter.startRecord();
                result = true;
            }
        }
        return result;
    }

    /**
     * 回放监听
     */
    public void tabPlaybackOnClick(final Runnable action) {
        // Resets the panel before the playback tab opens. Both stream fields are synced to the
        // fragment's saved mode, overlays are cleared, digital zoom and recording stop, and sound
        // and talk are shut. The optional action runs only after talk has stopped, and the stream
        // is stopped last.
        CLog.i(TAG, "tabPlaybackOnClick.");
        mModeIndex = mCurrentMode = fragment.getSPMode();
        CLog.d(TAG, "stopRealPlay()::current Mode:" + mCurrentMode);
        hideWaterPicture();
        isPreviewStreaming = false;
        mIsModeTipShow = false;
        hideLoading();
        mRefreshLayout.setVisibility(View.GONE);

        exitDigital();
        stopRecord();

        showAddView();
        hideRefreshView();
        if (isDigital()) {
            exitDigital();
        }

        // Value 3 means holdSound already closed the sound in the presenter, so only the local
        // state is reset, without another closeSound call.
        if (isSoundHold()) {
            isSoundOpen = END_STATE;
        }

        // Reached only for value 1, plain open sound, which still needs closing in the presenter.
        if (isSoundOpen() && !isSoundHold()) {
            closeSound();
        }

        if (isTalking()) {
            // stopTalk runs off the UI thread on a new cached pool; the action is then posted
            // through a view, so it runs on the UI thread after talk has stopped. Without talk,
            // the action runs synchronously here.
            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    stopTalk(true);
                    if (action != null) {
                        mRefreshLayout.post(action);
                    }
                }
            });
        } else if (action != null) {
            action.run();
        }

        // Clears any animation on the mark container before hiding it and the talk mark.
        getRecordAndTalkMarkRL().clearAnimation();
        getRecordAndTalkMarkRL().setVisibility(View.GONE);
        getTalkMarkRL().setVisibility(View.GONE);

        if (isRecording()) {
            stopRecord();
        }

        // Leaves PTZ through the PTZ panel's own exit handler so its views are restored.
        if (ptzViewPanel.isPTZMode()) {
            ptzViewPanel.fullPTZExitBtnOnClick();
        }
        fragment.updateFunctionUnableViews();

        // Stops the presenter with a callback and hides the surface, so updateStopSuccessView
        // follows.
        stopRealPlayBtnOnClick();
    }

    /**
     * 终止对讲
     */
    public void stopTalk(boolean needCallback) {
        // isTalking is cleared right away; the presenter's result is reported separately through
        // updateStopTalk*View.
        if (null != presenter) {
            presenter.stopTalk(needCallback);
        }
        isTalking = false;
    }

    /**
     * 是否可以对讲
     *
     * @return true //可以对讲
     * false //不可以对讲
     */
    public boolean isCanTalk() {
        // False when there is no presenter; otherwise the presenter decides.
        return presenter != null && presenter.getIsCanTalk();
    }

    /**
     * 开启对讲功能
     */
    public void startTalk() {
        if (null != presenter) {
            CLog.d(TAG, "startTalk.");
            presenter.startTalk();
        }
    }

    /**
     * 抓拍
     *
     * @return 是否可以抓拍
     */
    public boolean capture() {
        // Returns true only when the presenter allows a capture; the image arrives later in
        // updateCaptureSuccessView as a thumbnail.
        boolean result = false;
        if (null != presenter) {
            if (presenter.getIsCanCapture()) {
                presenter.capture();
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否可以 PTZ动作
     *
     * @return true //可以PTZ
     * false //不可以PTZ
     */
    public boolean isCanPTZ() {
        return presenter != null && presenter.getIsCanPTZ();
    }

    /**
     * 是否可以 分享
     *
     * @return true //可以分享
     * false //不可以分享
     */
    public boolean isCanShare() {
        return presenter != null && presenter.getIsCanShare();
    }

    /**
     * 打开PTZ动作
     *
     * @param orientation 屏幕方向
     */
    public void enterPTZMode(int orientation) {
        // Thin pass-throughs to the PTZ panel; closing PTZ goes through the fragment so its
        // controls update as well.
        ptzViewPanel.enterPTZMode(orientation);
    }

    /**
     * PTZ关闭动作
     */
    public void closePTZ() {
        fragment.closePTZBtnOnClick();
    }

    public void ptzAutoBtnOnClick(int orientation) {
        ptzViewPanel.ptzAutoBtnOnClick(orientation);
    }

    public void stopPTZCmd(int cmd) {
        ptzViewPanel.stopPTZDirectionCmd(cmd);
    }

    public void startPTZCmd(int cmd) {
        ptzViewPanel.startPTZDirectionCmd(cmd);
    }

    /**
     * 切换高码流
     *
     * @param surfaceHolder surface holder
     */
    private void startHighRealPlay(SurfaceHolder surfaceHolder) {
        // Asks the presenter to restart on the high stream; used only by the NORMAL fallback in
        // updateReStartFailView.
        if (null != presenter) {
            presenter.restartHighRealPlay(surfaceHolder);
        }
    }

    /**
     * 显示刷新
     *
     * @param needCheckMobilePlay 刷新时是否需要重启播放
     */
    public void showRefreshView(boolean needCheckMobilePlay) {
        CLog.i(TAG, "showRefreshView");
        // The argument decides the next refresh path in refreshBtnOnClick: true restarts with
        // mModeIndex, false starts again with mCurrentMode.
        mIsNeedRefreshTwice = needCheckMobilePlay;
        mRefreshLayout.setVisibility(View.VISIBLE);
        mIsRefreshShow = true;
        mRefreshBtn.setVisibility(View.VISIBLE);
        fragment.showFullExit();
        // Brought to front so the overlay sits above the surface and other overlays; add and
        // loading views are hidden, and the fragment's title and controls give way to the
        // full-exit control.
        mRefreshLayout.bringToFront();
        hideAddView();
        hideLoading();
        fragment.hideTitleAndControlViews();
    }

    /**
     * The add view's visibility doubles as state: isAddViewShow is read by handleViewRestart and
     * updateNoNetWorkView.
     */
    private void hideAddView() {
        mAddViewRL.setVisibility(View.GONE);
    }

    private boolean isAddViewShow() {
        return mAddViewRL.getVisibility() == View.VISIBLE;
    }

    private void showAddView() {
        mAddViewRL.setVisibility(View.VISIBLE);
    }

    /**
     * 保存最近播放资源
     */
    private void saveRecentPlayResource() {
        // Skipped silently when there is no presenter.
        if (null != presenter)
            presenter.saveRecentPlayResource();
    }


    /**
     * 视图点击
     *
     * @param v //当前view
     */
    @Override
    public void onClick(final View v) {
        // Disables the tapped view for 600 ms to drop repeated taps, then re-enables it through
        // postDelayed on the same view.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setEnabled(true);
                }
            }
        }, 600);
        // Dispatches by view id; each handler gets this panel so the fragment can select it before
        // acting.
        int viewId = v.getId();
        if (viewId == R.id.realplay_refresh_img_btn) {//刷新视频
            refreshBtnOnClick(true, this);

        } else if (viewId == R.id.realplay_add_img_btn) {//添加播放区
            addBtnOnClick(this);
        } else if (viewId == R.id.realplay_mode_change_tip_close_img_btn) {//关闭提示
            modeChangeCloseBtnOnClick(this);
        } else if (viewId == R.id.realplay_preview_img) {//点击预览
            fragment.changeSelectSinglePanel(this);
            fragment.previewImgOnClick();
        }
    }

    /**
     * 重连点击事件
     */
    public void refreshBtnOnClick(boolean isSurfaceDestoryed, SingleViewPanel clickPanel) {
        // clickPanel is null when called from handleViewRestart. Without a holder, only the
        // selection changes. Example: after showRefreshView(true), a tap restarts with mModeIndex;
        // after showRefreshView(false), it starts again with mCurrentMode and passes
        // isSurfaceDestoryed on.
        fragment.changeSelectSinglePanel(clickPanel);
        if (mSurfaceHolder != null) {
            fragment.updateFunctionUnableViews();
            CLog.d(TAG, "refreshBtnOnClick::mCurrentMode:" + mCurrentMode);
            hideRefreshView();
            if (!mIsNeedRefreshTwice) {
                CLog.d(TAG, "refreshBtnOnClick()::refresh");
                refreshRealPlayBtnOnClick(mSurfaceHolder, mCurrentMode, isSurfaceDestoryed);
            } else {
                CLog.d(TAG, "refreshBtnOnClick()::restart");
                restartRealPlay(mSurfaceHolder);
            }
        }
    }

    /**
     * 处理单视图监听
     */
    public void handleViewRestart(boolean isSurfaceDestoryed) {
        // Restores the overlay that was up before the view was rebuilt. If the add view shows and
        // no refresh is flagged, the add view stays; if refresh is flagged and add is hidden,
        // refresh is shown again; if neither shows and playback is STOP, playback is refreshed.
        // Any other combination, such as active playback, is left alone.
        CLog.d(TAG, "handleViewRestart::mIsRefreshShow:" + mIsRefreshShow + ",getCurrentPlayStatus:" + getCurrentPlayStatus());
        if (isAddViewShow() && !mIsRefreshShow) {
            hideLoading();
            hideRefreshView();
            showAddView();
        } else if (!isAddViewShow() && mIsRefreshShow) {
            hideLoading();
            hideAddView();
            showRefreshView(false);
        } else if (!isAddViewShow() && !mIsRefreshShow && RealplayStatusEnum.STOP == getCurrentPlayStatus()) {
            refreshBtnOnClick(isSurfaceDestoryed, null);
        }
    }

    /**
     * 重连
     */
    private void restartRealPlay(SurfaceHolder surfaceHolder) {
        // Restarts on the requested stream type mModeIndex and makes the surface visible even
        // without a presenter.
        if (null != presenter) {
            presenter.restartRealPlay(surfaceHolder, mModeIndex);
        }
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 重连
     */
    private void refreshRealPlayBtnOnClick(SurfaceHolder sfhd, StreamTypeEnum mode, boolean isSurfaceDestoryed) {
        // Starts a fresh stream on the given mode and reveals the surface.
        hideRefreshView();
        if (null != presenter) {
            presenter.startRealplay(sfhd, mode, isSurfaceDestoryed);
        }
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    public void setNeedAutoChangeMode(boolean isNeedAutoChangeMode) {
        this.isNeedAutoChangeMode = isNeedAutoChangeMode;
    }

    /**
     * 停止播放
     */
    public void stopRealPlay() {
        // Shows the add view, exits digital zoom and stops recording before the stream itself
        // stops. Talk is stopped on a background thread without a callback, while the stream stop
        // asks for one. mCurrentMode goes back to the saved mode, but mModeIndex is left
        // unchanged.
        showAddView();
        hideLoading();
        mRefreshLayout.setVisibility(View.GONE);

        exitDigital();
        stopRecord();//停止播放时停止录像
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                stopTalk(false);
            }
        });

        stopRealPlayBtnOnClick();

        fragment.updateFunctionUnableViews();
        mCurrentMode = fragment.getSPMode();
        CLog.d(TAG, "stopRealPlay()::current Mode:" + mCurrentMode);
        hideWaterPicture();
        isPreviewStreaming = false;
        mIsModeTipShow = false;
        isSoundOpen = END_STATE;
        fragment.updateRecentState(getCameraInfo(), false);
        mModeChangeTipRL.setVisibility(View.GONE);
    }

    /**
     * 停止实时播放按钮监听
     */
    private void stopRealPlayBtnOnClick() {
        // Sends the presenter stop first, then hides the surface view.
        if (null != presenter) {
            presenter.stopRealplay(true);
        }
        mSurfaceView.setVisibility(View.GONE);
    }

    /**
     * 禁止声音
     */
    public void closeSound() {
        // The local state becomes END_STATE even without a presenter, clearing any hold bit.
        CLog.i(TAG, "closeSound");
        if (null != presenter) {
            presenter.closeSound();
        }
        isSoundOpen = END_STATE;
    }

    /**
     * 打开声音
     */
    public void openSound() {
        // Also called from a background thread by updateModeChangeSuccessView.
        if (null != presenter) {
            presenter.openSound();
        }
        isSoundOpen = PLAY_STATE;
    }

    /**
     * 保持声音（暂时关闭）
     */
    public void holdSound() {
        // Only exact PLAY_STATE (1) is held. The result 3 fails this test, so a second hold is
        // ignored, and closeSound or tabPlaybackOnClick clears it.
        if (isSoundOpen == PLAY_STATE) {
            CLog.i(TAG, "holdSound");
            if (null != presenter) {
                presenter.closeSound();
            }
            isSoundOpen |= HOLDING_STATE;
        }
    }

    /**
     * 取消收藏
     */
    public void cancelCollectCamera() {
        // The outcome comes back through updateCancelCollectCameraSuccessView or
        // updateCancelCollectCameraFailView.
        if (null != presenter) {
            presenter.cancelCollectCamera();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Pauses the stream; the loading overlay is not touched here.
        if (null != presenter) {
            presenter.pauseRealplay();
            CLog.i(TAG, "[" + this + "]pausePlay.");
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // The loading overlay stays up until updateRealPlayResumeResult hides it.
        if (null != presenter) {
            showLoading();
            presenter.resumeRealplay();
            CLog.i(TAG, "[" + this + "]resumePlay.");
        }
    }

    /**
     * 码流转换
     *
     * @param mode 码流类型
     */
    public void modeChangeBtnOnClick(StreamTypeEnum mode) {
        // The outcome comes back through updateModeChangeSuccessView or updateModeChangeFailView.
        if (null != presenter) {
            presenter.changeMode(mode);
        }
    }

    /**
     * 获取分享的URL
     *
     * @return 分享的URL
     */
    public String getSharedVideoURL() {
        // Null when there is no presenter.
        return presenter == null ? null : presenter.getSharedVideoURL();
    }


    /**
     * 显示高清流提示
     */
    public void showModeChangeTip() {
        // Setting the flag also stops a pending success-tip hide from closing this layout.
        mIsModeTipShow = true;
        mModeChangeTipRL.setVisibility(View.VISIBLE);
        mModeChangeTipTv.setVisibility(View.VISIBLE);
        mModeChangeTipTv.setText(R.string.realplay_mode_change_tip_txt);
        mModeChangeSuccessTipRL.setVisibility(View.GONE);
    }

    /**
     * 0 after a capture thumbnail, 1 after a record thumbnail; it keeps the last thumbnail's type.
     */
    public int getPreviewType() {
        return mPreviewType;
    }

    /**
     * A null bitmap does nothing, so the previous thumbnail and mPreviewType stay. The cancel
     * before start means only the newest thumbnail's 3000 ms countdown hides both views.
     */
    private void showWaterPicture(Bitmap bitmap, boolean isCapture) {
        if (bitmap != null) {
            mPreviewWaterImg.setVisibility(View.VISIBLE);
            if (isCapture) {
                mPreviewWaterImg.setImageResource(R.mipmap.realplay_capture_bg);
                mPreviewType = 0;
            } else {
                mPreviewWaterImg.setImageResource(R.mipmap.realplay_record_bg);
                mPreviewType = 1;
            }
            mPreviewImg.setVisibility(View.VISIBLE);
            mPreviewImg.setImageBitmap(bitmap);
            if (null == mWaterPicTimer) {
                mWaterPicTimer = new TimerUtil();
            }
            Runnable hideWaterThumbRunnable = new Runnable() {
                @Override
                public void run() {
                    hideWaterPicture();
                }
            };
            mWaterPicTimer.cancelTime();
            mWaterPicTimer.startTime(hideWaterThumbRunnable, HIDE_WATER_DELAY_TIME);
        }
    }

    /**
     * 目录监听
     */
    private void addBtnOnClick(SingleViewPanel clickPanel) {
        // The fragment opens its resource list for the tapped panel.
        fragment.resourceRLOnClick(clickPanel);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceCreated.");
        // The index is ignored; whichever surface is created last provides the holder for later
        // starts.
        mSurfaceHolder = holder;
        if (null != presenter) {
            presenter.surfaceCreate(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        // Only logs; size changes need no action here.
        CLog.i(TAG, "surfaceChanged.index:" + index);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        // The presenter is told, but mSurfaceHolder keeps the old reference until the next
        // surfaceCreated.
        CLog.i(TAG, "surfaceDestroyed.");
        if (null != presenter) {
            presenter.surfaceDestroyed();
        }
    }

    /**
     * 显示视频缓冲画面
     */
    @Override
    public void showLoading() {
        // Paints the placeholder color, raises the wait dialog above other overlays and hides the
        // add view.
        if (!isDestroyed) {
            CLog.d(TAG, "showLoading");
            mSurfaceView.setBackgroundResource(R.color.realplay_surface_bg_color);
            mWaitStreamDialogRL.setVisibility(View.VISIBLE);
            mWaitStreamDialog.setVisibility(View.VISIBLE);
            mWaitStreamDialogRL.bringToFront();
            mAddViewRL.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏视频缓冲画面
     */
    @Override
    public void hideLoading() {
        // Clears the placeholder background set by showLoading and also hides the stream-fallback
        // text.
        if (!isDestroyed) {
            CLog.d(TAG, "hideLoading");
            mSurfaceView.setBackgroundDrawable(null);
            mWaitStreamDialogRL.setVisibility(View.INVISIBLE);
            mWaitStreamDialog.setVisibility(View.INVISIBLE);
            mTryHighTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 更新网络波动view
     */
    @Override
    public void updateNoNetWorkView() {
        // Runs only when the fragment exists. While playing with no overlay, the panel shows
        // refresh and resets. While not playing with no overlay, it drops the camera, resets and
        // shows the add view. When an overlay is already up, neither branch runs, and stopRealPlay
        // is the only action.
        if (!isDestroyed && null != fragment) {
            if (!mIsRefreshShow && !isAddViewShow() && RealplayStatusEnum.PLAY == getCurrentPlayStatus()) {
                ToastUtil.showToast(fragment.getActivity(), R.string.video_network_unavailable, "");
                hideAddView();
                hideLoading();
                showRefreshView(false);
                resetViews();
            } else if (!mIsRefreshShow && !isAddViewShow() && RealplayStatusEnum.PLAY != getCurrentPlayStatus()) {
                ToastUtil.showToast(fragment.getActivity(), R.string.video_network_unavailable, "");
                hideLoading();
                hideRefreshView();
                setCameraInfo(null);
                resetViews();
                showAddView();
            }
            stopRealPlay();
        }
    }

    /**
     * 更新重启失败的界面
     *
     * @param errorDesc 失败原因
     */
    @Override
    public void updateReStartFailView(String errorDesc) {
        // Empty descriptions are ignored. The no-capability message shows refresh with the restart
        // path. Any other failure stops playback, shows refresh and, while auto-switching is
        // allowed and the requested type is not FLUENT, tries the other stream type.
        if (!isDestroyed && !TextUtils.isEmpty(errorDesc) && null != fragment) {
            if (errorDesc.equalsIgnoreCase(fragment.getActivity().getString(R.string.no_realplay_capability))) {
                ToastUtil.showToast(fragment.getActivity(), errorDesc);
                showRefreshView(true);
            } else {
                CLog.i(TAG, "realplay fail, current mode is:" + getCurrentMode());
                isPreviewStreaming = false;
                stopRealPlay();
                hideAddView();
                showRefreshView(false);
                fragment.updateRecentState(getCameraInfo(), false);

                //由原来的标清刷新，自动切换到高清播放
                //由原来的高清刷新，自动切换到标清播放
                //仅在允许自动切换码流且当前不是流畅码流时切换
                if (isNeedAutoChangeMode && getModeIndex() != StreamTypeEnum.FLUENT) {
                    String high = mTryHighTxt.getResources().getString(R.string.realplay_mode_high);
                    String normal = mTryHighTxt.getResources().getString(R.string.realplay_mode_normal);
                    String tipTxt = mTryHighTxt.getResources().getString(R.string.realplay_try_high);
                    // NORMAL fails, so it tries the high stream with the tip formatted as normal
                    // then high. isNeedAutoChangeMode stays true here.
                    if (getModeIndex() == StreamTypeEnum.NORMAL) {
                        mTryHighTxt.setText(String.format(tipTxt, normal, high));
                        mTryHighTxt.setVisibility(View.VISIBLE);
                        fragment.setMode(StreamTypeEnum.HIGH);
                        startHighRealPlay(mSurfaceHolder);
                        hideRefreshView();
                        showLoading();
                    } else if (getModeIndex() == StreamTypeEnum.HIGH) {
                        mTryHighTxt.setText(String.format(tipTxt, high, normal));
                        mTryHighTxt.setVisibility(View.VISIBLE);
                        fragment.setMode(StreamTypeEnum.NORMAL);
                        isNeedAutoChangeMode = false;
                        restartRealPlay(mSurfaceHolder);
                        hideRefreshView();
                        showLoading();
                    }
                }
            }
        }
    }

    /**
     * 更新高清流启动错误界面
     *
     * @param errorDesc 错误信息
     */
    @Override
    public void updateStartHighFailView(String errorDesc) {
        // Shows refresh with the restart path and sets the fragment back to its saved mode before
        // the error toast.
        if (!isDestroyed && null != fragment) {
            showRefreshView(true);
            fragment.setMode(fragment.getSPMode());
            ToastUtil.showToast(fragment.getActivity(), errorDesc);
        }

    }

    /**
     * 更新 启动失败界面
     *
     * @param errorDesc 错误描述
     */
    @Override
    public void updateStartFailView(String errorDesc) {
        // Unlike a restart failure, this path never tries another stream type.
        if (!isDestroyed && null != fragment) {
            isPreviewStreaming = false;
            ToastUtil.showToast(fragment.getActivity(), errorDesc);
            stopRealPlay();
            hideAddView();
            showRefreshView(false);
            fragment.updateRecentState(getCameraInfo(), false);
        }
    }

    /**
     * 更新 没有数据界面
     *
     * @param errorDesc 错误描述
     */
    @Override
    public void updateCurrentNoDataView(String errorDesc) {
        // Stops without calling stopRealPlay: local flags are reset, and the fragment is told to
        // reset and treat record, talk and PTZ as ended.
        if (!isDestroyed && null != fragment) {
            CLog.i(TAG, "updateCurrentNoDataView:" + errorDesc);
            ToastUtil.showToast(fragment.getActivity(), errorDesc);
            isPreviewStreaming = false;
            showRefreshView(false);
            resetState();
            fragment.resetViews();
            fragment.updateStopRecordSuccessView(this);
            fragment.updateStopTalkSuccessView(this);
            fragment.updateRecentState(getCameraInfo(), false);
            fragment.closePTZBtnOnClick();//PTZ菜单栏消失
        }
    }

    /**
     * Empty string when there is no presenter.
     */
    public String getCameraName() {
        return presenter == null ? "" : presenter.getCameraName();
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }


    /**
     * 启动成功更新View
     */
    @Override
    public void updateStartSuccessView() {
        // Auto-switching is turned off first, so later restart failures stay on the stream that
        // worked. The title shows the presenter's collect state, and the fragment mode is set to
        // mModeIndex.
        if (!isDestroyed && null != fragment) {
            isNeedAutoChangeMode = false;

            if (null != presenter) {
                isCollect = presenter.getIsCollect();
            }
            fragment.showTitleAndControlViews(fragment.getRequestedOrientation(), getCameraName(), isCollect);

            CLog.d(TAG, "updateStartSuccessView");

            mSurfaceView.setBackground(null);
            hideRefreshView();
            hideAddView();
            fragment.startTimer();
            fragment.updateFunctionViews();

            saveRecentPlayResource();
            isPreviewStreaming = true;
            fragment.updateRecentState(getCameraInfo(), true);
            fragment.setMode(getModeIndex());
        }
    }

    /**
     * 停止播放成功UI更新
     */
    @Override
    public void updateStopSuccessView() {
        // Puts back the placeholder color and the add view after the presenter confirms the stop.
        if (!isDestroyed && null != fragment) {
            mSurfaceView.setBackgroundResource(R.color.realplay_surface_bg_color);
            isPreviewStreaming = false;
            fragment.updateRecentState(getCameraInfo(), false);
            showAddView();
        }
    }

    /**
     * 码流转换失败更新界面
     */
    @Override
    public void updateModeChangeFailView() {
        // Closes the tip with a null panel and then lets the fragment restore its own controls.
        if (!isDestroyed && null != fragment) {
            mIsModeTipShow = false;
            modeChangeCloseBtnOnClick(null);
            fragment.updateModeChangeFailView();
        }
    }

    /**
     * A null clickPanel is passed straight to the fragment's selection call.
     */
    private void modeChangeCloseBtnOnClick(SingleViewPanel clickPanel) {
        fragment.changeSelectSinglePanel(clickPanel);
        mModeChangeTipRL.setVisibility(View.GONE);
        mModeChangeTipTv.setVisibility(View.GONE);
        mIsModeTipShow = false;
        fragment.updateFunctionAbleViews();
    }

    /**
     * 码流转换成功更新界面
     */
    @Override
    public void updateModeChangeSuccessView(StreamTypeEnum newState) {
        // The fragment supplies the success text. If sound was open, it is reopened on a new
        // thread after 500 ms, so openSound and its presenter call run off the UI thread. The
        // success tip hides after 3000 ms unless showModeChangeTip set mIsModeTipShow again in
        // that time.
        if (!isDestroyed && null != fragment) {
            final String modeChangeSuccessStr = fragment.updateModeChangeSuccessView(this, newState);

            setNeedAutoChangeMode(false);
            //码流切换前声音是打开的，切换后重新打开声音
            if (isSoundOpen()) {
                CLog.i(TAG, "before stream mode change the sound is open.");
                Thread openSoundThread = new Thread(new Runnable() {
                    public void run() {
                        //延迟一会再异步打开声音
                        SystemClock.sleep(500);
                        openSound();
                    }
                });
                openSoundThread.start();
            }

            mIsModeTipShow = false;
            mCurrentMode = newState;
            CLog.d(TAG, "updateModeChangeSuccessView::" + mCurrentMode);

            mModeChangeSuccessTipTv.setText(modeChangeSuccessStr);
            mModeChangeTipTv.setVisibility(View.GONE);
            mModeChangeSuccessTipRL.setVisibility(View.VISIBLE);
            mModeChangeTipRL.setVisibility(View.VISIBLE);
            mModeChangeTipRL.postDelayed(new Runnable() {
                public void run() {
                    if (!mIsModeTipShow) {
                        mModeChangeTipRL.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            saveRecentPlayResource();
            fragment.updateRecentState(getCameraInfo(), true);
        }
    }

    /**
     * 更新surface
     */
    @Override
    public void updateSurface(int index) {
        // Index 0 picks the main surface view and any other value the temporary one; later calls
        // that use mSurfaceView act on the chosen view.
        if (!isDestroyed) {
            if (index == 0) {
                mSurfaceView = rootView.findViewById(R.id.realplay_surfaceView);
            } else {
                mSurfaceView = rootView.findViewById(R.id.tmp_realplay_surfaceView);
            }
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新流量
     */
    @Override
    public void updateCurrentFlowView(String flow) {
        // Flow text is passed straight to the fragment.
        if (!isDestroyed && null != fragment) {
            fragment.setCurFlow(flow);
        }
    }

    /**
     * 更新流量
     */
    @Override
    public void updateTotalFlowView(String flow) {
        if (!isDestroyed && null != fragment) {
            fragment.setTotalFlow(flow);
        }
    }

    /**
     * 开启声音失败
     */
    @Override
    public void updateOpenSoundFailView() {
        // A failed open leaves the sound off, so the state becomes END_STATE.
        if (!isDestroyed) {
            CLog.i(TAG, "updateOpenSoundFailView.");
            if (null != fragment) {
                fragment.updateOpenSoundFailView(this);
            }
            isSoundOpen = END_STATE;
        }
    }

    /**
     * 关闭声音失败更新界面
     */
    @Override
    public void updateCloseSoundFailView() {
        // A failed close leaves the sound on, so the state becomes PLAY_STATE.
        if (!isDestroyed) {
            if (null != fragment) {
                fragment.updateCloseSoundFailView(this);
            }
            isSoundOpen = PLAY_STATE;
        }
    }

    /**
     * 关闭声音成功更新界面
     */
    @Override
    public void updateCloseSoundSuccessView() {
        if (!isDestroyed) {
            if (null != fragment) {
                fragment.updateOpenSoundSuccessView();
            }
            isSoundOpen = PLAY_STATE;
        }
    }

    /**
     * 更新取消收藏失败view
     *
     * @param errorDesc 失败原因
     */
    @Override
    public void updateCancelCollectCameraFailView(String errorDesc) {
        if (!isDestroyed && null != fragment) {
            fragment.hideWaitDialog();
            ToastUtil.showToast(fragment.getActivity(), errorDesc);
            fragment.updateCancelCollectCameraSuccessView(this);
        }
    }

    /**
     * 更新 取消收藏成功view
     */
    @Override
    public void updateCancelCollectCameraSuccessView() {
        // The local flag is cleared even when no fragment is set.
        if (!isDestroyed) {
            if (null != fragment) {
                fragment.updateCancelCollectCameraSuccessView(this);
            }
            isCollect = false;
        }
    }

    /**
     * 更新 抓拍成功UI
     *
     * @param bitmap 图片的bitmap对象
     */
    @Override
    public void updateCaptureSuccessView(Bitmap bitmap) {
        // Shows the capture watermark and sets preview type 0; there is no isDestroyed check here.
        showWaterPicture(bitmap, true);
    }

    /**
     * 更新开启录像失败view
     */
    @Override
    public void updateStartRecordFailView() {
        // Hides the record mark and clears the flag set optimistically elsewhere.
        if (!isDestroyed) {
            mRecordMarkRL.setVisibility(View.INVISIBLE);
            isRecording = false;
            if (null != fragment) {
                fragment.updateStartRecordFailView();
            }
        }
    }

    /**
     * 更新开启录像成功view
     */
    @Override
    public void updateStartRecordSuccessView() {
        if (!isDestroyed) {
            isRecording = true;
            if (null != fragment) {
                fragment.updateStartRecordSuccessView();
            }
        }
    }

    /**
     * 更新 录像打点s
     *
     * @param recordMarkShow 是否显示红点
     */
    @Override
    public void updateRecordMarkView(boolean recordMarkShow) {
        // Toggles only the dot image; INVISIBLE keeps its space in the layout.
        if (!isDestroyed) {
            if (recordMarkShow) {
                mRecordMarkImg.setVisibility(View.VISIBLE);
            } else {
                mRecordMarkImg.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 更新停止录像失败view
     */
    @Override
    public void updateStopRecordFailView() {
        if (!isDestroyed && null != fragment) {
            fragment.updateStopRecordFailView(this);
        }
    }

    /**
     * 更新停止录像成功view
     *
     * @param recordThumbBm 缩略图
     */
    @Override
    public void updateStopRecordSuccessView(Bitmap recordThumbBm) {
        // Shows the record thumbnail with preview type 1 before the fragment updates its controls.
        if (!isDestroyed) {
            CLog.i(TAG, "updateStopRecordSuccessView.");
            showWaterPicture(recordThumbBm, false);
            isRecording = false;

            if (null != fragment) {
                fragment.updateStopRecordSuccessView(this);
            }
        }
    }

    /**
     * 更新 开启对讲失败view
     */
    @Override
    public void updateStartTalkFailView() {
        // Talk state follows the presenter's result: false on failure, true on success.
        if (!isDestroyed) {
            isTalking = false;
            if (null != fragment) {
                fragment.updateStartTalkFailView(this);
            }
        }
    }

    /**
     * 更新 开启对讲成功view
     */
    @Override
    public void updateStartTalkSuccessView() {
        if (!isDestroyed) {
            isTalking = true;
            if (null != fragment) {
                fragment.updateStartTalkSuccessView(this);
            }
        }
    }

    /**
     * 更新 停止对讲错误view
     */
    @Override
    public void updateStopTalkFailView() {
        if (!isDestroyed && null != fragment) {
            fragment.updateStopTalkFailView(this);
        }
    }

    /**
     * 更新 停止对讲成功view
     */
    @Override
    public void updateStopTalkSuccessView() {
        if (!isDestroyed && null != fragment) {
            fragment.updateStopTalkSuccessView(this);
        }
    }

    /**
     * 获取最近播放列表
     */
    @Override
    public void queryRecentPlayInfoSuccess(List<RecentPlayDao> recentPlayDaoList) {
        // Recent-play results go straight to the fragment.
        if (!isDestroyed && null != fragment) {
            fragment.queryRecentPlayInfoSuccess(recentPlayDaoList);
        }
    }

    /**
     * 保存播放信息
     */
    @Override
    public void updateSaveRealplayInfoToDB() {
        if (!isDestroyed && null != fragment) {
            // Passes the presenter's recent-play record, which is null when there is no presenter.
            fragment.updateSaveRealplayInfoToDB(getRecentPlayDao());
        }
    }

    /**
     * 暂停播放继续
     *
     * @param resumeResult 是否恢复播放
     */
    @Override
    public void updateRealPlayResumeResult(boolean resumeResult) {
        // resumeResult is not read; the loading overlay hides whether or not resuming worked.
        if (!isDestroyed) {
            hideLoading();
        }
    }

    /**
     * 返回当前播放的 最近播放dao
     *
     * @return 返回对象
     */
    public RecentPlayDao getRecentPlayDao() {
        // Null once destroyed or without a presenter.
        return isDestroyed || presenter == null ? null : presenter.getRecentPlayDao();
    }

    /**
     * 是否硬解码
     *
     * @return 是否是硬解码
     */
    public boolean isHardDecode() {
        // False when there is no presenter.
        return presenter == null ? false : presenter.isHardDecode();
    }

    /**
     * 设置播放器的透明度
     *
     * @param a 透明度
     */
    public void setPlayerAlph(float a) {
        if (null != presenter) {
            presenter.setPlayerAlph(a);
        }
    }

    /**
     * 改变试图Mode
     *
     * @param isSingle 是否是单画面
     */
    public void switchViewMode(boolean isSingle, int orientation) {

        // Resizes the overlays in place from their natural sizes, then requestLayout applies them.
        // Example for a 120 px add button: single view 120; multi view not in landscape
        // (int)(120*1.5f/4) = 45; multi view in landscape 60. For a 40 px tip text: 40/4*1.5f =
        // 15, 40/4*1.2f = 12, 40/3 ≈ 13.3.
        ViewGroup.LayoutParams params1 = mAddBtn.getLayoutParams();
        ViewGroup.LayoutParams params2 = mRefreshBtn.getLayoutParams();
        ViewGroup.LayoutParams params3 = mPreviewLayoutRL.getLayoutParams();
        ViewGroup.LayoutParams params4 = mModeChangeTipCloseImgBtn.getLayoutParams();
        if (isSingle) {
            params1.height = mAddViewParam.h;
            params1.width = mAddViewParam.w;
            params2.height = mRefreshParam.h;
            params2.width = mRefreshParam.w;
            params3.height = mPreviewLayoutParam.h;
            params3.width = mPreviewLayoutParam.w;
            float tm = mModeChangeTipTvSize / 4 * 1.5f;
            mModeChangeTipTv.setTextSize(tm);
            mModeChangeTipTv1.setTextSize(tm);
            mModeChangeTipTv2.setTextSize(tm);
            mModeChangeTipTv3.setTextSize(tm);
            params4.height = mModeChangeTipCloseImgParam.h;
            params4.width = mModeChangeTipCloseImgParam.w;
        } else if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params1.height = (int) ((float) mAddViewParam.h * 1.5f / 4);
            params1.width = (int) ((float) mAddViewParam.w * 1.5f / 4);
            // Integer division happens first: a 90 px button gives 90/4 = 22, then 44, not 45.
            params2.height = mRefreshParam.h / 4 * 2;
            params2.width = mRefreshParam.w / 4 * 2;
            // Multiplying first keeps one more pixel: 90*2/4 = 45.
            params3.height = mPreviewLayoutParam.h * 2 / 4;
            params3.width = mPreviewLayoutParam.w * 2 / 4;
            float tm = mModeChangeTipTvSize / 4 * 1.2f;
            mModeChangeTipTv.setTextSize(tm);
            mModeChangeTipTv1.setTextSize(tm);
            mModeChangeTipTv2.setTextSize(tm);
            mModeChangeTipTv3.setTextSize(tm);
            params4.height = mModeChangeTipCloseImgParam.h / 4;
            params4.width = mModeChangeTipCloseImgParam.w / 4;
        } else {
            params1.height = mAddViewParam.h / 2;
            params1.width = mAddViewParam.w / 2;
            params2.height = mRefreshParam.h / 2;
            params2.width = mRefreshParam.w / 2;
            params3.height = mPreviewLayoutParam.h / 2;
            params3.width = mPreviewLayoutParam.w / 2;
            float tm = mModeChangeTipTvSize / (2 * 1.5f);
            mModeChangeTipTv.setTextSize(tm);
            mModeChangeTipTv1.setTextSize(tm);
            mModeChangeTipTv2.setTextSize(tm);
            mModeChangeTipTv3.setTextSize(tm);
            params4.height = mModeChangeTipCloseImgParam.h / 2;
            params4.width = mModeChangeTipCloseImgParam.w / 2;
        }
        rootView.requestLayout();
    }

    /**
     * 视图尺寸封装类
     */
    public class ViewSize {
        /**
         * w and h come from the two-argument constructor; the four-argument constructor sets only
         * the margins and leaves w and h at 0.
         */
        int w, h;
        int tm, bm, lm, rm;

        public ViewSize(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public ViewSize(int tm, int bm, int lm, int rm) {
            this.tm = tm;
            this.bm = bm;
            this.lm = lm;
            this.rm = rm;
        }
    }
}

/*
 * Shows a camera's live video in a full-width dialog that sits at the bottom of the screen or at
 * the gravity given in the arguments, with controls for sound, snapshot, recording, talk and
 * pan/tilt gestures. When the fragment builds its view it reads the camera name and id, wires the
 * views and creates a SingleLivePresenter. From then on, the surface callbacks start and stop the
 * stream. The presenter reports results back through the ISingleLiveView methods, and most of
 * those switch to the UI thread with runOnUiThread or UIHandler before they touch views. The
 * on/off states of the switch buttons record whether sound, recording and talk are active, and the
 * click handlers and confirm prompts read those states to decide what to do.
 */
package com.ixvivel.singlelive.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.presenter.SingleLivePresenter;
import com.ixvivel.singlelive.utils.SingleLiveThreadPool;
import com.ixvivel.singlelive.utils.SingleLiveToastUtil;
import com.ixvivel.singlelive.utils.TimerUtil;
import com.ixvivel.singlelive.views.intrf.ISingleLiveView;
import com.ixvivel.singlelive.views.intrf.PopLiveClickListener;

/**
 * 直播弹出层
 */
public class PopLiveDialog extends DialogFragment implements View.OnClickListener, SurfaceHolder.Callback, ISingleLiveView, PTZView.IPTZGestureViewCallBack {

    private static final String TAG = "PopLiveDialog";

    private ImageButton closeBtn;
    /**
     * The presenter callbacks below flip these switch buttons. The click handlers read their
     * getButtonState() back as the current sound, record and talk state, so a button's state only
     * changes when the presenter confirms success or failure.
     */
    private SingleLiveSwitchButton mSoundBtn;
    private SingleLiveSwitchButton mCaptureBtn;
    private SingleLiveSwitchButton mRecordBtn;
    private SingleLiveSwitchButton mTalkBtn;
    private PTZView mPTZView;

    /**
     * These overlays are shown while recording or talking. mRecordMarkingImg is flipped between
     * visible and invisible on each updateRecordMark call, which makes it blink.
     */
    private View mRecordingView;
    private View mTalkingView;
    private ImageView mRecordMarkingImg;

    private SurfaceView mSurfaceView;

    private TextView mStreamTxt;

    /**
     * mCoverInclude covers the same area as the video include and holds the refresh button and
     * progress bar. It stays visible until playSuccess hides it, and it is shown again whenever
     * the stream stops or fails.
     */
    private View mSurfaceInclude;
    private View mCoverInclude;

    private ImageButton mRefreshImg;
    private ProgressBar mProgressBar;

    private ImageView mPreviewImg = null;
    private ImageView mPreviewWaterImg = null;
    /**
     * showWaterPicture sets this to 0 after a snapshot and to 1 after a recording. It is passed as
     * the "file_intent_index" extra when the file activity is opened.
     */
    private int mPreviewType = 0; //抓拍/录像(0/1)

    private Dialog mConfirmDialog;

    private SingleLivePresenter mPresenter;

    private PopLiveClickListener mListener;
    /**
     * Created on the first preview and reused afterwards, so only one hide countdown is pending at
     * any time.
     */
    private TimerUtil mWaterPicTimer = null;

    /**
     * Holds only the dialog from the most recent showWaitDialog call.
     */
    private Dialog mWaitDialog = null;
    /**
     * This is set in init(), so dismissWaitDialog and updateRecordMark need onCreateView to have
     * run first.
     */
    private Handler mHander;

    private String mCameraName;
    private String mCameraID;
    /**
     * BOTTOM is the default. The DIALOG_GRAVITY argument replaces it in getInfoFromOther.
     */
    private int mDialogGravity = Gravity.BOTTOM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set here in onCreate, before DialogFragment builds its dialog, or it
        // will not apply.
        setStyle(STYLE_NORMAL, R.style.DialogFromBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.dialog_single_live, container, false);

        //该方法一定要放在setUpViews()方法前，原因在setUpViews()方法中
        getInfoFromOther();
        // setUpViews puts mCameraName into the title text, so the arguments have to be read first.
        setUpViews(mContentView);
        // The surface callback registered in setUpViews only fires once the view is attached to a
        // window, which is after this method returns. By then the presenter created here already
        // exists.
        init();

        Dialog dialog = getDialog();
        // Touches outside the window no longer cancel the dialog, so the close button and its
        // confirm prompt are the path used to leave.
        dialog.setCanceledOnTouchOutside(false);
        Window window =dialog.getWindow();
        // The transparent background and zero decor padding let the content reach both screen
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度可设置为内容的高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度设置为全屏
        window.setGravity(mDialogGravity);
        window.setAttributes(lp);

        return mContentView;
    }

    /**获取其他界面传过来的値*/
    private void getInfoFromOther() {
        // With no arguments the name and id stay null and the gravity stays BOTTOM.
        Bundle mBundle = getArguments();
        if(mBundle != null){
            mCameraName = mBundle.getString("CAMERA_NAME");
            mCameraID = mBundle.getString("CAMERA_ID");
            // If the key is missing, getInt returns BOTTOM.
            mDialogGravity = mBundle.getInt("DIALOG_GRAVITY",Gravity.BOTTOM);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // change dialog width
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**设置监听*/
    public void setListener(PopLiveClickListener listener) {
        // setListener and setViewClickListener both write mListener, so the one called last
        // decides who receives colseLiveDialog.
        this.mListener = listener;
    }

    /**view的点击监听*/
    public void setViewClickListener(PopLiveClickListener dialogClickListener) {
        this.mListener = dialogClickListener;
    }

    private void init() {
        // The presenter gets the activity and this fragment as its view. Every ISingleLiveView
        // callback below comes from it.
        mPresenter = new SingleLivePresenter(getActivity(), this);
        // A Handler made with no Looper binds to the current thread's looper. onCreateView runs on
        // the main thread, so handleMessage runs there too.
        mHander = new UIHandler();
    }

    /**初始化*/
    private void setUpViews(View view) {
        //初始化预览图片
        mPreviewImg = (ImageView) view.findViewById(R.id.realplay_preview_img);
        // The preview stays hidden until the first snapshot or finished recording.
        mPreviewImg.setVisibility(View.INVISIBLE);
        mPreviewImg.setOnClickListener(this);
        mPreviewWaterImg = (ImageView) view.findViewById(R.id.realplay_preview_water_img);
        mPreviewWaterImg.setVisibility(View.INVISIBLE);


        MarqueeTextView nameTxt = (MarqueeTextView) view.findViewById(R.id.single_live_camera_name_txt);
        nameTxt.setText(mCameraName);

        mSurfaceView = (SurfaceView) view.findViewById(R.id.single_live_surfaceView);

        //设置视频界面布局大小
        int width = getScreenWidth(getActivity());
        // Keeps a 4:3 video area. For example, a width of 1080 gives 1080 * 3 / 4 = 810. A null
        // activity makes getScreenWidth return 0, which gives a 0x0 area.
        int height = width * 3 /4;
        RelativeLayout.LayoutParams liveViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        width,
                        height);
        mSurfaceInclude = view.findViewById(R.id.single_live_surface_include);
        mSurfaceInclude.setLayoutParams(liveViewLayoutParams);

        mCoverInclude = view.findViewById(R.id.single_live_covert_include);
        mRefreshImg = (ImageButton) view.findViewById(R.id.single_live_refresh_btn);
        mRefreshImg.setOnClickListener(this);

        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(
                width,
                height);
        // The cover uses the same 4:3 size but is inset by one pixel on each side.
        coverLayoutParams.setMargins(1, 1, 1, 1);
        mCoverInclude.setLayoutParams(coverLayoutParams);

        // surfaceCreated and surfaceDestroyed below start and stop the live stream, so the stream
        // follows the surface's lifetime.
        mSurfaceView.getHolder().addCallback(this);

        closeBtn = (ImageButton) view.findViewById(R.id.single_live_close_btn);
        closeBtn.setOnClickListener(this);

        mSoundBtn = (SingleLiveSwitchButton) view.findViewById(R.id.single_live_sound_btn);
        mSoundBtn.setOnClickListener(this);

        mCaptureBtn = (SingleLiveSwitchButton) view.findViewById(R.id.single_live_capture_btn);
        mCaptureBtn.setOnClickListener(this);

        mRecordBtn = (SingleLiveSwitchButton) view.findViewById(R.id.single_live_record_btn);
        mRecordBtn.setOnClickListener(this);

        mTalkBtn = (SingleLiveSwitchButton) view.findViewById(R.id.single_live_talk_btn);
        mTalkBtn.setOnClickListener(this);

        mStreamTxt = (TextView) view.findViewById(R.id.single_live_stream_txt);
        mStreamTxt.setOnClickListener(this);

        mTalkingView = view.findViewById(R.id.single_play_talk_mark_rl);
        mRecordingView = view.findViewById(R.id.single_play_record_mark_rl);
        mRecordMarkingImg = (ImageView) view.findViewById(R.id.single_play_record_mark_img);

        mProgressBar = (ProgressBar) view.findViewById(R.id.single_live_progressBar);

        mPTZView = (PTZView) view.findViewById(R.id.single_live_ptz_view);
        // PTZView gestures come back through startPTZDirectionCmd and stopPTZDirectionCmd.
        mPTZView.setPTZGestureViewCallBack(this);
    }


    @Override
    public void dismiss() {
        // The cover is shown and the video hidden before the stream is stopped, so no stale frame
        // stays visible.
        mCoverInclude.setVisibility(View.VISIBLE);
        mSurfaceInclude.setVisibility(View.GONE);
        // Closing the sound and stopping the stream run on the thread pool, not the UI thread.
        // super.dismiss() below does not wait for them.
        SingleLiveThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.closeSound();
                    mPresenter.stopLive();
                }
            }
        });
        super.dismiss();
    }

    /**获取屏幕的宽*/
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // A null context returns 0. Any other context must be an Activity, because the cast below
        // throws ClassCastException otherwise.
        if (context == null) {
            return 0;
        } else {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If sound was on when the fragment pauses, the presenter is flagged so that playSuccess
        // reopens the sound after the stream starts again.
        if (mSoundBtn.getButtonState()) {
            mPresenter.setIsSoundOpen(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.single_live_close_btn) {//关闭按钮
            closeBtnOnClick();
        } else if (v.getId() == R.id.single_live_sound_btn) {//声音按钮
            if (mPresenter != null) {
                // Sound and talk exclude each other. Sound cannot be opened while talk is on, and
                // starting talk closes the sound. The button itself is set later by
                // startSoundSuccess or stopSoundSuccess.
                if (mSoundBtn.getButtonState()) {
                    mPresenter.closeSound();//关闭声音
                } else {
                    if (mTalkBtn.getButtonState()) {//已经正在开启对讲，则返回
                        if (getActivity() != null) {
                            SingleLiveToastUtil.showToast(getActivity(),
                                    getActivity().getResources().getString(R.string.single_play_talk_stop_confirm_txt));
                        }
                        return;
                    }
                    mPresenter.openSound();//打开声音
                }

            }
        } else if (v.getId() == R.id.single_live_capture_btn) {//捕捉按钮
            if (mPresenter != null) {
                // The capture button flips its own state on every tap and then always asks for a
                // snapshot. The image arrives through captureSuccess.
                if (mCaptureBtn.getButtonState()) {
                    mCaptureBtn.setButtonOff();
                } else {
                    mCaptureBtn.setButtonOn();
                }
                mPresenter.startCapture();
            }
        } else if (v.getId() == R.id.single_live_record_btn) {//录像按钮
            recordBtnOnClick();
        } else if (v.getId() == R.id.single_live_talk_btn) {//对讲按钮
            talkBtnOnClick();
        }else if(v.getId() == R.id.single_live_stream_txt){
        }else if(v.getId() == R.id.realplay_preview_img){
            goToFileManager();
        }else if(v.getId() == R.id.single_live_refresh_btn){
            // The cover is shown with a spinning progress bar in place of the refresh button
            // before the stream restarts. startLiveFail and tipNotHaveLivePermission switch the
            // two back.
            mCoverInclude.setVisibility(View.VISIBLE);
            mRefreshImg.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            if(mPresenter != null){
                mPresenter.startLive(mCameraID);
            }
        }
    }
    /**点击关闭按钮的逻辑*/
    private void closeBtnOnClick() {
        // Four cases are chosen from the record and talk states. For example, recording on and
        // talk off gives the record-stop text followed by cameraTip. With both off, the dialog
        // closes without asking.
        String recordAndTalk = "";
        final String cameraTip = getActivity().getResources().getString(R.string.video_close_plugin_confirm_txt);
        if (mRecordBtn.getButtonState() && !mTalkBtn.getButtonState()) {//正在录像
            recordAndTalk = getActivity().getResources().getString(R.string.single_play_record_stop_confirm_txt) + cameraTip;
        } else if (!mRecordBtn.getButtonState() && mTalkBtn.getButtonState()) {//正在开启对讲
            recordAndTalk = getActivity().getResources().getString(R.string.single_play_talk_stop_confirm_txt) + cameraTip;
        } else if (mRecordBtn.getButtonState() && mTalkBtn.getButtonState()) {//都开启了
            recordAndTalk = getActivity().getResources().getString(R.string.single_play_record_and_talk_stop_confirm_txt) + cameraTip;
        } else {//没有录像也没有对讲
            // With nothing to interrupt, the listener is told and the view is torn down right
            // away, with no prompt.
            if (mListener != null) {
                mListener.colseLiveDialog();
            }
            onDestroyView();
            return;
        }

        // Confirming takes the same teardown path as the nothing-active case. Cancel leaves
        // recording and talk running.
        mConfirmDialog = ConfirmDialog.showConfirmDialog(getActivity(), 0,
                recordAndTalk, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        try {
                            if (mListener != null) {
                                mListener.colseLiveDialog();
                            }
                                onDestroyView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**点击对讲按钮的逻辑*/
    private void talkBtnOnClick() {
        // Talk clicks are ignored unless the stream is playing.
        if(mPresenter == null || !mPresenter.getIsPlaying()){
            return;
        }
        if (mTalkBtn.getButtonState()) {//正在对讲
            // The wait dialog stays up until stopTalkSuccess or stopTalkFail dismisses it.
            showWaitDialog(getResources().getString(R.string.single_play_talk_close_wait_dialog_txt));
            mPresenter.stopTalk();//关闭对讲
        } else {
            showWaitDialog(getResources().getString(R.string.single_play_talk_open_wait_dialog_txt));
            // Remembers whether sound was on, so that stopTalkSuccess and startTalkFail can reopen
            // it through getTalkSoundIsOpen.
            if (mSoundBtn.getButtonState()) {//正在播放声音
                mPresenter.setTalkSoundIsOpen(true);
                mPresenter.closeSound();//关闭声音
            } else {
                mPresenter.setTalkSoundIsOpen(false);
            }
            mPresenter.startTalk();//打开对讲
        }
    }

    /**跳转到文件管理*/
    private void goToFileManager() {
        if (getActivity() != null) {
            String recordAndTalk = "";
            // The same four-case prompt as closeBtnOnClick, with the file-manager tip appended.
            final String tipMessage = getActivity().getResources().getString(R.string.video_goto_file_plugin_confirm_txt);

            if (mRecordBtn.getButtonState() && !mTalkBtn.getButtonState()) {//正在录像
                recordAndTalk = getActivity().getResources().getString(R.string.single_play_record_stop_confirm_txt) + tipMessage;
            } else if (!mRecordBtn.getButtonState() && mTalkBtn.getButtonState()) {//正在开启对讲
                recordAndTalk = getActivity().getResources().getString(R.string.single_play_talk_stop_confirm_txt) + tipMessage;
            } else if (mRecordBtn.getButtonState() && mTalkBtn.getButtonState()) {//都开启了
                recordAndTalk = getActivity().getResources().getString(R.string.single_play_record_and_talk_stop_confirm_txt) + tipMessage;
            }else{//都没有开启
               try {
                    // With nothing active, the button states and overlays are reset only if a
                    // presenter exists. The file activity is then opened without a prompt, and any
                    // exception while launching it is printed.
                    if (mPresenter != null) {
                        mRecordBtn.setButtonOff();
                        mTalkBtn.setButtonOff();
                        mRecordingView.setVisibility(View.INVISIBLE);
                        mTalkingView.setVisibility(View.INVISIBLE);
                    }

                    Intent plugIntent = new Intent();
                    plugIntent.setClassName(getActivity(), "com.vallaren.file_plugin.main.view.FileActivity");
                    // NEW_TASK starts the file activity in its own task.
                    plugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    plugIntent.putExtra("file_intent_index", mPreviewType);
                    getActivity().startActivity(plugIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            mConfirmDialog = ConfirmDialog.showConfirmDialog(getActivity(), 0, recordAndTalk,
                    new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void confirm() {
                            try {
                                if (getActivity() != null) {
                                    // The confirmed launch runs on the UI thread. If talk is on,
                                    // stopTalkSyc stops it before the file activity is started.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                if (mTalkBtn.getButtonState() && mPresenter != null) {//正在对讲
                                                    showWaitDialog(getActivity().getResources().getString(R.string.single_play_talk_close_wait_dialog_txt));
                                                    mPresenter.stopTalkSyc();
                                                    dismissWaitingDialog();
                                                }
                                                Intent plugIntent = new Intent();
                                                plugIntent.setClassName(getActivity(), "com.vallaren.file_plugin.main.view.FileActivity");
                                                plugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                plugIntent.putExtra("file_intent_index",mPreviewType);
                                                getActivity().startActivity(plugIntent);

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }

    /**点击录像按钮的逻辑*/
    private void recordBtnOnClick() {
        if (mPresenter != null) {
            // The button state changes later, in startRecordSuccess, startRecordFail or
            // stopRecordSuccess, not here.
            if (mRecordBtn.getButtonState()) {//正在录像
                mPresenter.stopRecord(); //关闭录像
            } else {
                mPresenter.startRecord(); //打开录像
            }
        }
    }

    /**surfaceView的连接逻辑*/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // This runs each time the surface is created, including when the window is shown again, so
        // the stream restarts behind the cover until playSuccess hides it.
        mCoverInclude.setVisibility(View.VISIBLE);
        if (mPresenter != null) {
            mPresenter.startLive(mCameraID);//开启直播
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCoverInclude.setVisibility(View.VISIBLE);
        if (mPresenter != null) {
            // The talk button and its mark are reset here, before the stream stops, without
            // waiting for a presenter callback.
            mTalkBtn.setButtonOff();
            mTalkingView.setVisibility(View.GONE);
            mPresenter.stopLive();//停止播放视频
        }
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Returns null until setUpViews has found the surface view.
        return mSurfaceView == null ? null : mSurfaceView.getHolder();
    }

    @Override
    public void dismissWaitDialog() {
        // Code 1 makes UIHandler hide the cover layer. An uptime of 0 is already in the past, so
        // the message is queued ahead of any delayed messages and handled next on the main thread.
        Message msg = new Message();
        msg.what = 1;
        mHander.sendMessageAtTime(msg, 0);
    }

    @Override
    public void captureSuccess(Bitmap bitmap) {
        // This touches views directly, so the presenter must call it on the UI thread.
        showWaterPicture(bitmap, true);
    }

    @Override
    public void stopRecordSuccess(final Bitmap bitmap) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRecordingView != null) {
                        // Clears the recording mark and button, then shows the recording's
                        // thumbnail with the record badge.
                        mRecordingView.setVisibility(View.INVISIBLE);
                    }
                    mRecordBtn.setButtonOff();
                    showWaterPicture(bitmap,false);
                }
            });
        }
    }

    @Override
    public void updateRecordMark() {
        Message msg = new Message();
        // Code 2 flips the recording marker once per call, so repeated calls make it blink.
        msg.what = 2;
        mHander.sendMessageAtTime(msg, 0);
    }

    @Override
    public void startLiveFail(final String errorMsg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SingleLiveToastUtil.showToast(getActivity(), errorMsg);
                    // Puts the cover back into its refresh state so the user can retry with the
                    // refresh button.
                    mCoverInclude.setVisibility(View.VISIBLE);
                    mRefreshImg.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void startTalkSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the wait dialog opened by talkBtnOnClick and marks talk as active.
                    dismissWaitingDialog();
                    mTalkingView.setVisibility(View.VISIBLE);
                    mTalkBtn.setButtonOn();
                }
            });
        }
    }

    @Override
    public void startTalkFail(final String errorMsg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingDialog();//对讲没有开启
                    mTalkingView.setVisibility(View.GONE);
                    mTalkBtn.setButtonOff();

                    SingleLiveToastUtil.showToast(getActivity(), errorMsg);
                }
            });

            // This runs on the calling thread, outside the Runnable. The sound is reopened only if
            // it was on when talk started.
            if (mPresenter != null && mPresenter.getTalkSoundIsOpen()) {
                mPresenter.openSound();//因为对讲发生故障，需要重新打开声音
            }
        }

    }

    @Override
    public void stopTalkSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingDialog();
                    mTalkingView.setVisibility(View.GONE);
                    mTalkBtn.setButtonOff();
                }
            });

            // As in startTalkFail, the sound is restored only when talkBtnOnClick recorded that it
            // had been on.
            if (mPresenter != null && mPresenter.getTalkSoundIsOpen()) {
              mPresenter.openSound();//关闭对讲，需要重新打开声音
            }
        }
    }

    @Override
    public void stopTalkFail(final String errorMsg) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Talk is marked off even though stopping it failed, and the sound is not
                    // reopened here.
                    dismissWaitingDialog();
                    mTalkingView.setVisibility(View.GONE);
                    mTalkBtn.setButtonOff();

                    SingleLiveToastUtil.showToast(getActivity(), errorMsg);
                }
            });
        }
    }

    @Override
    public void tipNotHaveTalkPermission() {
        if(getActivity() != null){
            // The wait dialog shown by talkBtnOnClick has to be closed here, because no talk
            // success or failure callback will follow.
            dismissWaitingDialog();
            SingleLiveToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.single_play_talk_no_capability));
        }
    }

    @Override
    public void tipNotHavePTZPermission() {
        if (getActivity() != null) {
            SingleLiveToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.single_play_ptz_no_capability));
        }
    }

    @Override
    public void tipNotHaveCapturePermission() {
        if(getActivity() != null){
            SingleLiveToastUtil.showToast(getActivity(),getActivity().getResources().getString(R.string.single_play_capture_no_capability));
        }
    }

    @Override
    public void tipNotHaveRecordPermission() {
        if(getActivity() != null){
            SingleLiveToastUtil.showToast(getActivity(),getActivity().getResources().getString(R.string.single_play_record_no_capability));
        }
    }

    @Override
    public void tipHardDecordNotSupportCapture() {
        SingleLiveToastUtil.showToast(getActivity(),getActivity().getResources().getString(R.string.single_play_hard_decord_not_support_capture));
    }

    @Override
    public void tipHardDecordNotSupportRecord() {
        if(getActivity() != null){
            SingleLiveToastUtil.showToast(getActivity(),getActivity().getResources().getString(R.string.single_play_hard_decord_not_support_record));
        }
    }

    @Override
    public void startSoundSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundBtn.setButtonOn();
                }
            });
        }
    }

    @Override
    public void startSoundFail() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SingleLiveToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.single_live_open_sound_fail));
                    mSoundBtn.setButtonOff();
                }
            });
        }
    }

    @Override
    public void stopSoundSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundBtn.setButtonOff();
                }
            });
        }
    }

    @Override
    public void stopSoundFail() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundBtn.setButtonOff();
                }
            });
        }
    }

    @Override
    public void startRecordSuccess() {
        // This touches views directly, so the presenter must call it on the UI thread.
        mRecordBtn.setButtonOn();
        mRecordingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startRecordFail() {
        mRecordBtn.setButtonOff();
    }

    @Override
    public void playSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first frame arrived, so the cover is swapped for the video.
                    mCoverInclude.setVisibility(View.INVISIBLE);
                    mSurfaceInclude.setVisibility(View.VISIBLE);

                    if (mPresenter != null) {
                        // getIsSoundOpen was set in onPause while the sound button was on.
                        if (mPresenter.getIsSoundOpen()) { //打开声音(在播放视频成功的情况下打开声音)
                            mPresenter.openSound();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void ptzControlFail(final String errorMsg) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SingleLiveToastUtil.showToast(getActivity(), errorMsg);
                }
            });
        }
    }

    @Override
    public void tipNotHaveLivePermission() {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCoverInclude.setVisibility(View.VISIBLE);
                    mRefreshImg.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    SingleLiveToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.single_play_no_live_permission));
                }
            });
        }
    }

    @Override
    public void tipStartChangeStream() {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SingleLiveToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.realplay_mode_change_tip_txt));
                }
            });
        }
    }

    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 comes from dismissWaitDialog and code 2 from updateRecordMark. Any other code
            // is ignored.
            if (msg.what == 1) {

                mCoverInclude.setVisibility(View.INVISIBLE);

            } else if (msg.what == 2) {

                if (mRecordMarkingImg.getVisibility() == View.VISIBLE) {
                    mRecordMarkingImg.setVisibility(View.INVISIBLE);
                } else {
                    mRecordMarkingImg.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**关闭等待界面*/
    private void dismissWaitingDialog() {
        // Does nothing when no wait dialog exists or it is already closed, so it can be called
        // more than once.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**ptz控制*/
    @Override
    public void startPTZDirectionCmd(int direction) {
        if (mPresenter != null) {
            // Pan/tilt commands are dropped while the stream is not playing, and also when there
            // is no presenter.
            if(!mPresenter.getIsPlaying()){
                return;
            }
            mPresenter.startPTZCMD(direction);
        }
    }

    @Override
    public void stopPTZDirectionCmd(int direction) {
        if (mPresenter != null) {
            if(!mPresenter.getIsPlaying()){
                return;
            }
            mPresenter.stopPTZCMD(direction);
        }
    }

    /**显示抓拍/录像的图片*/
    private void showWaterPicture(final Bitmap bitmap, boolean isCapturePicture) {
        // A null bitmap leaves the preview and any running timer as they are.
        if (bitmap != null) {
            mPreviewWaterImg.setVisibility(View.VISIBLE);
            if (isCapturePicture) {

                mPreviewWaterImg.setImageResource(R.mipmap.single_play_capture_bg);
                mPreviewType = 0;
            } else {
                mPreviewWaterImg.setImageResource(R.mipmap.single_play_record_bg);
                mPreviewType = 1;
            }
            mPreviewImg.setVisibility(View.VISIBLE);
            mPreviewImg.setImageBitmap(bitmap);

            if (mWaterPicTimer == null) {
                mWaterPicTimer = new TimerUtil();
            }

            Runnable runnable = new Runnable() {
                public void run() {
                    hideWaterPicture();
                }

            };
            mWaterPicTimer.cancelTime();
            // Cancelling first restarts the 3000 ms countdown. For example, a snapshot at 0 s and
            // a finished recording at 2 s hide the preview at 5 s, not at 3 s.
            mWaterPicTimer.startTime(runnable, 3 * 1000);
        }
    }

    private void hideWaterPicture() {
        mPreviewImg.setVisibility(View.GONE);
        mPreviewWaterImg.setVisibility(View.GONE);
    }

    public void showWaitDialog(String message){
        // Each call builds a new dialog and replaces the reference, so dismissWaitingDialog can
        // only close the latest one.
        mWaitDialog = new SingleWaitingDialog().createWaitingDialog(getActivity(), message);

        if(mWaitDialog != null) {
            mWaitDialog.show();
        }
    }
}

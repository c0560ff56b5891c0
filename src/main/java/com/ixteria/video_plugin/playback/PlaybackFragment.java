/*
 * Plays back recorded camera video. The user picks a camera from the resource window, the collect
 * dialog or the recent list, and a date, and the fragment asks PlaybackPresenter to play it onto a
 * SurfaceView; dragging either time bar seeks to a new time. Presenter callbacks are either posted
 * with runOnUiThread or turned into Handler messages by sendMessage, and handleMessage applies
 * them to the portrait and full-screen controls, which are updated in pairs. mPlaybackStatus holds
 * the playback state and decides which actions are allowed. initData, run from tabPlaybackOnClick,
 * must run before anything plays, because it creates the presenter and the handler; onPause and
 * onResume pause and resume playback, and onDestroy releases everything.
 */
package com.ixteria.video_plugin.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.customerview.CustomerDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.CameraCollectedDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.OnCollectedCameraSuccessListener;
import com.ixteria.video_plugin.base.customerview.recentplay.CustomerHorizonListviewAdapter;
import com.ixteria.video_plugin.base.customerview.recentplay.HorizontalListView;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.main.view.intf.OnChangeScreenListener;
import com.ixteria.video_plugin.main.view.intf.OnTabShowListener;
import com.ixteria.video_plugin.playback.bean.CustomerDialogShowType;
import com.ixteria.video_plugin.playback.bean.PlaybackConstans;
import com.ixteria.video_plugin.playback.bean.PreviewType;
import com.ixteria.video_plugin.playback.presenter.PlaybackPresenter;
import com.ixteria.video_plugin.playback.view.customviews.PlaybackRecordPosDialog;
import com.ixteria.video_plugin.playback.view.customviews.SwitchButton;
import com.ixteria.video_plugin.playback.view.customviews.TimeBarHorizontalScrollView;
import com.ixteria.video_plugin.playback.view.customviews.TimeLineView;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.playback.view.customviews.datepickerview.PickerDataContent;
import com.ixteria.video_plugin.playback.view.customviews.datepickerview.ui.CharacterPickerWindow;
import com.ixteria.video_plugin.playback.view.customviews.datepickerview.ui.OptionsWindowHelper;
import com.ixteria.video_plugin.playback.view.intf.IPlaybackView;
import com.ixteria.video_plugin.playback.view.intf.RecordPositionOnClick;
import com.ixteria.video_plugin.resource.collectpackage.view.CollectPackageDialog;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.OnDeleteBtnClickListener;
import com.ixteria.video_plugin.resource.organizestructure.CameraSelectWindowFactory;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnDismissListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.utils.AnimationUtil;
import com.ixteria.video_plugin.utils.DateUtil;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.TimerUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * Acts as the presenter's view, as the handler's callback, as the click listener for every
 * control, as the listener for both time bars and for the date picker, as the surface callback,
 * and as the listener for the resource window and the record save-type dialog.
 */
public class PlaybackFragment extends Fragment implements IPlaybackView, Handler.Callback, View.OnClickListener,
        TimeBarHorizontalScrollView.TimeScrollBarScrollListener, OptionsWindowHelper.OnOptionsSelectListener,
        SurfaceHolder.Callback, OnDismissListener, RecordPositionOnClick {
    /**
     * Static, so every instance shares it. onPause sets it to ACTIVITY_PAUSE only when it paused a
     * running playback itself, and onResume resumes only in that case.
     */
    public static int ACTIVITY_STATUS = -1;
    public static int ACTIVITY_PAUSE = 0;
    public static int ACTIVITY_RESUME = 1;
    public static int ACTIVITY_STOP = 2;
    public static int ACTIVITY_DESTORY = 3;
    public static int ACTIVITY_STARTED = 4;
    /**
     * Height-to-width ratio of the portrait surface area; resetPlaybackSurfaceLayout makes a 1080
     * px wide screen 810 px tall.
     */
    private static final float SURFACEVIEW_SCALE = 0.75f;
    private static final String TAG = "PlaybackFragment";
    private RelativeLayout mPlaybackSurfaceLayout;
    private LinearLayout mPlaybackFunctionLayout;
    private ImageButton mPlaybackCaptureBtn;
    private TextView mPlaybackPauseTV;
    private SwitchButton mPlaybackPauseBtn;
    private SwitchButton mPlaybackCutRecordBtn;
    private TextView mPlaybackDateSelectTV;
    private SurfaceView mSurfaceView;
    private ImageButton mPreviewPictureImgV;
    private ImageView mWaterPictureImgV;
    private LinearLayout mTimeBarLayout;
    private RelativeLayout mFullScreenTimeBarLayout;
    private LinearLayout mPlaybackRecordStatusBarLayout;
    private ScrollView mVerticalScrollView;
    private ImageButton mRefreshImgBtn;
    private TextView mRefreshTV;
    private ImageButton mAddPlaybackImgbtn;
    private RelativeLayout mTitleLaytout;
    private RelativeLayout mFullTitleLayout;
    private RelativeLayout mControlLayout;
    private RelativeLayout mFullControlLayout;
    private SwitchButton mPlaybackControlSoundBtn;
    private SwitchButton mPlaybackControlCollectBtn;
    private ImageButton mChangeToFullScreenImgBtn;
    private ImageButton mFullScreenBackBtn;
    private TimeBarHorizontalScrollView mTimeBar;
    private TimeLineView mTimeLineView;
    private TextView mTimeShowTV;
    private PlaybackPresenter mPlaybackPresenter;
    private TimerUtil mRecordTimer;
    /**
     * Holds one of the PlaybackConstans.IPLAYBACKVIEW states (STOP, START_PLAYBACK, SUCCESS,
     * PAUSE, FAIL, FINISH). It is only written through setPlaybackStatusFlag and is read through
     * getPlaybackStatus, including by the presenter.
     */
    private int mPlaybackStatus;
    private View mWaitStreamDialog;
    /**
     * Set to 19 by onScrollStart and to 18 by onScrollStop. onScrollChanged keeps cancelling the
     * timers only while it is 19.
     */
    private int mScrollbarStatus;
    private TextView mFullScreenTimeShowTV;
    private TimeBarHorizontalScrollView mFullScreenTimeBar;
    private TimeLineView mFullScreenTimeLineView;
    private HorizontalListView horizontalListView;
    private CustomerHorizonListviewAdapter mCustomerHorizonListviewAdapter;
    private ImageView mRecordStatusTimeImg;
    private LinearLayout recentEmptyViewLayout;
    private SwitchButton mPlaybackFullSoundBtn;
    private SwitchButton mPlaybackFullCollectBtn;
    private ImageButton mPlaybackFullCapturePictureImgBtn;
    private TextView mPlaybackSaveTypeTV;
    private LinearLayout mPlaybackSaveTypeLinearLayout;
    private TextView mPlaybackTitleCameraNameTV;
    private TextView mPlaybackTitleCurrentKbTV;
    private TextView mPlaybackTitleTotalKbTV;
    private TextView mPlaybackFullTitleCameraNameTV;
    private TextView mPlaybackFullTitleCurrentKbTV;
    private TextView mPlaybackFullTitleTotalKbTV;
    private SwitchButton mPlaybackFullCutSwithBtn;
    private SwitchButton mFullScreenPauseBtn;
    private Handler mHandler;
    /**
     * Date used for the next playback. It stays null until a date is picked or a camera is chosen;
     * those paths fall back to DateUtil.getDefaultQueryRecordStartDate().
     */
    private Calendar mCurrentCalendar;
    private CharacterPickerWindow window;
    /**
     * Ordinal of PreviewType for the last capture or recording, passed to the file activity when
     * the preview thumbnail is tapped.
     */
    private int mPreviewType = 0;
    private TimerUtil mItemHideTimer;
    private ItemShowOrHideRunnable mItemShowOrHideRunnable;
    private TimerUtil mWaterPictureTimer;
    private HideWaterPictureRunnable mHideWaterPictureRunnable;
    /**
     * Both listeners are the host activity, cast in registerListener and dropped in clearListener,
     * so they are only set between onResume and onPause.
     */
    private OnChangeScreenListener mListener;
    private OnTabShowListener mTabShowListener;
    private CollectPackageDialog mCollectPackageDialog;
    private TimerUtil mTimeLineTimer;
    private PlaybackTimeLineUpdateRunnable mPlaybackTimeLineUpdateRunnable;
    private Dialog mWaitingDialog;
    private ImageButton mPlaybackControlStopBtn;
    /**
     * Camera chosen while a recording was running. It is applied only if the stop-recording dialog
     * is confirmed with type CHANGE_CAMERA.
     */
    private CameraInfo mPendingCameraInfo;
    /**
     * Kept so that changeToLandScape can remove the previous layout listener before it adds a new
     * one, which leaves at most one attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mFullScreenLayoutListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d(TAG, "onCreate() is call");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only builds the views; the presenter, handler and date picker are made later in
        // initData.
        View view = inflater.inflate(R.layout.fragment_playback, container, false);
        initView(view);
        CLog.d(TAG, "onCreateView() is call");
        return view;
    }

    @Override
    public void queryRecordSuccess(final RecordInfo recordInfo, final int deviceType) {
        if (recordInfo == null) {
            CLog.e(TAG, "queryRecordSuccess():: recordInfo is null");
            return;
        }
        // Playback was stopped while the query was outstanding, so the late result is dropped and
        // the cleared time bar stays empty.
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // deviceType 1 and 0 select the two update paths. Any other value is ignored,
                // leaving the time bar unchanged.
                if (deviceType == 1) {
                    if (mPlaybackPresenter != null) {
                        mPlaybackPresenter.updateNCGRecordInfoToTimeBar(recordInfo);
                    }
                } else if (deviceType == 0) {
                    if (mPlaybackPresenter != null) {
                        mPlaybackPresenter.updateVRMRecordInfoToTimeBar(recordInfo);
                    }
                }
            }
        });
    }

    @Override
    public void cleanTimeSlice() {
        mTimeLineView.cleanTimeSlice();
        mFullScreenTimeLineView.cleanTimeSlice();
    }

    @Override
    public void addTimeSliceData(int timeSliceIndex,Calendar tempBeginTime, Calendar tempEndTime, int recordType) {
        mTimeLineView.addTimeSlice(timeSliceIndex,tempBeginTime, tempEndTime, recordType);
        mFullScreenTimeLineView.addTimeSlice(timeSliceIndex,tempBeginTime, tempEndTime, recordType);
    }

    @Override
    public void updateStreamInfo(String streamLength, String streamRate) {
        Bundle bundle = new Bundle();
        bundle.putString("stream_length", streamLength);
        bundle.putString("stream_rate", streamRate);
        sendMessage(PlaybackConstans.IPLAYBACKVIEW.UPDATE_STREAMINFO, bundle);
    }

    @Override
    public void playbackSuccess(int type, String cameraName) {
        Bundle bundle = new Bundle();
        bundle.putString("camera_name", cameraName);
        sendMessage(type, bundle);
    }

    @Override
    public String getCollectGroupName() {
        return null;
    }

    @Override
    public void collectOrCancleSuccess(int collectFlag) {

    }

    @Override
    public void viewMessageCallback(int type, int code, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("msg_description", content);
        bundle.putInt("msgId", code);
        sendMessage(type, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        CLog.d(TAG, "onDestroy() is call");
    }

    /**
     * Stops the timers before destroying the presenter, so that no timeline tick asks a destroyed
     * presenter for its OSD time. Clearing the handler last drops queued updates and turns every
     * later sendMessage into a no-op.
     */
    private void releaseResource() {
        releaseTimer();
        releaseRunnable();
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.destoryPlayback();
            mPlaybackPresenter = null;
        }
        if (window != null) {
            // Releases the picker data loaded by createDateSelectWindow; window being non-null
            // shows that the load was started.
            PickerDataContent.clearResource();
            window = null;
        }
        clearListener();
        if (mHandler != null) {
            // Passing null removes every pending message and runnable, whatever its what value.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CLog.d(TAG, "onStart() is call");
    }

    @Override
    public void onStop() {
        super.onStop();
        CLog.d(TAG, "onStop() is call");
    }

    @Override
    public void onPause() {
        super.onPause();
        clearListener();
        // The ACTIVITY_PAUSE check stops a second onPause from pausing twice. Setting the flag
        // records that this pause was automatic.
        if (ACTIVITY_STATUS != ACTIVITY_PAUSE && getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
            pausePlayback();
            ACTIVITY_STATUS = ACTIVITY_PAUSE;
            CLog.d(TAG, "onPause() is call");
        }
    }

    /**
     * Releases the references to the host activity and the static OptionsWindowHelper registration
     * while the fragment is in the background; registerListener restores them in onResume.
     */
    private void clearListener() {
        if (mListener != null) {
            mListener = null;
        }
        if (mTabShowListener != null) {
            mTabShowListener = null;
        }
        // OptionsWindowHelper keeps a static listener, so leaving this fragment registered would
        // route date picks to it after it pauses.
        OptionsWindowHelper.registerClickListener(null);
        if (mTimeBar != null) {
            mTimeBar.setTimeScrollBarScrollListener(null);
        }
        if (mFullScreenTimeBar != null) {
            mFullScreenTimeBar.setTimeScrollBarScrollListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addBackPressListener();
        registerListener();
        // Resumes only a playback that onPause paused itself. Either way the flag moves to
        // ACTIVITY_RESUME, so the next onPause can pause again.
        if (ACTIVITY_STATUS == ACTIVITY_PAUSE) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                resumePlayback();
            }
            ACTIVITY_STATUS = ACTIVITY_RESUME;
        }
        CLog.d(TAG, "onResume() is call");
    }

    /**
     * The host activity must implement OnChangeScreenListener and OnTabShowListener; otherwise the
     * casts throw ClassCastException. The null checks keep existing references.
     */
    private void registerListener() {
        if (mListener == null) {
            mListener = (OnChangeScreenListener) getActivity();
        }
        if (mTabShowListener == null) {
            mTabShowListener = (OnTabShowListener) getActivity();
        }
        OptionsWindowHelper.registerClickListener(this);
        if (mTimeBar != null) {
            mTimeBar.setTimeScrollBarScrollListener(this);
        }
        if (mFullScreenTimeBar != null) {
            mFullScreenTimeBar.setTimeScrollBarScrollListener(this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PlaybackConstans.IPLAYBACKVIEW.UPDATE_STREAMINFO:
                updateStreamView(msg.getData());
                break;
            case PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYBACK_SHOW_TIME:
                updatePlaybackShowTime(msg.getData());
                break;
            case PlaybackConstans.IPLAYBACKVIEW.HIDE_CONTROL_LAYOUT:
                hideControlLayout(msg.arg1);
                break;
            case PlaybackConstans.IPLAYBACKVIEW.SHOW_CONTROL_LAYOUT:
                showControlLayout(msg.arg1);
                break;
            case PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYED_TIME:
                updateTimerBarCurrentSchedule(msg.getData());
                break;
            // The status is set to FAIL before stopPlayback runs, so stopPlayback keeps the time
            // bar and the record info; the refresh button can then replay the same camera and
            // date.
            case PlaybackConstans.PLAYBACK.FAIL:
                cancelCheckDisplayTimer();
                showPlaybackFailStatus();
                changeToPlaybackFailView();
                stopPlayback();
                break;
            case PlaybackConstans.QUERYRECORD.SUCCESS:
                updateTimeBar();
                break;
            // A failed record query shows the failure view but does not stop the presenter.
            case PlaybackConstans.QUERYRECORD.FAIL:
                showPlaybackFailStatus();
                changeToPlaybackFailView();
                break;
            case PlaybackConstans.COLLECTCAMERA.CANCLE_FAIL:
                hideWaitingDialog();
                break;
            case PlaybackConstans.COLLECTCAMERA.CANCLE_SUCCESS:
                hideWaitingDialog();
                // Both collect buttons are switched off together and the cached CameraInfo is
                // marked as not collected, so a later changeCollectBtnStatus agrees with them.
                mPlaybackControlCollectBtn.setButtonOff();
                mPlaybackFullCollectBtn.setButtonOff();
                invalidCameraInfoToNotCollectStatus();
                ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.realplay_cancel_collect_success));
                break;
            case PlaybackConstans.PLAYBACK.SUCCESS:
                cancelCheckDisplayTimer();
                showPlaybackSuccessStatus(msg.getData());
                break;
            case PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS:
                // A capture result that arrives after playback stopped or failed is not shown.
                if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                    showWaterPicture(msg.getData());
                }
                break;
            case PlaybackConstans.PLAYBACK.START_RECORD_SUCCESS:
                // The record buttons were disabled by onClick until the presenter reports a
                // result; this or startRecordFail enables them again.
                mPlaybackCutRecordBtn.setEnabled(true);
                mPlaybackFullCutSwithBtn.setEnabled(true);
                showRecordSuccessStatus();
                break;
            case PlaybackConstans.PLAYBACK.UPDATE_RECORD_TIME:
                updateRecordTimeOnView(msg.getData());
                break;
            default:
                break;
        }
        // Returning false tells Handler that its own handleMessage may also run; that is the
        // default no-op here.
        return false;
    }

    private void cancelCheckDisplayTimer() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.cancelCheckDisplayTimer();
        }
    }

    /**
     * Shared by the FAIL message, record-query failure, no network and playback finished. It shows
     * the refresh button instead of the add button and clears the recent-list highlight. It also
     * stops recording, the timers and the overlays, but it does not change mPlaybackStatus itself.
     */
    private void changeToPlaybackFailView() {
        clearRecentPlayStatus();
        mWaitStreamDialog.setVisibility(View.INVISIBLE);
        mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
        mRefreshImgBtn.setVisibility(View.VISIBLE);
        mRefreshTV.setVisibility(View.VISIBLE);
        // The back button is shown only in full screen, so the user can leave landscape while the
        // controls are hidden.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mFullScreenBackBtn.setVisibility(View.VISIBLE);
        }
        mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
        changePauseBtnToPauseStatus();
        hideControlLayout(getRequestedOrientation());
        hideWaterView();
        showRecordStopStatus();
        releaseTimer();
        releaseRunnable();
    }

    @Override
    public void onClick(final View v) {
        // Blocks a second tap on the same view for 100 ms; the posted runnable enables the view
        // again.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 100);
        int viewId = v.getId();
        if (viewId == R.id.playback_surfaceView) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                showOrHideItem();
            }
        } else if(viewId == R.id.playback_control_stop_switch_btn || viewId == R.id.playback_control_fullStop_switch_btn) {
            stopBtnOnClick();
        }else if (viewId == R.id.playback_control_sound_switch_btn || viewId == R.id.playback_control_fullSound_switch_btn) {
            createHideTimer();
            switchSound();
        } else if (viewId == R.id.playback_control_collect_switch_btn || viewId == R.id.playback_control_fullCollect_switch_btn) {
            createHideTimer();
            collectOrCancelCollectCamera();
        } else if (viewId == R.id.playback_control_full_img_btn) {
            changeToLandScape();
            createHideTimer();
        } else if (viewId == R.id.playback_timeBar_portrait_btn) {
            changeToPortrait();
            createHideTimer();
        } else if (viewId == R.id.playback_add_img_btn) {
            // Windows and dialogs open only in portrait, because their height is taken from the
            // portrait surface layout.
            mChangeToFullScreenImgBtn.setEnabled(false);
            if (isPortrait()) {
                showResourceWindow();
            }
            mChangeToFullScreenImgBtn.setEnabled(true);
        } else if (viewId == R.id.playback_control_fullCapture_btn || viewId == R.id.playback_control_capture_img_btn) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                if (viewId == R.id.playback_control_fullCapture_btn) {
                    createHideTimer();
                }
                capturePicture();
            }
        } else if (viewId == R.id.playback_function_pause_switch_btn || viewId == R.id.playback_timeBar_fullPause_switch_btn) {
            if (viewId == R.id.playback_timeBar_fullPause_switch_btn) {
                createHideTimer();
            }
            pauseAndPlaySwitch();
        } else if (viewId == R.id.playback_function_cut_switch_btn || viewId == R.id.playback_function_fullCut_switch_btn) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                if (viewId == R.id.playback_function_fullCut_switch_btn) {
                    createHideTimer();
                }
                // Both record buttons stay disabled until START_RECORD_SUCCESS, startRecordFail or
                // the recording-saved result in showWaterPicture enables them.
                mPlaybackCutRecordBtn.setEnabled(false);
                mPlaybackFullCutSwithBtn.setEnabled(false);
                playbackRecord();
            }
        } else if (viewId == R.id.playback_dataSelect_layout) {
            mChangeToFullScreenImgBtn.setEnabled(false);
            if (isPortrait()) {
                showDateSelectWindow();
            }
            mChangeToFullScreenImgBtn.setEnabled(true);
        } else if (viewId == R.id.playback_refresh_img_btn) {
            // Replays the selected camera on mCurrentCalendar. This button is visible only after a
            // failure or after playback finished.
            selectCameraToPlayback(mCurrentCalendar);
        } else if (viewId == R.id.playback_resource_rl) {
            mChangeToFullScreenImgBtn.setEnabled(false);
            if (isPortrait()) {
                showResourceWindow();
            }
            mChangeToFullScreenImgBtn.setEnabled(true);
        } else if (viewId == R.id.playback_resource_collect_rl) {
            mChangeToFullScreenImgBtn.setEnabled(false);
            if (isPortrait()) {
                showCollectPackageDialog();
            }
            mChangeToFullScreenImgBtn.setEnabled(true);
        } else if (viewId == R.id.full_screen_back_btn) {
            changeToPortrait();
        } else if (viewId == R.id.playback_picture_preview_im) {
            previewImgOnClick();
        } else if (viewId == R.id.playback_save_type_layout) {
            mChangeToFullScreenImgBtn.setEnabled(false);
            if (isPortrait()) {
                showRecordPosDialog();
            }
            mChangeToFullScreenImgBtn.setEnabled(true);
        }
    }

    /**
     * Anything other than LANDSCAPE counts as portrait here, including unspecified orientations
     * and the fallback used when the fragment is detached.
     */
    private boolean isPortrait() {
        return getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Refused while a playback is starting. Otherwise the dialog opens with the presenter's
     * current save type, when a camera is selected, and reports the choice through
     * centerSaveOnClick or deviceSaveOnClick.
     */
    private void showRecordPosDialog() {
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.playback_current_loading));
        } else {
            PlaybackRecordPosDialog playbackRecordDialog = new PlaybackRecordPosDialog();
            // Without a selected camera no arguments are set, and the dialog uses its own default.
            if (mPlaybackPresenter != null && mPlaybackPresenter.getCameraInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("RECORD_POSITION", mPlaybackPresenter.getPlaybackSaveType());
                playbackRecordDialog.setArguments(bundle);
            }
            playbackRecordDialog.show(getActivity().getFragmentManager(), "PLAYBACK_RECORD_SAVE_TYPE_DIALOG");
            playbackRecordDialog.setOnRecordPositiosnOnCliCk(this);
            // The dialog is dismissed right after it is shown if the screen is landscape.
            if (!isPortrait()) {
                if (playbackRecordDialog.getShowsDialog()) {
                    playbackRecordDialog.dismiss();
                }
            }
        }
    }

    /**
     * While recording, the user must first confirm stopping the recording. Otherwise playback is
     * torn down and the camera selection is cleared, so refresh and date changes have no camera to
     * replay.
     */
    private void stopBtnOnClick() {
        if (isRecording()) {
            showCustomerDialog(R.string.playback_stop_play_confirm_txt, DateUtil.getDefaultQueryRecordStartDate(), CustomerDialogShowType.STOP_PLAYBACK.ordinal());
        }else {
            // resetPlaybackView runs before the status changes. After a playback that finished it
            // is skipped, and the view that changeToPlaybackFailView set stays. Setting STOP
            // before stopPlayback makes stopPlayback also clear the time bar and the record info.
            resetPlaybackView();
            changeToStopPlaybackStatus();
            stopPlayback();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                changeToPortrait();
            }
            if (mPlaybackPresenter != null) {
                mPlaybackPresenter.clearCameraInfo();
            }
        }
    }

    @Override
    public void onScrollStop(HorizontalScrollView scrollView) {
        // Ends the drag state, so onScrollChanged no longer cancels the timers.
        setScrollBarStatus(18);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mFullScreenTimeBarLayout.getVisibility() == View.VISIBLE) {
                mFullScreenTimeShowTV.clearAnimation();
                AnimationUtil.AnimationDisMiss(getActivity(), mFullScreenTimeShowTV, R.anim.playback_time_hide_anim);
            }
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (mTimeBarLayout.getVisibility() == View.VISIBLE) {
                mTimeShowTV.clearAnimation();
                AnimationUtil.AnimationDisMiss(getActivity(), mTimeShowTV, R.anim.playback_time_hide_anim);
            }
        }
        // Without record info for the day there is nothing to seek in; the bar moves but playback
        // is not restarted.
        if (mPlaybackPresenter != null && mPlaybackPresenter.isHaveRecordInfo()) {
            setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
            changeToWaitPlaybackView();
            // Calls the presenter directly rather than this class's stopPlayback. With the status
            // at STOP, that one would clear the time slices and record info that the new start
            // time relies on.
            mPlaybackPresenter.stopPlayback();
            if (mItemShowOrHideRunnable == null) {
                mItemShowOrHideRunnable = new ItemShowOrHideRunnable();
            }
            if (mItemHideTimer == null) {
                mItemHideTimer = new TimerUtil();
            }
            // Restarts the 5 s auto-hide for the controls that onScrollStart hid or cancelled.
            mItemHideTimer.startTime(mItemShowOrHideRunnable, 5 * 1000);
            // The time is read from the time line inside the bar that was dragged, because the
            // portrait and full-screen bars differ in width.
            int scrollViewId = scrollView.getId();
            if (scrollViewId == R.id.TimeBar) {
                long time = mTimeLineView.getCurrentTime();
                CLog.d(TAG, "onScrollStop()::time:" + time);
                startPlaybyTime(time);
            } else if (scrollViewId == R.id.fullScreenTimeBar) {
                long time = mFullScreenTimeLineView.getCurrentTime();
                startPlaybyTime(time);
            }
        }
    }

    /**
     * Takes 18 or 19, the only two values used in this class.
     */
    private void setScrollBarStatus(int scrollbarStatus) {
        this.mScrollbarStatus = scrollbarStatus;
    }

    @Override
    public void onScrollStart(HorizontalScrollView scrollView) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mFullScreenTimeShowTV.clearAnimation();
            AnimationUtil.AnimationShow(getActivity(), mFullScreenTimeShowTV, R.anim.playback_time_show_anim);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mTimeShowTV.clearAnimation();
            AnimationUtil.AnimationShow(getActivity(), mTimeShowTV, R.anim.playback_time_show_anim);
            hideControlLayout(getRequestedOrientation());
        }
        if (mHandler != null) {
            // Drops any queued message with what value 4, so a stale update does not act during
            // the drag.
            mHandler.removeMessages(4);
        }
        if (mTimeLineTimer != null) {
            mTimeLineTimer.stopTime();
        }
        if (mItemHideTimer != null) {
            mItemHideTimer.cancelTime();
        }
        // From now until onScrollStop, each scroll change repeats the cancellations above.
        setScrollBarStatus(19);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, HorizontalScrollView scrollView) {
        // A timer started while the finger is still down, for example by a control tap, is stopped
        // again here.
        if (mScrollbarStatus == 19) {
            if (mHandler != null) {
                mHandler.removeMessages(4);
            }
            if (mTimeLineTimer != null) {
                mTimeLineTimer.stopTime();
            }
            if (mItemHideTimer != null) {
                mItemHideTimer.cancelTime();
            }
        }
        int viewId = scrollView.getId();
        if (viewId == R.id.fullScreenTimeBar) {
            updateShowTime(mFullScreenTimeLineView, mFullScreenTimeBar, l);
        } else if (viewId == R.id.TimeBar) {
            updateShowTime(mTimeLineView, mTimeBar, l);
        }
    }

    @Override
    public void onOptionsSelect(String year, String month, String day) {
        CLog.d(TAG, year + "," + month + "," + day);
        Calendar selectCalendar = DateUtil.getCalendar(year, month, day);
        if (isRecording()) {
            showCustomerDialog(R.string.playback_change_record_date, selectCalendar, CustomerDialogShowType.CHANGE_DATE.ordinal());
        } else {
            mCurrentCalendar = selectCalendar;
            mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(mCurrentCalendar));
            if (mPlaybackPresenter != null) {
                CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
                // Without a selected camera only the label changes; the date is used when a camera
                // is picked later.
                if (cameraInfo != null && !TextUtils.isEmpty(cameraInfo.getId())) {
                    selectCameraToPlayback(mCurrentCalendar);
                }
            }
        }
    }

    /**
     * Asks the user to stop the current recording before an action. The message is a fixed prefix
     * followed by the tip string, and type, a CustomerDialogShowType ordinal, picks what confirm
     * does afterwards.
     */
    private void showCustomerDialog(int tip,final Calendar currentCalendar,final int type) {
        String descriptionStr = getActivity().getResources().getString(R.string.playback_record_stop_confirm_txt)
                + getActivity().getResources().getString(tip);
        CustomerDialog.showConfirmDialog(getActivity(), 0, descriptionStr, new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Recording is stopped first, while the status is still playing or paused;
                // stopRecord does nothing in other states.
                stopRecord();
                if (type == CustomerDialogShowType.STOP_PLAYBACK.ordinal()) {
                    changeToStopPlaybackStatus();
                    resetPlaybackView();
                    stopPlayback();
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        changeToPortrait();
                    }
                    if (mPlaybackPresenter != null) {
                        mPlaybackPresenter.clearCameraInfo();
                    }
                }else if (type == CustomerDialogShowType.CHANGE_DATE.ordinal() || type == CustomerDialogShowType.CHANGE_CAMERA.ordinal()){
                    if (type == CustomerDialogShowType.CHANGE_DATE.ordinal()) {
                        mCurrentCalendar = currentCalendar;
                        mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(currentCalendar));
                    } else if (mPlaybackPresenter != null && mPendingCameraInfo != null) {
                        mPlaybackPresenter.setCameraInfo(mPendingCameraInfo);
                    }
                    selectCameraToPlayback(currentCalendar);
                }else if (type == CustomerDialogShowType.FINISH_ACTIVITY.ordinal()){
                    resetPlaybackView();
                    changeToStopPlaybackStatus();
                    getActivity().finish();
                }
            }

            // Cancelling changes nothing: recording continues and the camera and date stay as they
            // were.
            @Override
            public void cancel() {
            }
        });
    }

    @Override
    public void queryRecentPlayInfoSuccess(List<RecentPlayDao> recentPlayDaoList) {
        if (recentPlayDaoList == null) {
            CLog.d(TAG, "queryRecentPlayInfoSuccess() fail");
        } else {
            mCustomerHorizonListviewAdapter.notifyDataSetChanged(recentPlayDaoList);
            recentEmptyViewLayout.setVisibility(recentPlayDaoList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void playbackFinished() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CLog.d(TAG, "playbackFinished()");
                // The finished state uses the same screen as a failure, with the refresh button to
                // play again.
                changeToPlaybackFinishStatus();
                changeToPlaybackFailView();
                stopPlayback();
            }
        });
    }

    @Override
    public void updateNoNetWorkView() {
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK
                || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
            showPlaybackFailStatus();
            changeToPlaybackFailView();
            stopPlayback();
        }
    }

    private void changeToPlaybackFinishStatus() {
        setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FINISH);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.createSurfaceView(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CLog.d(TAG, "surfaceDestroyed() is call");
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.destorySurfaceView();
        }
    }


    /**
     * Runs once per presenter. The handler is created here, so until then sendMessage drops every
     * update; the Handler uses the looper of the thread that runs this method.
     */
    private void initData() {
        if (mPlaybackPresenter == null) {
            mPlaybackPresenter = new PlaybackPresenter(this, getActivity());
            // The fragment is the handler's callback, so every message lands in handleMessage.
            mHandler = new Handler(this);
            registerListener();
            initPlaybackStatus();
            createDateSelectWindow();
            // Loads the recent list now; initResourceView could not, because the presenter did not
            // exist when the views were built.
            mPlaybackPresenter.getAllRecentPlayResource();
        }
    }

    /**
     * 添加back键返回监听
     */
    private void addBackPressListener() {
        View view = getView();
        if (view != null) {
            // The root view must be focusable in touch mode and hold focus, or it does not receive
            // key events.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = true;
                    // Only the key release of BACK is handled and consumed. Other keys, including
                    // the BACK press-down, return false and pass on.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        backBtnOnClick();
                    } else {
                        consumed = false;
                    }
                    return consumed;
                }
            });

        }
    }

    /**
     * In full screen, back only returns to portrait. In portrait it closes the activity, first
     * asking to stop a running recording.
     */
    private void backBtnOnClick() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            CLog.d(TAG ,"backBtnOnClick  is call");
            changeToPortrait();
        }else {
            if (isRecording()) {
                showCustomerDialog(R.string.video_close_plugin_confirm_txt,DateUtil.getDefaultQueryRecordStartDate(),CustomerDialogShowType.FINISH_ACTIVITY.ordinal());
            }else {
                resetPlaybackView();
                changeToStopPlaybackStatus();
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the views in order: surface area, time bars, then the scrolling function and resource
     * area.
     */
    private void initView(View view) {
        // mListener is set in registerListener, so this runs only when the view is rebuilt while a
        // listener is still held.
        if (mListener != null) {
            mListener.changeToPortrait();
        }
        mPlaybackSurfaceLayout = (RelativeLayout) view.findViewById(R.id.playback_surface_layout);
        // The surface height is set before its children are looked up, giving the 4:3 portrait
        // size.
        resetPlaybackSurfaceLayout();
        initPlaybackSurfaceLayout(view);
        mTimeBarLayout = (LinearLayout) view.findViewById(R.id.include_playback_timeBar_layout);
        mFullScreenTimeBarLayout = (RelativeLayout) view.findViewById(R.id.include_playback_fullScreenTimeBar_layout);
        initTimebarView(view);
        mVerticalScrollView = (ScrollView) view.findViewById(R.id.playback_vertical_scrollView);
        initScrollViewLayout(view);
    }

    private void initScrollViewLayout(View view) {
        mPlaybackFunctionLayout = (LinearLayout) view.findViewById(R.id.include_playback_function_layout);
        initPlaybackFunctionView(view);
        initResourceView(view);
    }

    /**
     * Both pause buttons start switched on, the state that changePauseBtnToPauseStatus also uses.
     * The date label starts at the default query date.
     */
    private void initPlaybackFunctionView(View view) {
        mPlaybackCaptureBtn = (ImageButton) view.findViewById(R.id.playback_control_capture_img_btn);
        mPlaybackCaptureBtn.setOnClickListener(this);
        mPlaybackPauseTV = (TextView) view.findViewById(R.id.playback_function_pause_switch_tv);
        mPlaybackPauseBtn = (SwitchButton) view.findViewById(R.id.playback_function_pause_switch_btn);
        mPlaybackPauseBtn.setButtonOn();
        mPlaybackPauseBtn.setOnClickListener(this);
        mPlaybackCutRecordBtn = (SwitchButton) view.findViewById(R.id.playback_function_cut_switch_btn);
        mPlaybackCutRecordBtn.setOnClickListener(this);
        LinearLayout mDateSelectLinearLayout = (LinearLayout) view.findViewById(R.id.playback_dataSelect_layout);
        mDateSelectLinearLayout.setOnClickListener(this);
        mPlaybackDateSelectTV = (TextView) view.findViewById(R.id.playback_date_text);
        mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(DateUtil.getDefaultQueryRecordStartDate()));
        mPlaybackSaveTypeLinearLayout = (LinearLayout) view.findViewById(R.id.playback_save_type_layout);
        mPlaybackSaveTypeLinearLayout.setOnClickListener(this);
        // The save-type selector stays disabled until setPlaybackSaveTypeCanClick finds the value
        // 0 among the presenter's save types.
        mPlaybackSaveTypeLinearLayout.setEnabled(false);
        mPlaybackSaveTypeTV = (TextView) view.findViewById(R.id.playback_save_type_text);
    }

    /**
     * Sets up the recent-cameras list. A tap replays that camera on the current date, unless it is
     * the one already selected, a recording needs stopping first, or a playback is still starting.
     */
    private void initResourceView(View view) {
        recentEmptyViewLayout = (LinearLayout) view.findViewById(R.id.recent_play_no_data_layout);
        horizontalListView = (HorizontalListView) view.findViewById(R.id.playback_recent_horizontalListView);
        mCustomerHorizonListviewAdapter = new CustomerHorizonListviewAdapter(getActivity(), new ArrayList<RecentPlayDao>());
        horizontalListView.setAdapter(mCustomerHorizonListviewAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // The adapter's selected position marks the camera now playing, so tapping it
                // again only shows a toast.
                if (mCustomerHorizonListviewAdapter != null
                        && mCustomerHorizonListviewAdapter.getSelectItemPosition() == position) {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.playback_current_same_camera));
                }else if (isRecording()) {
                    showCustomerDialogByRecent(R.string.playback_change_record_camera,mCurrentCalendar,view,position);
                } else if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.playback_current_loading));
                } else if (recentPlayOnClick(view, position)) {
                    mPlaybackSaveTypeLinearLayout.setEnabled(false);
                    mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_center_save));
                    mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.corner_editext_bg_disable));
                    selectCameraToPlayback(mCurrentCalendar);
                }
            }
        });
        // On first creation the presenter does not exist yet; initData then loads the recent list.
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.getAllRecentPlayResource();
        }
        RelativeLayout resourceCollectLayout = (RelativeLayout) view.findViewById(R.id.playback_resource_collect_rl);
        resourceCollectLayout.setOnClickListener(this);
        RelativeLayout resourceLayout = (RelativeLayout) view.findViewById(R.id.playback_resource_rl);
        resourceLayout.setOnClickListener(this);
    }

    /**
     * Same confirm flow as showCustomerDialog, for a recent-list tap: the recording is stopped,
     * then the tapped item is selected and played on the date passed in.
     */
    private void showCustomerDialogByRecent(int tip, final Calendar currentCalendar,final View view,final int position) {
        String descriptionStr = getActivity().getResources().getString(R.string.playback_record_stop_confirm_txt)
                + getActivity().getResources().getString(tip);
        CustomerDialog.showConfirmDialog(getActivity(), 0, descriptionStr, new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                stopRecord();
                if (recentPlayOnClick(view, position)) {
                    mPlaybackSaveTypeLinearLayout.setEnabled(false);
                    mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_center_save));
                    mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.corner_editext_bg_disable));
                    selectCameraToPlayback(currentCalendar);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * recentPlay list onclick listener
     *
     * @param view view
     * @param position
     */
    private boolean recentPlayOnClick(View view, int position) {
        boolean result = false;
        if (mPlaybackPresenter == null) {
            CLog.e(TAG, "OnRecnetPlaybackOnClickListener():: mPlaybackPresenter is null");
        } else if (mCustomerHorizonListviewAdapter == null) {
            CLog.e(TAG, "OnRecnetPlaybackOnClickListener():: mCustomerHorizonListviewAdapter is null");
        } else {
            RecentPlayDao recentPlayDao = mCustomerHorizonListviewAdapter.onItemClick(view, position);
            if (recentPlayDao == null) {
                CLog.e(TAG, "OnRecnetPlaybackOnClickListener():: mPlaybackPresenter is null");
            } else {
                // The camera is rebuilt from the stored id and name only; other CameraInfo fields,
                // such as the collect flag, keep their defaults.
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setId(recentPlayDao.getCameraID());
                cameraInfo.setName(recentPlayDao.getName());
                if (mPlaybackPresenter != null) {
                    mPlaybackPresenter.setCameraInfo(cameraInfo);
                }
                if (mCurrentCalendar == null) {
                    mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
                }
                result = true;
            }
        }
        return result;
    }


    /**
     * Sets up the surface and the layers drawn over it. Title and control bars start hidden, and
     * the add button is the only visible prompt until a camera plays.
     */
    private void initPlaybackSurfaceLayout(View view) {
        mSurfaceView = (SurfaceView) view.findViewById(R.id.playback_surfaceView);
        // The fragment is the surface callback, so the presenter gets the holder when the surface
        // is created and is told when it is destroyed.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnClickListener(this);
        mPreviewPictureImgV = (ImageButton) view.findViewById(R.id.playback_picture_preview_im);
        mPreviewPictureImgV.setOnClickListener(this);
        mWaterPictureImgV = (ImageView) view.findViewById(R.id.playback_waterPicture_im);
        mRefreshImgBtn = (ImageButton) view.findViewById(R.id.playback_refresh_img_btn);
        mRefreshImgBtn.setOnClickListener(this);
        mRefreshTV = (TextView) view.findViewById(R.id.playback_refresh_img_btn_tv);
        mAddPlaybackImgbtn = (ImageButton) view.findViewById(R.id.playback_add_img_btn);
        mAddPlaybackImgbtn.setVisibility(View.VISIBLE);
        mAddPlaybackImgbtn.setOnClickListener(this);
        mTitleLaytout = (RelativeLayout) view.findViewById(R.id.include_playback_title_layout);
        mTitleLaytout.setVisibility(View.GONE);
        mFullTitleLayout = (RelativeLayout) view.findViewById(R.id.include_playback_fullscreenTitle_layout);
        mFullTitleLayout.setVisibility(View.GONE);
        initTitleLayout(view);
        mControlLayout = (RelativeLayout) view.findViewById(R.id.include_playback_control_layout);
        mControlLayout.setVisibility(View.GONE);
        mFullControlLayout = (RelativeLayout) view.findViewById(R.id.include_playback_fullscreenControl_layout);
        mFullControlLayout.setVisibility(View.GONE);
        initControlLayout(view);
        mWaitStreamDialog = view.findViewById(R.id.playback_wait_stream_dialog);
        mWaitStreamDialog.setVisibility(View.INVISIBLE);
        mPlaybackRecordStatusBarLayout = (LinearLayout) view.findViewById(R.id.playback_record_status_layout);
        mRecordStatusTimeImg = (ImageView) view.findViewById(R.id.recordStateImg);
        mFullScreenBackBtn = (ImageButton) view.findViewById(R.id.full_screen_back_btn);
        mFullScreenBackBtn.setOnClickListener(this);
    }

    private void initTitleLayout(View view) {
        mPlaybackTitleCameraNameTV = (TextView) view.findViewById(R.id.playback_title_camera_name_tv);
        mPlaybackTitleCurrentKbTV = (TextView) view.findViewById(R.id.playback_title_flow_current_tv);
        mPlaybackTitleTotalKbTV = (TextView) view.findViewById(R.id.playback_title_flow_all_tv);
        mPlaybackFullTitleCameraNameTV = (TextView) view.findViewById(R.id.playback_fullScreenTitle_camera_name_tv);
        mPlaybackFullTitleCurrentKbTV = (TextView) view.findViewById(R.id.playback_fullScreenTitle_flow_current_tv);
        mPlaybackFullTitleTotalKbTV = (TextView) view.findViewById(R.id.playback_fullScreenTitle_flow_all_tv);
    }

    /**
     * Each control exists as a portrait and a full-screen twin, and both share one click branch in
     * onClick.
     */
    private void initControlLayout(View view) {
        mPlaybackControlStopBtn = (ImageButton) view.findViewById(R.id.playback_control_stop_switch_btn);
        mPlaybackControlStopBtn.setOnClickListener(this);
        mPlaybackControlSoundBtn = (SwitchButton) view.findViewById(R.id.playback_control_sound_switch_btn);
        mPlaybackControlSoundBtn.setOnClickListener(this);
        mPlaybackControlCollectBtn = (SwitchButton) view.findViewById(R.id.playback_control_collect_switch_btn);
        mPlaybackControlCollectBtn.setOnClickListener(this);
        mChangeToFullScreenImgBtn = (ImageButton) view.findViewById(R.id.playback_control_full_img_btn);
        mChangeToFullScreenImgBtn.setOnClickListener(this);
        mPlaybackFullCutSwithBtn = (SwitchButton) view.findViewById(R.id.playback_function_fullCut_switch_btn);
        mPlaybackFullCutSwithBtn.setOnClickListener(this);
        mPlaybackFullCapturePictureImgBtn = (ImageButton) view.findViewById(R.id.playback_control_fullCapture_btn);
        mPlaybackFullCapturePictureImgBtn.setOnClickListener(this);
        ImageButton mPlaybackFulllStopBtn = (ImageButton) view.findViewById(R.id.playback_control_fullStop_switch_btn);
        mPlaybackFulllStopBtn.setOnClickListener(this);
        mPlaybackFullSoundBtn = (SwitchButton) view.findViewById(R.id.playback_control_fullSound_switch_btn);
        mPlaybackFullSoundBtn.setOnClickListener(this);
        mPlaybackFullCollectBtn = (SwitchButton) view.findViewById(R.id.playback_control_fullCollect_switch_btn);
        mPlaybackFullCollectBtn.setOnClickListener(this);

    }

    /**
     * Sizes the portrait time line to 24 units, one per hour as updateTimerBarCurrentSchedule's
     * seconds / 3600 shows, plus one screen width.
     */
    private void initTimebarView(View view) {
        mTimeShowTV = (TextView) view.findViewById(R.id.time_show_tv);
        mTimeBar = (TimeBarHorizontalScrollView) view.findViewById(R.id.TimeBar);
        mTimeLineView = (TimeLineView) view.findViewById(R.id.TimeLineBar);
        // The default unit is used when the time line reports no positive unit of its own.
        int unitValue = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
        if (mTimeLineView != null) {
            int width = (int) ScreenInfoUtil.getScreenWidth(getActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTimeLineView.getLayoutParams();
            // With a unit of 100 px on a 1080 px screen the time line is 24 * 100 + 1080 = 3480 px
            // wide.
            params.width = unitValue * 24 + width;
            mTimeLineView.setLayoutParams(params);
            // The middle line sits at half the screen width, 540 px in the 1080 px example.
            mTimeLineView.setMiddleLinePadding((int) (width / 2.0), 2, 2);

        }
        mTimeBar.setTimeScrollBarScrollListener(this);
        mFullScreenTimeShowTV = (TextView) view.findViewById(R.id.full_screen_time_show_tv);
        mFullScreenTimeBar = (TimeBarHorizontalScrollView) view.findViewById(R.id.fullScreenTimeBar);
        mFullScreenTimeLineView = (TimeLineView) view.findViewById(R.id.fullScreenTimeLineBar);
        mFullScreenTimeBar.setTimeScrollBarScrollListener(this);
        ImageButton mChangeToPortraitBtn = (ImageButton) view.findViewById(R.id.playback_timeBar_portrait_btn);
        mChangeToPortraitBtn.setOnClickListener(this);
        mFullScreenPauseBtn = (SwitchButton) view.findViewById(R.id.playback_timeBar_fullPause_switch_btn);
        mFullScreenPauseBtn.setOnClickListener(this);
        mFullScreenPauseBtn.setButtonOn();
    }


    /**
     * Sizes the full-screen bar from the surface width seen in landscape. Two bottom-button widths
     * are taken off, and the time line inside the bar is sized like the portrait one.
     */
    private void initFullScreenTimeBar(int width) {
        int unitValue = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
        int viewWidth = 0;
        if (isAdded()) {
            viewWidth = (int) getResources().getDimension(R.dimen.fullscreen_bottombtn_width);
        }
        CLog.d(TAG, "initFullScreenTimeBar()::viewWidth:" + viewWidth);
        // With a 1920 px surface and 120 px buttons the bar becomes 1920 - 240 = 1680 px. The time
        // line becomes 24 units + 1680 px, with its middle line at 840 px.
        width = width - viewWidth * 2;
        if (mFullScreenTimeBar != null) {
            RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) mFullScreenTimeBar.getLayoutParams();
            barParams.width = width;
            mFullScreenTimeBar.setLayoutParams(barParams);
        }
        if (mFullScreenTimeLineView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFullScreenTimeLineView.getLayoutParams();
            // Uses the portrait time line's unit, so both bars map the same time to the same
            // content x.
            params.width = unitValue * 24 + width;
            mFullScreenTimeLineView.setLayoutParams(params);
            mFullScreenTimeLineView.setMiddleLinePadding((int) (width / 2.0), 0, 0);
        }
    }

    /**
     * Reads the unit from the portrait time line only; the full-screen bar relies on the same
     * value.
     */
    private int getUnitValue(int graduation_default_value) {
        int uintValue;
        if (mTimeLineView != null) {
            uintValue = mTimeLineView.getUintValue();
            if (uintValue > 0) {
                return uintValue;
            }
        }
        return graduation_default_value;
    }

    /**
     * Sets the portrait surface height to 0.75 times the screen width. It runs at creation and
     * when returning from full screen.
     */
    private void resetPlaybackSurfaceLayout() {
        float width = ScreenInfoUtil.getScreenWidth(getActivity());
        int height = (int) (width * SURFACEVIEW_SCALE);
        CLog.d(TAG, "resetPlaybackSurfaceLayout()::height:" + height);
        ViewGroup.LayoutParams params = mPlaybackSurfaceLayout.getLayoutParams();
        params.height = height;
        mPlaybackSurfaceLayout.setLayoutParams(params);
    }

    /**
     * The status becomes START_PLAYBACK before the presenter is asked, so other actions see it as
     * loading.
     */
    private void startPlaybyTime(long time) {
        if (mPlaybackPresenter != null) {
            changeToStartPlaybackStatus();
            mPlaybackPresenter.startPlayback(time);
        }
    }

    /**
     * Shows the time under the middle line while a bar scrolls. The text goes through the handler,
     * so it is set in handleMessage.
     */
    private void updateShowTime(TimeLineView timeLineView, TimeBarHorizontalScrollView mTimeBar, int l) {
        timeLineView.setStartDrawX(l);
        int deltaX = l - timeLineView.getStartDrawX();
        mTimeBar.scrollBy(deltaX, 0);
        // The string is read from the time line that belongs to the scrolled bar.
        String time = timeLineView.getShowTime();
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("current_time_string", time);
        msg.setData(bundle);
        msg.what = PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYBACK_SHOW_TIME;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Each UPDATE_RECORD_TIME message flips the recording indicator between visible and invisible,
     * so it blinks at the rate the messages arrive.
     */
    private void updateRecordTimeOnView(Bundle bundle) {
        if (bundle != null) {
            if (mRecordStatusTimeImg.getVisibility() == View.VISIBLE) {
                mRecordStatusTimeImg.setVisibility(View.INVISIBLE);
            } else {
                mRecordStatusTimeImg.setVisibility(View.VISIBLE);
            }
        } else {
            CLog.e(TAG, "updateRecordTimeOnView() fail bundle is null");
        }
    }


    /**
     * Both record buttons switch on, so isRecording, which reads the portrait button, becomes
     * true.
     */
    private void showRecordSuccessStatus() {
        mPlaybackCutRecordBtn.setButtonOn();
        mPlaybackFullCutSwithBtn.setButtonOn();
        AnimationUtil.AnimationShow(getActivity(), mPlaybackRecordStatusBarLayout, R.anim.playback_record_and_talk_mark_enter);
    }


    /**
     * Called when the user switches to the live-view tab. Any active or starting playback is
     * stopped, and the time bar is not cleared because the status is set to STOP first.
     */
    public void tabRealplayOnClick() {
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS
                || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK
                || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
            changeToStopPlaybackStatus();
            stopPlayback();
            resetPlaybackView();
        }
    }

    /**
     * Called when the user switches to this tab. It creates the presenter the first time and then
     * clears a stopped or still-starting playback.
     */
    public void tabPlaybackOnClick() {
        initData();
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
            changeToStopPlaybackStatus();
            stopPlayback();
            resetPlaybackView();
        }
    }

    @Override
    public void onDialogDismissListener() {
        showTabTitle();
        if (mCollectPackageDialog != null) {
            mCollectPackageDialog = null;
        }
    }

    /**
     * The portrait record button's state is the only record of whether a recording runs; it is
     * false before the views exist.
     */
    public boolean isRecording() {
        if (mPlaybackCutRecordBtn == null) {
            return false;
        }
        return mPlaybackCutRecordBtn.getButtonState();
    }

    /**
     * Reschedules the timer with the new period. PlaybackTimeLineUpdateRunnable calls it on every
     * tick to keep the 500 ms updates going.
     */
    private void updateTimer(int timerPeriod, TimerUtil timer) {
        if (timer != null) {
            timer.updataTime(timerPeriod);
        }
    }

    /**
     * Shows the captured frame, read from the file path in "msg_description", as a thumbnail over
     * the video, with a preview button. The thumbnail hides after 5 s.
     */
    private void showWaterPicture(Bundle bundle) {
        CLog.d(TAG, "showWaterPicture() start");
        if (bundle != null) {
            int msgId = bundle.getInt("msgId");
            String pictureUrl = bundle.getString("msg_description");
            if (mPlaybackPresenter != null) {
                Bitmap bitmap = mPlaybackPresenter.getBitmapByFilePath(pictureUrl);
                if (bitmap != null) {
                    mWaterPictureImgV.setVisibility(View.VISIBLE);
                    mWaterPictureImgV.setImageBitmap(bitmap);
                    mPreviewPictureImgV.setVisibility(View.VISIBLE);
                    mPreviewPictureImgV.setImageResource(R.mipmap.playback_capture_bg);
                    // A capture enables the capture buttons again and makes the preview button
                    // open captured pictures.
                    if (msgId == PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS) {
                        mPlaybackCaptureBtn.setEnabled(true);
                        mPlaybackFullCapturePictureImgBtn.setEnabled(true);
                        mPreviewPictureImgV.setImageResource(R.mipmap.playback_capture_bg);
                        mPreviewType = PreviewType.CAPATURE_PICYURE.ordinal();
                    } else if (msgId == 75003) {
                        mPlaybackCutRecordBtn.setEnabled(true);
                        mPlaybackFullCutSwithBtn.setEnabled(true);
                        mPreviewPictureImgV.setImageResource(R.mipmap.playback_record_bg);
                        mPreviewType = PreviewType.PLAY_RECORD.ordinal();
                        showRecordStopStatus();
                    }

                    if (mWaterPictureTimer == null) {
                        mWaterPictureTimer = new TimerUtil();
                    }
                    if (mHideWaterPictureRunnable == null) {
                        mHideWaterPictureRunnable = new HideWaterPictureRunnable();
                    }
                    // Cancelling first restarts the 5 s countdown when a second capture arrives
                    // before the first thumbnail is hidden.
                    mWaterPictureTimer.cancelTime();
                    mWaterPictureTimer.startTime(mHideWaterPictureRunnable, 5 * 1000);
                } else {
                    CLog.d(TAG, "showWaterPicture() fail ,bitmap is null");
                }
            }
        } else {
            CLog.d(TAG, "showWaterPicture() fail ,bundle is null");
        }
    }

    @Override
    public void centerSaveOnClick() {
        if (mPlaybackPresenter != null) {
            mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_center_save));
            mPlaybackPresenter.setPlaybackSaveType(0);
            selectCameraToPlayback(mCurrentCalendar);
        }
    }


    @Override
    public void deviceSaveOnClick() {
        if (mPlaybackPresenter != null) {
            mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_device_save));
            if (!mPlaybackPresenter.isCascadeCamera()) {
                mPlaybackPresenter.setPlaybackSaveType(57);
            }else {
                mPlaybackPresenter.setPlaybackSaveType(1);
            }
            selectCameraToPlayback(mCurrentCalendar);
        }
    }


    private void hideWaterView() {
        mWaterPictureImgV.setVisibility(View.GONE);
        mPreviewPictureImgV.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no recording is shown. Otherwise it hides the recording bar, switches both
     * record buttons off and stops the record timer.
     */
    private void showRecordStopStatus() {
        if (isRecording()) {
            AnimationUtil.AnimationDisMiss(getActivity(), mPlaybackRecordStatusBarLayout, R.anim.playback_record_and_talk_mark_exit);
            mPlaybackCutRecordBtn.setButtonOff();
            mPlaybackFullCutSwithBtn.setButtonOff();
            if (mRecordTimer != null) {
                mRecordTimer.stopTime();
            }
        }
    }

    /**
     * Runs on the TimerUtil timer 5 s after showWaterPicture starts it.
     */
    private class HideWaterPictureRunnable extends TimerTask {
        @Override
        public void run() {
            hideWaterView();
            CLog.d(TAG, "showWaterPicture() success ,mHandler is post");
        }
    }

    /**
     * Moves both time lines to the frame time the presenter reports. The bars are scrolled so that
     * the time sits under the middle line.
     */
    private void updateTimerBarCurrentSchedule(Bundle bundle) {
        if (bundle != null) {
            Calendar playedTime = (Calendar) bundle.getSerializable("playback_osd_time");
            if (playedTime == null) {
                CLog.e(TAG, "updateTimerBarCurrentSchedule()::fail:playedTime is null");
            } else {
                mTimeLineView.updateCurrentTime(playedTime);
                mFullScreenTimeLineView.updateCurrentTime(playedTime);
                // Seconds since midnight; 13:30:00 gives 13 * 3600 + 30 * 60 = 48600.
                int seconds = playedTime.get(Calendar.HOUR_OF_DAY)*60*60 + playedTime.get(Calendar.MINUTE)*60 + playedTime.get(Calendar.SECOND);
                int unitValue = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
                // Content x for that time at one unit per hour; with a 120 px unit, 120 * 48600 /
                // 3600 = 1620 px.
                int drawX = unitValue * seconds / 3600;
                // Scrolls by the distance between that x and where the time line now starts
                // drawing, so each bar moves by its own offset.
                int deltaX = drawX - mTimeLineView.getStartDrawX();
                mTimeBar.scrollBy(deltaX, 0);
                int deltaXFullscreen = drawX - mFullScreenTimeLineView.getStartDrawX();
                mFullScreenTimeBar.scrollBy(deltaXFullscreen, 0);
            }
        } else {
            CLog.e(TAG, "updateTimerBarCurrentSchedule()::fail:bundle is null");
        }
    }

    /**
     * Writes the same time string into both floating labels, whichever bar was scrolled.
     */
    private void updatePlaybackShowTime(Bundle bundle) {
        if (bundle != null) {
            String time = bundle.getString("current_time_string");
            CLog.d(TAG, "handleMessage()::time" + time);
            mTimeShowTV.setText(time);
            mFullScreenTimeShowTV.setText(time);
        } else {
            CLog.e(TAG, "updatePlaybackShowTime()::fail:bundle is null");
        }
    }


    /**
     * Handles PLAYBACK.SUCCESS. The status is set to SUCCESS before the view changes, because the
     * sound handling in changeToPlaybackSuccessView only works in that state.
     */
    private void showPlaybackSuccessStatus(Bundle bundle) {
        changeToPlaybackSuccessStatus();
        changeToPlaybackSuccessView();
        // The camera is saved to the recent list once playback has really started, not when it is
        // chosen.
        savePlaybackInfoToDB();
        // Scrolls the recent list back to its start.
        horizontalListView.scrollTo(0);
        if (bundle != null) {
            mPlaybackTitleCameraNameTV.setText(bundle.getString("camera_name"));
            mPlaybackFullTitleCameraNameTV.setText(bundle.getString("camera_name"));
        }
        if (mTimeLineTimer == null) {
            mTimeLineTimer = new TimerUtil();
        }
        // A fresh tick object is made for each playback, and the timer is cancelled before it
        // starts, so only one update chain runs.
        mPlaybackTimeLineUpdateRunnable = new PlaybackTimeLineUpdateRunnable();
        mTimeLineTimer.cancelTime();
        mTimeLineTimer.startTime(mPlaybackTimeLineUpdateRunnable,500);
    }


    private void changeToPlaybackSuccessStatus() {
        setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS);
    }

    private void savePlaybackInfoToDB() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.saveRecentPlayResource();
        }
    }

    /**
     * Shows the video, hides the waiting and refresh views, and sets the controls for the selected
     * camera. The sound state then follows the shared START_AUDIO flag.
     */
    private void changeToPlaybackSuccessView() {
        horizontalListView.setClickable(true);
        horizontalListView.setEnabled(true);
        mWaitStreamDialog.setVisibility(View.INVISIBLE);
        mSurfaceView.setBackgroundDrawable(null);
        mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
        mRefreshImgBtn.setVisibility(View.INVISIBLE);
        mRefreshTV.setVisibility(View.INVISIBLE);
        changePauseBtnToResumeStatus();
        changeCollectBtnStatus();
        showControlLayout(getRequestedOrientation());
        // selectCameraToPlayback clears the flag, so a new playback normally starts muted, and
        // stopSound aligns the sound buttons with that.
        if (!isHaveSound()) {
            stopSound();
        } else {
            startSound();
        }
    }

    /**
     * Any collect flag other than 0 switches both collect buttons on. Without a presenter the
     * buttons are left as they are.
     */
    private void changeCollectBtnStatus() {
        if (mPlaybackPresenter != null) {
            CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
            if (cameraInfo != null && cameraInfo.getCollectedFlag() != 0) {
                mPlaybackControlCollectBtn.setButtonOn();
                mPlaybackFullCollectBtn.setButtonOn();
            } else {
                mPlaybackControlCollectBtn.setButtonOff();
                mPlaybackFullCollectBtn.setButtonOff();
            }
        }
    }

    /**
     * In landscape this also hides the full-screen time bar and its label. In portrait the time
     * bar stays, because it sits outside the surface.
     */
    private void hideControlLayout(int screentype) {
        if (screentype == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mFullControlLayout.setVisibility(View.GONE);
            mFullTitleLayout.setVisibility(View.GONE);
            mFullScreenTimeBarLayout.setVisibility(View.GONE);
            mFullScreenTimeShowTV.clearAnimation();
            mFullScreenTimeShowTV.setVisibility(View.GONE);
        } else {
            mControlLayout.setVisibility(View.GONE);
            mTitleLaytout.setVisibility(View.GONE);
        }
    }

    /**
     * Every call restarts the 5 s auto-hide, so shown controls hide again unless used.
     */
    private void showControlLayout(int screentype) {
        if (screentype == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mFullControlLayout.setVisibility(View.VISIBLE);
            mFullTitleLayout.setVisibility(View.VISIBLE);
            mFullScreenTimeBarLayout.setVisibility(View.VISIBLE);
        } else {
            mControlLayout.setVisibility(View.VISIBLE);
            mTitleLaytout.setVisibility(View.VISIBLE);
        }
        //设置隐藏显示控制条
        createHideTimer();
    }

    /**
     * Redraws both time lines after the record query succeeds, so the slices added with
     * addTimeSliceData appear.
     */
    private void updateTimeBar() {
        if (mFullScreenTimeLineView != null) {
            mFullScreenTimeLineView.invalidate();
        }
        if (mTimeLineView != null) {
            mTimeLineView.invalidate();
        }
    }

    /**
     * The comparison only skips writing the same value again.
     */
    private void showPlaybackFailStatus() {
        if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FAIL) {
            setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FAIL);
        }
    }

    private void setPlaybackStatusFlag(int playbackStatus) {
        this.mPlaybackStatus = playbackStatus;
    }


    @Override
    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    @Override
    public void capturePictureFail() {
        mPlaybackCaptureBtn.setEnabled(true);
        mPlaybackFullCapturePictureImgBtn.setEnabled(true);
    }

    @Override
    public void startRecordFail() {
        mPlaybackCutRecordBtn.setEnabled(true);
        mPlaybackFullCutSwithBtn.setEnabled(true);
    }

    @Override
    public void updateRecentInfo() {
        if (mCustomerHorizonListviewAdapter != null && mPlaybackPresenter != null) {
            mCustomerHorizonListviewAdapter.notifyDataSetChanged(mPlaybackPresenter.getRecentPlayDao());
            recentEmptyViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlaybackSaveTypeCanClick(final ArrayList<Integer> recordSaveType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The selector is enabled only when type 0 is in the list; a null list counts as
                // not having it.
                if (recordSaveType != null && recordSaveType.contains(0)) {
                    mPlaybackSaveTypeLinearLayout.setEnabled(true);
                    mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.corner_editext_bg));
                }else {
                    mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_device_save));
                    mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.corner_editext_bg_disable));
                }
            }
        });

    }

    /**
     * Starts playback of the presenter's camera on the given day. A running playback is stopped
     * first, and the presenter is handed the surface view.
     */
    private void selectCameraToPlayback(Calendar calendar) {
        mFullScreenTimeLineView.setTimeDate(calendar);
        mTimeLineView.setTimeDate(calendar);
        mFullScreenTimeLineView.scrollBy(0, 0);
        mTimeLineView.scrollBy(0, 0);
        // Clears the shared audio flag, so the new playback starts muted.
        setAudioStatus(false);
        if (mPlaybackPresenter != null) {
            changeToWaitPlaybackView();
            // Only a playing or paused stream is stopped here. With status SUCCESS or PAUSE,
            // stopPlayback keeps the time bar, and the presenter clears it through cleanTimeSlice
            // when new records arrive.
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                stopPlayback();
            }
            changeToStartPlaybackStatus();
            // The status is START_PLAYBACK while the presenter works, and loading checks elsewhere
            // refuse new choices until SUCCESS or FAIL arrives.
            mPlaybackPresenter.startPlayback(calendar, mSurfaceView);
        } else {
            CLog.e(TAG, "addCameraToPlayback()::mPlaybackPresenter is null");
        }

    }

    /**
     * Writes a static flag in PlaybackConstans, so it is shared by everything that reads
     * START_AUDIO.
     */
    private void setAudioStatus(boolean isStartAudio) {
        PlaybackConstans.IPLAYBACKVIEW.START_AUDIO = isStartAudio;
    }

    /**
     * Puts the surface in its loading look: spinner shown, add and refresh hidden, controls and
     * overlays hidden. It also stops recording and the timers, which belong to the previous
     * stream.
     */
    private void changeToWaitPlaybackView() {
        mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
        mWaitStreamDialog.setVisibility(View.VISIBLE);
        mRefreshImgBtn.setVisibility(View.INVISIBLE);
        mRefreshTV.setVisibility(View.INVISIBLE);
        mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
        if (mFullScreenBackBtn.getVisibility() == View.VISIBLE) {
            mFullScreenBackBtn.setVisibility(View.GONE);
        }
        hideControlLayout(getRequestedOrientation());
        showRecordStopStatus();
        changePauseBtnToPauseStatus();
        hideWaterView();
        releaseTimer();
        releaseRunnable();
    }

    private void changeToStartPlaybackStatus() {
        setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK);
    }

    /**
     * A new presenter always starts in the STOP state.
     */
    private void initPlaybackStatus() {
        setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
    }

    /**
     * The picker window is built at once, while its year, month and day lists load on a worker
     * thread and are passed back on the UI thread.
     */
    private void createDateSelectWindow() {
        if (window == null) {
            window = OptionsWindowHelper.builder(getActivity(), this, DateUtil.getDefaultQueryRecordStartDate());
            // Loading the picker data off the UI thread keeps the fragment responsive; the window
            // has no data until the posted initData runs.
            Executors.newCachedThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    final Map<String, Map<String, List<String>>> finalListData = PickerDataContent.getAll(getActivity());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OptionsWindowHelper.initData(finalListData);
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens the date picker at mCurrentCalendar, falling back to the default query date. It is
     * refused while a playback is starting.
     */
    public void showDateSelectWindow() {
        if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
            window.setHeight(mPlaybackSurfaceLayout);
            if (mCurrentCalendar == null) {
                mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
            }
            // Picker indices: year counts from 1970, month is Calendar's zero-based month, and day
            // is moved to zero-based, so the 1st becomes index 0.
            window.setSelectOptions(mCurrentCalendar.get(Calendar.YEAR) - 1970, mCurrentCalendar.get(Calendar.MONTH), mCurrentCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            window.show();
        } else {
            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.playback_current_loading));
        }
        // The window is dismissed again at once in landscape.
        if (!isPortrait()) {
            window.dismiss();
        }
    }

    /**
     * The portrait record button's state decides whether this tap starts or stops recording.
     */
    private void playbackRecord() {
        if (isRecording()) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    private void startRecord() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.startRecord();
        }
    }

    /**
     * The presenter is asked to stop only while playing or paused. In other states the call does
     * nothing, and the record buttons are left for showRecordStopStatus to reset.
     */
    private void stopRecord() {
        if (mPlaybackPresenter != null) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                mPlaybackPresenter.stopRecord();
            }
        }
    }

    private void capturePicture() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.capturePicture();
        }
    }


    /**
     * show or hide item description
     */
    private void showOrHideItem() {
        CLog.d(TAG, "showOrHideItem()::getActivity().getRequestedOrientation():" + getRequestedOrientation());
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape the full-screen control layout decides visibility; the portrait title
            // is passed only to satisfy the null check.
            showOrHideItemOfPortrait(mFullControlLayout, mTitleLaytout);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showOrHideItemOfPortrait(mControlLayout, mTitleLaytout);
        }
    }

    /**
     * Hiding cancels the pending auto-hide. Showing restarts it, so controls shown by a tap hide
     * again after 5 s.
     */
    private void showOrHideItemOfPortrait(View mControlLayout, View mTitleLaytout) {
        if (mTitleLaytout != null && mControlLayout != null) {
            Message msg = Message.obtain();
            msg.arg1 = getRequestedOrientation();
            if (mControlLayout.getVisibility() == View.VISIBLE) {
                msg.what = PlaybackConstans.IPLAYBACKVIEW.HIDE_CONTROL_LAYOUT;
                if (mItemHideTimer != null) {
                    mItemHideTimer.cancelTime();
                }
            } else {
                msg.what = PlaybackConstans.IPLAYBACKVIEW.SHOW_CONTROL_LAYOUT;
                //设置隐藏显示控制条
                createHideTimer();
            }
            if (mHandler != null) {
                // Removing queued messages of the same kind means quick taps post one show or
                // hide, not a backlog.
                mHandler.removeMessages(msg.what);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 创建隐藏控制条计时器
     */
    private void createHideTimer() {
        if (mItemHideTimer == null) {
            mItemHideTimer = new TimerUtil();
        }
        if (mItemShowOrHideRunnable == null) {
            mItemShowOrHideRunnable = new ItemShowOrHideRunnable();
        }
        // Cancelling before starting leaves only one countdown running.
        mItemHideTimer.cancelTime();
        mItemHideTimer.startTime(mItemShowOrHideRunnable, 5 * 1000);
    }

    /**
     * Reads the orientation the activity requested, not the device's actual one. When detached it
     * falls back to portrait, so view updates still have a branch to take.
     */
    private int getRequestedOrientation() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getRequestedOrientation();
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Hides the controls of the current orientation when the 5 s timer fires.
     */
    private class ItemShowOrHideRunnable implements Runnable {
        @Override
        public void run() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mFullScreenTimeShowTV.setVisibility(View.INVISIBLE);
                if (mFullControlLayout != null) {
                    mFullControlLayout.setVisibility(View.GONE);
                }
                if (mFullScreenTimeBarLayout != null) {
                    mFullScreenTimeBarLayout.setVisibility(View.GONE);
                }
                if (mFullTitleLayout != null) {
                    mFullTitleLayout.setVisibility(View.GONE);
                }
            } else {
                if (mControlLayout != null) {
                    mControlLayout.setVisibility(View.GONE);
                }
                if (mTitleLaytout != null) {
                    mTitleLaytout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * pause or play onclick listener
     */
    private void pauseAndPlaySwitch() {
        if (mPlaybackPresenter != null) {
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
                pausePlayback();
            } else if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                resumePlayback();
            }
        }
    }

    /**
     * The portrait collect button's state decides between collect and cancel, because both buttons
     * are always set together.
     */
    private void collectOrCancelCollectCamera() {
        if (mPlaybackControlCollectBtn.getButtonState()) {
            //取消收藏
            cancelCollectCamera();
        } else {
            collectCamera();
        }
    }
    /**
     * The waiting dialog stays up until the COLLECTCAMERA cancel result reaches handleMessage.
     */
    private void cancelCollectCamera() {
        showWaitingDialog();
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.cancelCollectCamera();
        }
    }

    /**
     * Opens the collect dialog over the surface. On success both buttons switch on and the cached
     * CameraInfo is marked collected in the chosen group.
     */
    private void collectCamera() {
        if (mPlaybackPresenter != null) {
            CameraCollectedDialog.build(getActivity(), mPlaybackSurfaceLayout, mPlaybackPresenter.getCameraInfo(), new OnCollectedCameraSuccessListener() {
                @Override
                public void onCollectCameraSuccess(String groupId) {
                    mPlaybackControlCollectBtn.setButtonOn();
                    mPlaybackFullCollectBtn.setButtonOn();
                    invalidCameraInfoToCollectStatus(groupId);
                }
            });
        }
    }

    /**
     * sound on or off listener
     */
    private void switchSound() {
        if (mPlaybackPresenter != null) {
            if (isHaveSound()) {
                if (stopSound()) {
                    // The flag is cleared only during active playback; while paused it stays as it
                    // was.
                    if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
                        setAudioStatus(false);
                    }
                }
            } else {
                if (startSound()) {
                    setAudioStatus(true);
                }
            }
        }
    }

    /**
     * The timers are paused first, so no tick runs against a stream that is pausing. The status
     * becomes PAUSE only if the presenter reports success.
     */
    private void pausePlayback() {
        if (mRecordTimer != null) {
            mRecordTimer.pauseUpdateTime();
        }
        if (mTimeLineTimer != null) {
            mTimeLineTimer.pauseUpdateTime();
        }
        // changePauseBtnToPauseStatus runs while the status is still SUCCESS, so its stopSound
        // call mutes the stream; the START_AUDIO flag is not touched.
        if (mPlaybackPresenter != null && mPlaybackPresenter.pausePlayback()) {
            changePauseBtnToPauseStatus();
            setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE);
        }
    }

    /**
     * Switches both pause buttons on and sets the label to play, the look used for paused, loading
     * and failed states.
     */
    private void changePauseBtnToPauseStatus() {
        mPlaybackPauseBtn.setButtonOn();
        mFullScreenPauseBtn.setButtonOn();
        if (isAdded()) {
            mPlaybackPauseTV.setText(getResources().getString(R.string.playback_play));
        }
        // Audio is stopped only during playback; otherwise the presenter has no running stream to
        // mute.
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
            stopSound();
        }
    }

    /**
     * The status becomes SUCCESS before changePauseBtnToResumeStatus runs, because startSound only
     * acts in that state. The timers resume afterwards.
     */
    private void resumePlayback() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.resumePlayback();
            // Set even though resumePlayback's result is not checked.
            setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS);
            changePauseBtnToResumeStatus();
        }
        if (mRecordTimer != null) {
            mRecordTimer.resumeUpdateTime();
        }
        if (mTimeLineTimer != null) {
            mTimeLineTimer.resumeUpdateTime();
        }
    }

    /**
     * The pause label switches to stop, and sound restarts if the shared audio flag is set.
     */
    private void changePauseBtnToResumeStatus() {
        mPlaybackPauseBtn.setButtonOff();
        mFullScreenPauseBtn.setButtonOff();
        if (isAdded()) {
            mPlaybackPauseTV.setText(getResources().getString(R.string.playback_stop));
        }
        if (isHaveSound()) {
            startSound();
        }
    }

    /**
     * Returns the shared START_AUDIO flag, which means the user wants sound; it does not report
     * whether audio is now playing.
     */
    private boolean isHaveSound() {
        return PlaybackConstans.IPLAYBACKVIEW.START_AUDIO;
    }

    /**
     * Both sound buttons switch on only when the presenter stopped the audio. The return value
     * lets switchSound decide whether to change the flag.
     */
    private boolean stopSound() {
        boolean stopAudio = false;
        if (mPlaybackPresenter != null) {
            stopAudio = mPlaybackPresenter.stopAudio();
            if (stopAudio) {
                mPlaybackControlSoundBtn.setButtonOn();
                mPlaybackFullSoundBtn.setButtonOn();
            }
        }
        return stopAudio;
    }

    /**
     * Audio starts only during active playback. Both sound buttons switch off on success;
     * otherwise false is returned and the buttons stay as they are.
     */
    private boolean startSound() {
        boolean ret = false;
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
            if (mPlaybackPresenter != null) {
                ret = mPlaybackPresenter.startAudio();
                if (ret) {
                    mPlaybackControlSoundBtn.setButtonOff();
                    mPlaybackFullSoundBtn.setButtonOff();
                }
            }
        }
        return ret;
    }


    /**
     * Stops recording, the timers and the recent-list highlight, then the presenter's stream.
     */
    private void stopPlayback() {
        stopRecord();
        releaseRunnable();
        releaseTimer();
        clearRecentPlayStatus();
        // The time bar and record info are cleared only when the status is STOP or START_PLAYBACK.
        // After a failure, a finish or a camera switch, the records stay for the next playback.
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
            clearTimeBar();
            if (mPlaybackPresenter != null) {
                mPlaybackPresenter.clearRecordInfo();
            }
        }
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.stopPlayback();
        }
    }

    private void clearRecentPlayStatus() {
        if (mCustomerHorizonListviewAdapter != null) {
            mCustomerHorizonListviewAdapter.cleanStatus();
        }
    }

    /**
     * Clears the slices of both time lines, and each gets a zero scrollBy call after its clear.
     */
    private void clearTimeBar() {
        mFullScreenTimeLineView.cleanTimeSlice();
        mFullScreenTimeLineView.scrollBy(0, 0);
        mTimeLineView.cleanTimeSlice();
        mTimeLineView.scrollBy(0, 0);
    }

    /**
     * Logs only on a real change from another state.
     */
    private void changeToStopPlaybackStatus() {
        if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
            CLog.d(TAG, "changeToStopPlaybackStatus");
            setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
        }
    }

    /**
     * Brings the surface back to its empty look with the add button. It is skipped after a
     * finished playback, so the refresh view from changeToPlaybackFailView stays.
     */
    public void resetPlaybackView() {
        if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FINISH) {
            mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
            mTitleLaytout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.GONE);
            mAddPlaybackImgbtn.setVisibility(View.VISIBLE);
            mRefreshImgBtn.setVisibility(View.INVISIBLE);
            mRefreshTV.setVisibility(View.INVISIBLE);
            mWaitStreamDialog.setVisibility(View.INVISIBLE);
            mPlaybackPauseBtn.setButtonOn();
            mFullScreenPauseBtn.setButtonOn();
            if (isAdded()) {
                mPlaybackPauseTV.setText(getResources().getString(R.string.playback_play));
            }
            hideControlLayout(getRequestedOrientation());
            showRecordStopStatus();
            hideWaterView();
        }
    }

    /**
     * Writes the rate and length strings into both title bars. Each pair is checked because the
     * views may not be looked up yet.
     */
    private void updateStreamView(Bundle data) {
        if (data != null) {
            if (mPlaybackTitleCurrentKbTV != null && mPlaybackTitleTotalKbTV != null) {
                mPlaybackTitleCurrentKbTV.setText(data.getString("stream_rate"));
                mPlaybackTitleTotalKbTV.setText(data.getString("stream_length"));
            }
            if (mPlaybackFullTitleCurrentKbTV != null && mPlaybackFullTitleTotalKbTV != null) {
                mPlaybackFullTitleCurrentKbTV.setText(data.getString("stream_rate"));
                mPlaybackFullTitleTotalKbTV.setText(data.getString("stream_length"));
            }
        }
    }

    /**
     * Asks the host to turn to landscape, then shows only the full-screen parts and lets the
     * surface fill the parent. It does nothing if already landscape.
     */
    private void changeToLandScape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The activity changes the orientation. The checks below use getRequestedOrientation,
            // so they see landscape only after that request.
            if (mListener != null) {
                mListener.changeToLandScape();
            }
            mControlLayout.setVisibility(View.GONE);
            mVerticalScrollView.setVisibility(View.GONE);
            mTimeBarLayout.setVisibility(View.GONE);
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
                mFullControlLayout.setVisibility(View.VISIBLE);
                mFullTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mFullControlLayout.setVisibility(View.GONE);
                mFullTitleLayout.setVisibility(View.GONE);
            }
            mTitleLaytout.setVisibility(View.GONE);
            mFullScreenTimeBarLayout.setVisibility(View.VISIBLE);
            mTimeShowTV.clearAnimation();
            mTimeShowTV.setVisibility(View.GONE);
            mFullScreenTimeShowTV.clearAnimation();
            mFullScreenTimeShowTV.setVisibility(View.GONE);
            // MATCH_PARENT replaces the 4:3 height from resetPlaybackSurfaceLayout;
            // changeToPortrait restores that height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPlaybackSurfaceLayout.setLayoutParams(params);
            // The previous listener is removed, or each switch to full screen would add one more.
            if (mFullScreenLayoutListener != null) {
                mPlaybackSurfaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mFullScreenLayoutListener);
            }
            mFullScreenLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private int mSizedWidth = -1;

                @Override
                public void onGlobalLayout() {
                    // The listener stays attached until the next switch to full screen and, while
                    // landscape, sizes the bar for the
                    // surface's width, again when the window turns and that width changes. An
                    // unchanged width is left alone, as sizing the bar starts another layout.
                    int width = mPlaybackSurfaceLayout.getWidth();
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && width != mSizedWidth) {
                        mSizedWidth = width;
                        initFullScreenTimeBar(width);
                    }
                }
            };
            mPlaybackSurfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(mFullScreenLayoutListener);
        }
    }

    /**
     * Turns back to portrait: 4:3 surface, portrait time bar and function area shown, and all
     * full-screen parts hidden. The controls stay visible only if playback is running.
     */
    private void changeToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mListener != null) {
                mListener.changeToPortrait();
            }
            // Sizes the surface from the screen width again, replacing MATCH_PARENT from
            // changeToLandScape.
            resetPlaybackSurfaceLayout();
            if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
                mControlLayout.setVisibility(View.VISIBLE);
                mTitleLaytout.setVisibility(View.VISIBLE);
            } else {
                mControlLayout.setVisibility(View.GONE);
                mTitleLaytout.setVisibility(View.GONE);
            }
            mTimeBarLayout.setVisibility(View.VISIBLE);
            mVerticalScrollView.setVisibility(View.VISIBLE);
            mFullControlLayout.setVisibility(View.GONE);
            mFullTitleLayout.setVisibility(View.GONE);
            mFullScreenTimeBarLayout.setVisibility(View.GONE);
            mTimeShowTV.clearAnimation();
            mTimeShowTV.setVisibility(View.GONE);
            mFullScreenTimeShowTV.clearAnimation();
            mFullScreenTimeShowTV.setVisibility(View.GONE);
            mFullScreenBackBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the camera tree over the screen, sized from the surface layout. A pick goes to
     * resourceClick, and collect changes made inside it update the collect buttons.
     */
    private void showResourceWindow() {
        CameraSelectWindow cameraSelectWindow = CameraSelectWindowFactory.build(getActivity(), new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
                resourceClick(cameraInfo);
            }

            @Override
            public void onCollectCameraSuccess(String groupId) {
                mPlaybackControlCollectBtn.setButtonOn();
                mPlaybackFullCollectBtn.setButtonOn();
                invalidCameraInfoToCollectStatus(groupId);
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo cameraInfo) {
                mPlaybackControlCollectBtn.setButtonOff();
                mPlaybackFullCollectBtn.setButtonOff();
                invalidCameraInfoToNotCollectStatus();
            }
        });
        // The tab title is hidden while the window is open, and onDialogDismissListener shows it
        // again.
        disMissTabTitle();
        cameraSelectWindow.setHeight(mPlaybackSurfaceLayout);
        cameraSelectWindow.show();
        cameraSelectWindow.setOnDismissListener(this);
        // In landscape the window is closed straight after it opens.
        if (!isPortrait()) {
            cameraSelectWindow.dismiss();
        }
    }

    private void disMissTabTitle() {
        if (mTabShowListener != null) {
            mTabShowListener.disMissTabTitle();
        }
    }

    private void showTabTitle() {
        if (mTabShowListener != null) {
            mTabShowListener.showTabTitle();
        }
    }

    /**
     * Plays a camera picked from the resource window or collect dialog on mCurrentCalendar. It is
     * refused while loading, for a null camera, or when the same camera is already playing.
     */
    private void resourceClick(final CameraInfo cameraInfo) {
        if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.playback_current_loading));
        } else if (cameraInfo == null) {
            CLog.d(TAG, "resourceClick()::cameraInfo is null");
        } else {
            if (mPlaybackPresenter != null) {
                CameraInfo cameraInfoTemp = mPlaybackPresenter.getCameraInfo();
                if (cameraInfoTemp != null) {
                    // The same camera is rejected only while it plays successfully; after a pause,
                    // failure or stop it can be chosen again to restart.
                    if (cameraInfo.getId().equals(cameraInfoTemp.getId()) && getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
                        ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.playback_current_same_camera));
                        return;
                    }
                }
                if (mCurrentCalendar == null) {
                    mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
                }
                // While recording, the camera is held in mPendingCameraInfo and applied only if
                // the stop-recording dialog is confirmed.
                if (isRecording()) {
                    mPendingCameraInfo = cameraInfo;
                    showCustomerDialog(R.string.playback_change_record_camera, mCurrentCalendar, CustomerDialogShowType.CHANGE_CAMERA.ordinal());
                } else {
                    mPlaybackPresenter.setCameraInfo(cameraInfo);
                    mPlaybackSaveTypeLinearLayout.setEnabled(false);
                    mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_center_save));
                    mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.corner_editext_bg_disable));
                    selectCameraToPlayback(mCurrentCalendar);
                }
            }
        }
    }

    /**
     * Opens the collected-cameras dialog. Besides picking a camera to play, collect, cancel and
     * delete actions there update the collect buttons for the current camera.
     */
    private void showCollectPackageDialog() {
        disMissTabTitle();
        mCollectPackageDialog = CollectPackageDialog.build(getActivity(), mPlaybackSurfaceLayout, new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
                resourceClick(cameraInfo);
            }
            @Override
            public void onCollectCameraSuccess(String groupId) {
                mPlaybackControlCollectBtn.setButtonOn();
                mPlaybackFullCollectBtn.setButtonOn();
                // The dialog's list is reloaded so that it shows the new collection.
                refreshCollectCameraInfoList();
                invalidCameraInfoToCollectStatus(groupId);
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo cameraInfo) {
                mPlaybackControlCollectBtn.setButtonOff();
                mPlaybackFullCollectBtn.setButtonOff();
                refreshCollectCameraInfoList();
                invalidCameraInfoToNotCollectStatus();
            }
        });
        // The delete callbacks switch the buttons off only when the presenter reports that the
        // deleted cameras or groups affect the current camera.
        mCollectPackageDialog.setOnDeleteBtnClickListener(new OnDeleteBtnClickListener() {


            @Override
            public void onDeleteClickListener(List<CameraInfo> cameraInfoList) {
                CLog.d(TAG, "onDeleteClickListener is call");
                changeCollectBtnStatus(cameraInfoList);
            }

            @Override
            public void onDeleteGroupInfoClickListener(List<GroupInfo> groupInfoList) {
                changeCollectBtnStatusByGroupInfos(groupInfoList);
            }
        });
        mCollectPackageDialog.setOnDismissListener(this);
        if (!isPortrait()) {
            mCollectPackageDialog.dismiss();
        }
    }

    /**
     * An empty or null list only logs; the buttons switch off only when the presenter's group
     * check returns true.
     */
    private void changeCollectBtnStatusByGroupInfos(List<GroupInfo> groupInfoList) {
        if (groupInfoList != null && groupInfoList.size() != 0) {
            if (mPlaybackPresenter != null) {
                if (mPlaybackPresenter.checkGroupIdToChangeCollectStatus(groupInfoList)) {
                    mPlaybackControlCollectBtn.setButtonOff();
                    mPlaybackFullCollectBtn.setButtonOff();
                }
            }
        } else {
            CLog.d(TAG, "changeCollectBtnStatusByGroupInfos()::groupInfoList is null");
        }
    }

    private void refreshCollectCameraInfoList() {
        if (mCollectPackageDialog != null) {
            mCollectPackageDialog.refreshCollectCameraInfoList();
        }
    }

    /**
     * Same as the group version, for deleted cameras.
     */
    private void changeCollectBtnStatus(List<CameraInfo> cameraInfoList) {
        if (cameraInfoList != null && cameraInfoList.size() != 0) {
            if (mPlaybackPresenter != null) {
                if (mPlaybackPresenter.checkCameraIdToChangeCollectStatus(cameraInfoList)) {
                    mPlaybackControlCollectBtn.setButtonOff();
                    mPlaybackFullCollectBtn.setButtonOff();
                }
            }
        } else {
            CLog.d(TAG, "changeCollectBtnStatus()::cameraInfoList is null");
        }
    }

    /**
     * The presenter updates its cached camera so the collect state survives the next
     * changeCollectBtnStatus.
     */
    private void invalidCameraInfoToNotCollectStatus() {
        if (mPlaybackPresenter != null) {
            mPlaybackPresenter.invalidCameraInfoToNotCollectStatus();
        }
    }

    /**
     * The collect flag and group are written on the presenter's CameraInfo and set back, so
     * changeCollectBtnStatus sees a flag other than 0.
     */
    private void invalidCameraInfoToCollectStatus(String groupId) {
        if (mPlaybackPresenter != null) {
            CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
            if (cameraInfo != null) {
                cameraInfo.setCollectedFlag(CollectFlagEnum.COLLECT_CAMERA.ordinal());
                cameraInfo.setGroupId(groupId);
                mPlaybackPresenter.setCameraInfo(cameraInfo);
            }
        }
    }


    /**
     * Stops all four timers; the ones not yet created are skipped.
     */
    private void releaseTimer() {
        releaseTimer(mTimeLineTimer);
        releaseTimer(mRecordTimer);
        releaseTimer(mItemHideTimer);
        releaseTimer(mWaterPictureTimer);
    }

    private void releaseTimer(TimerUtil timer) {
        if (timer != null) {
            timer.stopTime();
        }
    }

    private void releaseRunnable() {
        releaseRunnable(mHideWaterPictureRunnable);
        releaseRunnable(mItemShowOrHideRunnable);
        releaseRunnable(mPlaybackTimeLineUpdateRunnable);
    }

    private void releaseRunnable(Runnable runnable) {

    }

    /**
     * Posts data to handleMessage. A queued message of the same what is replaced, so when two
     * stream updates arrive before the handler runs only the second is shown. Before initData or
     * after releaseResource the handler is null and the message is dropped.
     */
    private void sendMessage(int message, Bundle data) {
        Message msg = Message.obtain();
        msg.what = message;
        if (data != null) {
            msg.setData(data);
        }
        if (mHandler != null) {
            // Replacing rather than queueing also means only the latest PLAYBACK.SUCCESS or FAIL
            // is handled.
            mHandler.removeMessages(message);
            mHandler.sendMessage(msg);
        }
    }


    /**
     * preview img onclick listener
     */
    private void previewImgOnClick() {
        try {
            Intent plugIntent = new Intent();
            plugIntent.setClassName(getActivity(), "com.vallaren.file_plugin.main.view.FileActivity");
            plugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            plugIntent.putExtra("file_intent_index", mPreviewType);
            getActivity().startActivity(plugIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is created on each call and stored for hideWaitingDialog.
     */
    public void showWaitingDialog() {
        mWaitingDialog = WaitingDialog.createWaitingDialog(getActivity(), getActivity().getResources().getString(R.string.realplay_cancel_collect_camera_wait_dialog_txt));
        mWaitingDialog.show();
    }

    /**
     * The reference is cleared only after a visible dialog is dismissed.
     */
    private void hideWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    /**
     * One tick of the 500 ms timeline timer: it sends the presenter's OSD time to
     * updateTimerBarCurrentSchedule and schedules the next tick.
     */
    private class PlaybackTimeLineUpdateRunnable implements Runnable{
        private Bundle bundle;

        @Override
        public void run() {
            bundle = new Bundle();
            Calendar timeCalendar = null;
            Calendar startPlaybackCalendar = null;
            Calendar endPlaybackCalendar = null;
            if (mPlaybackPresenter != null) {
                // The OSD time is read only while playing or paused. In other states timeCalendar
                // stays null, and nothing is sent.
                if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
                    timeCalendar = mPlaybackPresenter.getOSDTime();
                }
                startPlaybackCalendar = mPlaybackPresenter.getStartPlaybackCalendar();
                endPlaybackCalendar = mPlaybackPresenter.getEndPlaybackCalendar();
            }
            // Only a time strictly between the start and end of the playback is sent.
            // Calendar.after and before return false for a null bound, so a missing range also
            // drops the update.
            if (timeCalendar != null && timeCalendar.after(startPlaybackCalendar) && timeCalendar.before(endPlaybackCalendar)) {
                bundle.putSerializable("playback_osd_time",timeCalendar);
                sendMessage(PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYED_TIME, bundle);
            }else {
                CLog.e(TAG,"PlaybackTimeLineUpdateRunnable()::timeCalendar is null or timeCalendar < startPlaybackCalendar or timeCalendar > endPlaybackCalendar");
            }
            // Reschedules even when nothing was sent, so the updates continue until a timer is
            // stopped or cancelled.
            updateTimer(500, mTimeLineTimer);
        }
    }
}

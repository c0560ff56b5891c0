/*
 * Plays back recorded video for one camera in a single screen, in a portrait layout or a
 * full-screen landscape layout. onCreate builds the views and then initData reads the camera, mode
 * and time from the Intent, creates the PlaybackPresenter and starts the first playback through
 * selectCameraToPlayback. The presenter reports back through the IPlaybackView methods, which
 * mostly post Messages to mHandler so that handleMessage changes the views on the main thread. The
 * integer mPlaybackStatus is the shared state that gates most clicks, scroll reactions and
 * presenter callbacks. Several TimerUtil timers drive the timeline, the auto-hiding controls, the
 * blinking record mark and the watermark, and they are stopped whenever playback restarts or
 * fails.
 */
package com.ixteria.video_plugin.playback;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
 * The activity is itself the listener for view clicks, scrolling of both time bars, the date
 * picker, the surface lifecycle, dismissal of the resource window and the record-position dialog,
 * so all of these callbacks share the fields below.
 */
public class PlaybackDialog extends AppCompatActivity implements
		IPlaybackView, Handler.Callback, View.OnClickListener,
		TimeBarHorizontalScrollView.TimeScrollBarScrollListener,
		OptionsWindowHelper.OnOptionsSelectListener, SurfaceHolder.Callback,
		OnDismissListener, RecordPositionOnClick {
	private static final String TAG = "PlaybackDialog";

	// 回放状态 5:回放异常 6:回放成功 7:回放暂停 8:回放销毁 16:正在打开回放 17:回放结束
	// 时间条滑动状态 18:无定时器 19:有定时器

	// 播放窗口高度为屏幕宽度的0.75
	private static final float SURFACEVIEW_SCALE = 0.75F;
	/**
	 * Static, so the value survives across instances in the same process. It starts at -1, and
	 * onPause sets it to ACTIVITY_PAUSE only when it actually paused a successful playback.
	 * onResume resumes playback only when it sees that value, and then sets ACTIVITY_RESUME.
	 */
	public static int ACTIVITY_STATUS = -1;
	public static int ACTIVITY_PAUSE = 0;
	public static int ACTIVITY_RESUME = 1;

	/**
	 * Holds one of the PlaybackConstans.IPLAYBACKVIEW status codes. It is written only through
	 * setPlaybackStatusFlag and read through getPlaybackStatus, and it stays 0 until
	 * initPlaybackStatus sets PLAYBACK_STOP in initData.
	 */
	private int mPlaybackStatus;
	/**
	 * Holds 18 or 19 as listed in the header comment. onScrollStart sets 19 and onScrollStop sets
	 * 18, and onScrollChanged repeats its timer shutdown only while the value is 19.
	 */
	private int mScrollbarStatus;

	// 时间条布局
	private LinearLayout mTimeBarLayout;
	// 全屏时间条布局
	private RelativeLayout mFullScreenTimeBarLayout;
	// VerticalScrollView
	private ScrollView mVerticalScrollView;
	// PlaybackSurfaceLayout
	private RelativeLayout mPlaybackSurfaceLayout;
	// 时间显示
	private TextView mTimeShowTV;
	// 全屏时间显示
	private TextView mFullScreenTimeShowTV;
	// 时间条
	private TimeBarHorizontalScrollView mTimeBar;
	// 时间条最上面的时间轴
	private TimeLineView mTimeLineView;
	// 全屏流量布局
	private RelativeLayout mFullTitleLayout;
	// 流量布局
	private RelativeLayout mTitleLaytout;
	// 操作布局
	private RelativeLayout mFullControlLayout;
	// 操作布局
	private RelativeLayout mControlLayout;
	// 播放控制布局
	private LinearLayout mPlaybackFunctionLayout;
	// 全屏按钮
	private ImageButton mChangeToFullScreenImgBtn;
	// 停止按钮
	private ImageButton mPlaybackControlStopBtn;
	// 音频开关
	private SwitchButton mPlaybackControlSoundBtn;
	// 视频收藏按钮
	private SwitchButton mPlaybackControlCollectBtn;
	// 流量信息显示
	private TextView mPlaybackTitleCameraNameTV;
	/**
	 * The portrait flow labels; updateStreamView writes the stream rate into the current label and
	 * the stream length into the total label.
	 */
	private TextView mPlaybackTitleCurrentKbTV;
	private TextView mPlaybackTitleTotalKbTV;
	// 全屏状态的流量ltextview
	private TextView mPlaybackFullTitleCameraNameTV;
	private TextView mPlaybackFullTitleCurrentKbTV;
	private TextView mPlaybackFullTitleTotalKbTV;
	// SurfaceView
	private SurfaceView mSurfaceView;
	// 全屏暂停开关
	private SwitchButton mFullScreenPauseBtn;
	// 全屏回退
	private ImageButton mFullScreenBackBtn;
	// 全屏时间条
	private TimeBarHorizontalScrollView mFullScreenTimeBar;
	// 全屏时间条刻度尺
	private TimeLineView mFullScreenTimeLineView;
	// 刷新
	private ImageButton mRefreshImgBtn;
	private TextView mRefreshTV;
	// 水印视图
	private ImageView mWaterPictureImgV;
	// 预览图片
	private ImageButton mPreviewPictureImgV;
	// 增加资源
	private ImageButton mAddPlaybackImgbtn;
	// 录像标记
	private LinearLayout mPlaybackRecordStatusBarLayout;
	// 回放类
	private PlaybackPresenter mPlaybackPresenter;
	// 等待屏幕
	private View mWaitStreamDialog;
	// 录像回放标记闪烁图片
	private ImageView mRecordStatusTimeImg;
	// 画面回放录像
	private SwitchButton mPlaybackCutRecordBtn;
	// 画面回放截图
	private ImageButton mPlaybackCaptureBtn;
	// 回放暂停播放
	private SwitchButton mPlaybackPauseBtn;
	// 全屏录像开关
	private SwitchButton mPlaybackFullCutSwithBtn;
	private ImageButton mPlaybackFullCapturePictureImgBtn;
	private SwitchButton mPlaybackFullSoundBtn;
	private SwitchButton mPlaybackFullCollectBtn;
	// 暂停TV
	private TextView mPlaybackPauseTV;
	// 时间选择
	private CharacterPickerWindow window;
	/**
	 * Created in initData with this activity as its Callback, so every message lands in
	 * handleMessage on the thread that ran onCreate. releaseResource sets it to null, and the null
	 * checks in sendMessage and the other senders then drop any late callbacks.
	 */
	private Handler mHandler;
	// 横向的资源
	private HorizontalListView horizontalListView;
	// 横向列表需要的Adapter
	private CustomerHorizonListviewAdapter mCustomerHorizonListviewAdapter;
	private TextView mPlaybackDateSelectTV;
	// 录像存储位置布局
	private LinearLayout mPlaybackSaveTypeLinearLayout;

	private TextView mPlaybackSaveTypeTV;
	/**
	 * The waiting dialog shown by showWaitingDialog while a cancel-collect request runs; the
	 * CANCLE_SUCCESS and CANCLE_FAIL cases in handleMessage dismiss it.
	 */
	private Dialog mWaitingDialog;

	/**
	 * Set to null when the resource window is dismissed.
	 */
	private CollectPackageDialog mCollectPackageDialog;
	private LinearLayout recentEmptyViewLayout;

	private OnChangeScreenListener mListener;
	private OnTabShowListener mTabShowListener;
	// 计时器相关
	private TimerUtil mRecordTimer;
	/**
	 * The time passed in the Intent. When the date picker returns the same day, selectDate jumps
	 * back to this exact time and narrows the timeline to three minutes on each side of it.
	 */
	private Calendar mMsgCreateCalendar;
	/**
	 * The date and time used to start playback. Refresh, the save-type choices and camera changes
	 * all replay from this value, so it must not be null when selectCameraToPlayback runs.
	 */
	private Calendar mCurrentCalendar;
	/**
	 * A camera chosen while a recording was running. It is applied to the presenter only inside
	 * the CHANGE_CAMERA branch of the confirm dialog.
	 */
	private CameraInfo mPendingCameraInfo;
	// 隐藏控制栏的计时器
	private TimerUtil mItemHideTimer;
	/**
	 * Drives PlaybackTimeLineUpdateRunnable, which reschedules itself every 500 ms while playback
	 * is up.
	 */
	private TimerUtil mTimeLineTimer;
	/**
	 * Hides the watermark and preview image 5 s after showWaterPicture shows them.
	 */
	private TimerUtil mWaterPictureTimer;

	/**
	 * The runnables are created lazily and reused, except the timeline runnable, which
	 * showPlaybackSuccessStatus recreates on each success.
	 */
	private ItemShowOrHideRunnable mItemShowOrHideRunnable;
	private HideWaterPictureRunnable mHideWaterPictureRunnable;
	private PlaybackTimeLineUpdateRunnable mPlaybackTimeLineUpdateRunnable;

	// 预览是视频还是照片
	private int mPreviewType = 0;

	/**
	 * Keeps the screen on while this activity is visible. initView must run before initData,
	 * because initData writes to mTimeLineView and mPlaybackDateSelectTV and then starts playback
	 * on mSurfaceView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fragment_playback);

		initView();
		initData();

	}

	/**
	 * May be called from a presenter thread, so the time-bar update is posted with runOnUiThread.
	 * Device types other than 1 and 0 are ignored, and results arriving after a stop are dropped
	 * so a stopped view does not get fresh time slices.
	 */
	@Override
	public void queryRecordSuccess(final RecordInfo recordInfo,
			final int deviceType) {
		if (recordInfo == null) {
			CLog.e(TAG, "queryRecordSuccess():: recordInfo is null");
			return;
		}
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 更新时间条，1：NCG 0：VRM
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

	/**
	 * Both timelines are cleared together so that switching orientation shows the same record
	 * slices.
	 */
	@Override
	public void cleanTimeSlice() {
		mTimeLineView.cleanTimeSlice();
		mFullScreenTimeLineView.cleanTimeSlice();
	}

	/**
	 * Each slice is added to the portrait and the full-screen timeline with the same index, times
	 * and record type, keeping the two bars identical.
	 */
	@Override
	public void addTimeSliceData(int timeSliceIndex, Calendar tempBeginTime, Calendar tempEndTime, int recordType) {
		mTimeLineView.addTimeSlice(timeSliceIndex, tempBeginTime, tempEndTime, recordType);
		mFullScreenTimeLineView.addTimeSlice(timeSliceIndex, tempBeginTime, tempEndTime, recordType);
	}

	/**
	 * Goes through sendMessage, which removes any pending UPDATE_STREAMINFO first, so only the
	 * newest rate and length reach the labels.
	 */
	@Override
	public void updateStreamInfo(String streamLength, String streamRate) {
		Bundle bundle = new Bundle();
		bundle.putString("stream_length", streamLength);
		bundle.putString("stream_rate", streamRate);
		sendMessage(PlaybackConstans.IPLAYBACKVIEW.UPDATE_STREAMINFO, bundle);
	}

	/**
	 * The presenter chooses the handler case through type. The camera_name key is read by
	 * showPlaybackSuccessStatus when type is PLAYBACK.SUCCESS.
	 */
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

	/**
	 * The code is stored under msgId and the content under msg_description. For
	 * CAPTURE_PICTURE_SUCCESS, showWaterPicture reads them back as the message id and the image
	 * file path.
	 */
	@Override
	public void viewMessageCallback(int type, int code, String content) {
		Bundle bundle = new Bundle();
		bundle.putString("msg_description", content);
		bundle.putInt("msgId", code);
		sendMessage(type, bundle);
	}

	/**
	 * The view is reset before resources are released, because resetPlaybackView still reads the
	 * status and the view fields. releaseResource then sets the presenter and the handler to null.
	 */
	@Override
	protected void onDestroy() {
		resetPlaybackView();
		releaseResource();
		super.onDestroy();

	}

	/**
	 * Timers are stopped before the presenter is destroyed so that no scheduled task calls into it
	 * afterwards. Queued handler messages are removed last, after the listeners are detached.
	 */
	private void releaseResource() {
		// 清除计时器
		releaseTimer();
		releaseRunnable();

		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.destoryPlayback();
			mPlaybackPresenter = null;
		}

		if (window != null) {
			// Picker data is cleared only if the date window was created; createDateSelectWindow
			// is what loads that data.
			PickerDataContent.clearResource();
			window = null;
		}

		// 清除 listener
		clearListener();
		if (mHandler != null) {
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

	/**
	 * Listeners are detached first so the static OptionsWindowHelper and the time bars do not call
	 * back into a paused activity. Playback is paused only if it was running successfully, and
	 * that is the only case that marks ACTIVITY_STATUS as paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 清除 listener
		clearListener();

		if (ACTIVITY_STATUS != ACTIVITY_PAUSE) {
			// 之前可能没有播放成功，没有必要暂停
			if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
				// 暂停播放
				pausePlayback();
				ACTIVITY_STATUS = ACTIVITY_PAUSE;
				CLog.d(TAG, "onPause() is call");
			}

		}
	}

	private void clearListener() {
		if (mListener != null) {
			mListener = null;
		}
		if (mTabShowListener != null) {
			mTabShowListener = null;
		}
		// A null argument detaches this activity from the picker helper; registerListener attaches
		// it again in onResume.
		OptionsWindowHelper.registerClickListener(null);
		if (mTimeBar != null) {
			mTimeBar.setTimeScrollBarScrollListener(null);
		}
		if (mFullScreenTimeBar != null) {
			mFullScreenTimeBar.setTimeScrollBarScrollListener(null);
		}
	}

	/**
	 * Listeners are registered again here because onPause removed them. Playback resumes only when
	 * onPause had paused it, so a playback that was still loading is left alone.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 注册listener
		registerListener();
		if (ACTIVITY_STATUS == ACTIVITY_PAUSE) {
			// 恢复播放
			resumePlayback();
			ACTIVITY_STATUS = PlaybackDialog.ACTIVITY_RESUME;
		}
		CLog.d(TAG, "onResume() is call");
	}

	private void registerListener() {
		OptionsWindowHelper.registerClickListener(PlaybackDialog.this);
		if (mTimeBar != null) {
			mTimeBar.setTimeScrollBarScrollListener(PlaybackDialog.this);
		}
		if (mFullScreenTimeBar != null) {
			mFullScreenTimeBar.setTimeScrollBarScrollListener(PlaybackDialog.this);
		}
	}

	/**
	 * Runs on the handler's thread for every message posted by sendMessage, updateShowTime and
	 * showOrHideItemOfPortrait. Returning false lets the plain Handler also see the message, and
	 * its default handleMessage does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 更新流量信息
		case PlaybackConstans.IPLAYBACKVIEW.UPDATE_STREAMINFO:
			updateStreamView(msg.getData());
			break;
		// 更新显示的时间
		case PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYBACK_SHOW_TIME:
			updatePlaybackShowTime(msg.getData());
			break;
		// 大于5秒隐藏情况
		case PlaybackConstans.IPLAYBACKVIEW.HIDE_CONTROL_LAYOUT:
			hideControlLayout(msg.arg1);
			break;
		// 恢复显示的情况
		case PlaybackConstans.IPLAYBACKVIEW.SHOW_CONTROL_LAYOUT:
			showControlLayout(msg.arg1);
			break;
		// 时间条更新
		case PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYED_TIME:
			updateTimerBarCurrentSchedule(msg.getData());
			break;
		// 回放失败
		case PlaybackConstans.PLAYBACK.FAIL:
			cancelCheckDisplayTimer();
			showPlaybackFailStatus();
			changeToPlaybackFailView();
			stopPlayback();
			break;
		// 回放成功
		case PlaybackConstans.PLAYBACK.SUCCESS:
			cancelCheckDisplayTimer();
			showPlaybackSuccessStatus(msg.getData());
			break;
		// 更新横向时间条的时间
		case PlaybackConstans.QUERYRECORD.SUCCESS:
			updateTimeBar();
			break;
		case PlaybackConstans.QUERYRECORD.FAIL:
			showPlaybackFailStatus();
			changeToPlaybackFailView();
			break;
		// A capture result that arrives after playback stopped or failed is ignored, so no
		// watermark appears over an idle surface.
		case PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS:
			if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
				showWaterPicture(msg.getData());

			}
			break;
		// 显示正在录像状态
		case PlaybackConstans.PLAYBACK.UPDATE_RECORD_TIME:
			updateRecordTimeOnView(msg.getData());
			break;
		// 显示开始录像的状态
		case PlaybackConstans.PLAYBACK.START_RECORD_SUCCESS:
			mPlaybackCutRecordBtn.setEnabled(true);
			mPlaybackFullCutSwithBtn.setEnabled(true);
			showRecordSuccessStatus();
			break;
		// 停止正在取消收藏的dialog
		case PlaybackConstans.COLLECTCAMERA.CANCLE_FAIL:
			hideWaitingDialog();
			break;
		// 取消收藏的状态
		case PlaybackConstans.COLLECTCAMERA.CANCLE_SUCCESS:
			hideWaitingDialog();
			mPlaybackControlCollectBtn.setButtonOff();
			mPlaybackFullCollectBtn.setButtonOff();
			invalidCameraInfoToNotCollectStatus();
			ToastUtil.showToast(this, getResources().getString(R.string.realplay_cancel_collect_success));
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Tells the presenter to drop its pending display check once a success or failure has arrived.
	 */
	private void cancelCheckDisplayTimer() {
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.cancelCheckDisplayTimer();
		}

	}

	// 回放失败视图
	private void changeToPlaybackFailView() {

		// 清除显示
		clearRecentPlayStatus();
		// The fail view shows the refresh button and its label, and clicking them calls
		// selectCameraToPlayback with mCurrentCalendar again. The add button stays hidden.
		mWaitStreamDialog.setVisibility(View.INVISIBLE);
		mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
		mRefreshImgBtn.setVisibility(View.VISIBLE);
		mRefreshTV.setVisibility(View.VISIBLE);
		// The full-screen back button is only needed in landscape, because portrait has no
		// full-screen controls to leave.
		if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			mFullScreenBackBtn.setVisibility(View.VISIBLE);
		}
		mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
		// 按钮复位
		changePauseBtnToPauseStatus();
		// 标题复位
		hideControlLayout(getRequestedOrientation());
		hideWaterView();
		showRecordStopStatus();
		// 清除计时器
		releaseTimer();

		releaseRunnable();
	}

	/**
	 * Dispatches on the view id, with the portrait and full-screen twins sharing one branch.
	 * Capture and record react only while the status is PLAYBACK_SUCCESS or PLAYBACK_PAUSE, and
	 * the surface toggles the controls only in those states too.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.playback_control_stop_switch_btn
				|| viewId == R.id.playback_control_fullStop_switch_btn) {
			stopBtnOnClick();
		} else if (viewId == R.id.playback_control_sound_switch_btn
				|| viewId == R.id.playback_control_fullSound_switch_btn) {
			switchSound();
		} else if (viewId == R.id.playback_surfaceView) {
			//开始播放成功才能显示界面
			if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
				// 显示或者隐藏控制栏
				showOrHideItem();
			}
		} else if (viewId == R.id.playback_control_collect_switch_btn
				|| viewId == R.id.playback_control_fullCollect_switch_btn) {
			collectOrCancelCollectCamera();
		} else if (viewId == R.id.playback_function_pause_switch_btn
				|| viewId == R.id.playback_timeBar_fullPause_switch_btn) {
			// 暂停播放
			pauseAndPlaySwitch();
		} else if (viewId == R.id.playback_control_full_img_btn) {
			// 全屏切换
			changeToLandScape();
		} else if (viewId == R.id.playback_timeBar_portrait_btn) {
			changeToPortrait();
		} else if (viewId == R.id.playback_add_img_btn) {
			// 增加
			showResourceWindow();
		} else if (viewId == R.id.playback_control_fullCapture_btn
				|| viewId == R.id.playback_control_capture_img_btn) {
			// 捕获图片
			if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
				capturePicture();
			}
		} else if (viewId == R.id.playback_function_cut_switch_btn
				|| viewId == R.id.playback_function_fullCut_switch_btn) {
			if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS || getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE) {
				// Both record buttons stay disabled until START_RECORD_SUCCESS, startRecordFail or
				// a record-file message in showWaterPicture enables them again.
				mPlaybackCutRecordBtn.setEnabled(false);
				mPlaybackFullCutSwithBtn.setEnabled(false);
				playbackRecord();
			}
		} else if (viewId == R.id.playback_dataSelect_layout) {
			// 显示时间选择器
			showDateSelectWindow();
		} else if (viewId == R.id.playback_refresh_img_btn) {
			// 刷新按钮单击事件
			selectCameraToPlayback(mCurrentCalendar);
		} else if (viewId == R.id.full_screen_back_btn) {
			// 全屏回退
			changeToPortrait();
		} else if (viewId == R.id.playback_picture_preview_im) {
			previewImgOnClick();
		} else if (viewId == R.id.playback_save_type_layout) {
			showRecordPosDialog();
		} else if (viewId == R.id.playback_dialog_title_left_btn) {
			// The title back button resets the view and then finishes; onDestroy releases the
			// presenter.
			resetPlaybackView();
			finish();
		}
	}

	/**
	 * Refused while a playback is still loading. The current save type is passed as
	 * RECORD_POSITION only when a camera is set, and the click listener is attached after show so
	 * the dialog reports to centerSaveOnClick or deviceSaveOnClick.
	 */
	private void showRecordPosDialog() {
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
			ToastUtil.showToast(this, getResources().getString(R.string.playback_current_loading));
		} else {
			PlaybackRecordPosDialog playbackRecordDialog = new PlaybackRecordPosDialog();
			if ((mPlaybackPresenter != null) && (mPlaybackPresenter.getCameraInfo() != null)) {
				Bundle bundle = new Bundle();
				bundle.putInt("RECORD_POSITION", mPlaybackPresenter.getPlaybackSaveType());
				playbackRecordDialog.setArguments(bundle);
			}
			playbackRecordDialog.show(getFragmentManager(), "PLAYBACK_RECORD_SAVE_TYPE_DIALOG");
			playbackRecordDialog.setOnRecordPositiosnOnCliCk(PlaybackDialog.this);

		}

	}

	/**
	 * While recording, the stop waits for the confirm dialog, whose STOP_PLAYBACK branch does the
	 * same work; the calendar argument is not used by that branch. Otherwise the status is set to
	 * PLAYBACK_STOP before stopPlayback runs, which makes stopPlayback clear the time bar and the
	 * record info. The camera is then cleared so the next refresh has nothing to play.
	 */
	private void stopBtnOnClick() {
		if (isRecording()) {
			// 显示信息提示
			showCustomerDialog(R.string.playback_stop_play_confirm_txt, DateUtil.getDefaultQueryRecordStartDate(),
					CustomerDialogShowType.STOP_PLAYBACK.ordinal());
		} else {
			resetPlaybackView();
			changeToStopPlaybackStatus();
			stopPlayback();
			if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				changeToPortrait();
			}
			if (mPlaybackPresenter != null) {
				mPlaybackPresenter.clearCameraInfo();

			}
		}
	}

	/**
	 * The drag has ended, so the floating time label fades out for the current orientation.
	 * Playback then restarts at the time under the middle line, but only if the presenter already
	 * holds record info.
	 */
	@Override
	public void onScrollStop(HorizontalScrollView scrollView) {
		setScrollBarStatus(18);
		// 手动隐藏时间
		if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			if (mFullScreenTimeBarLayout.getVisibility() == View.VISIBLE) {
				mFullScreenTimeShowTV.clearAnimation();
				AnimationUtil.AnimationDisMiss(PlaybackDialog.this, mFullScreenTimeShowTV,
						R.anim.playback_time_hide_anim);
			}
		} else if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			if (mTimeBarLayout.getVisibility() == View.VISIBLE) {
				mTimeShowTV.clearAnimation();
				AnimationUtil.AnimationDisMiss(PlaybackDialog.this, mTimeShowTV, R.anim.playback_time_hide_anim);
			}
		}
		// 有录像信息时按拖动到的时间重新回放
		if ((mPlaybackPresenter != null) && (mPlaybackPresenter.isHaveRecordInfo())) {
			// The status is set to PLAYBACK_STOP and the presenter's stopPlayback is called
			// directly, not this class's stopPlayback, so the timeline slices and record info stay
			// for the new start time.
			setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
			changeToWaitPlaybackView();
			mPlaybackPresenter.stopPlayback();

			// 创建计时器，该计时器用于隐藏操作

			if (mItemShowOrHideRunnable == null) {
				mItemShowOrHideRunnable = new ItemShowOrHideRunnable();
			}
			if (mItemHideTimer == null) {
				mItemHideTimer = new TimerUtil();
			}
			// Restarts the 5 s countdown that hides the controls, which onScrollStart had
			// cancelled.
			mItemHideTimer.startTime(mItemShowOrHideRunnable, 5 * 1000);

			long time;
			// 开始播放
			int viewId = scrollView.getId();
			// The id tells which bar was dragged, and the time is read from that bar's own
			// TimeLineView so the portrait and full-screen scales are not mixed.
			if (viewId == R.id.TimeBar) {
				time = mTimeLineView.getCurrentTime();
				CLog.d(TAG, "onScrollStop()::time:" + time);
				startPlaybyTime(time);
			} else if (viewId == R.id.fullScreenTimeBar) {
				time = mFullScreenTimeLineView.getCurrentTime();
				startPlaybyTime(time);
			}

		}

	}

	/**
	 * Only records the scroll state; onScrollChanged is the reader.
	 */
	private void setScrollBarStatus(int status) {
		mScrollbarStatus = status;
	}

	/**
	 * The floating time label fades in; in portrait the controls are also hidden so the label is
	 * not covered. The timeline timer is stopped so automatic scrolling does not fight the user's
	 * drag, and the hide timer is cancelled while the finger is down.
	 */
	@Override
	public void onScrollStart(HorizontalScrollView scrollView) {
		// 显示时间显示
		if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			mFullScreenTimeShowTV.clearAnimation();
			AnimationUtil.AnimationShow(PlaybackDialog.this, mFullScreenTimeShowTV, R.anim.playback_time_show_anim);
		} else if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mTimeShowTV.clearAnimation();
			AnimationUtil.AnimationShow(PlaybackDialog.this, mTimeShowTV, R.anim.playback_time_show_anim);
			hideControlLayout(getRequestedOrientation());
		}
		if (mHandler != null) {
			// 停止时间条的更新
			mHandler.removeMessages(4);
		}
		if (mTimeLineTimer != null) {
			mTimeLineTimer.stopTime();
		}
		// 停止item的隐藏定时器
		if (mItemHideTimer != null) {
			mItemHideTimer.cancelTime();
		}
		setScrollBarStatus(19);

	}

	/**
	 * While the state is 19 the timers are stopped again on every change, so updates restarted by
	 * another path cannot move the bar during a drag. The label then follows whichever bar
	 * scrolled.
	 */
	@Override
	public void onScrollChanged(int left, int top, int oldLeft, int oldTop, HorizontalScrollView scrollView) {
		if (mScrollbarStatus == 19) {
			if (mHandler != null) {
				// 停止时间条的更新
				mHandler.removeMessages(4);
			}
			if (mTimeLineTimer != null) {
				mTimeLineTimer.stopTime();
			}
			// 停止item的隐藏定时器
			if (mItemHideTimer != null) {
				mItemHideTimer.cancelTime();
			}
		}
		// 获取当前的时间线
		int viewId = scrollView.getId();
		if (viewId == R.id.fullScreenTimeBar) {
			updateShowTime(mFullScreenTimeLineView, mFullScreenTimeBar, left);
		} else if (viewId == R.id.TimeBar) {
			updateShowTime(mTimeLineView, mTimeBar, left);
		}

	}

	/**
	 * The picker gives year, month and day as strings, and DateUtil turns them into the Calendar
	 * used for the new playback.
	 */
	@Override
	public void onOptionsSelect(String year, String month, String day) {
		CLog.d(TAG, year + "," + month + "," + day);
		Calendar selectCalendar;
		selectCalendar = DateUtil.getCalendar(year, month, day);
		// While recording, the date change waits for the confirm dialog; cancelling changes nothing.
		if (isRecording()) {
			showCustomerDialog(R.string.playback_change_record_date, selectCalendar,
					CustomerDialogShowType.CHANGE_DATE.ordinal());
			return;
		}
		// Without a recording the date is applied at once.
		selectDate(selectCalendar);
	}

	/**
	 * If the picked day matches the Intent's day, the timeline is narrowed around that time. For
	 * example, a message at 10:00:00 gives 09:57:00 to 10:03:00, because 3 * 60 * 1000 = 180000 ms
	 * on each side. Any other day uses playback type 0 and begin and end times of 0. The tag time
	 * is set in both cases.
	 */
	private void selectDate(Calendar selectCalendar) {
		if (mPlaybackPresenter != null) {
			if (mPlaybackPresenter.isSameDate(selectCalendar, mMsgCreateCalendar)) {
				mPlaybackPresenter.setPlaybackType(1);
				// On the same day the picked calendar is replaced by the Intent's exact time, so
				// playback starts at the message moment and not at the picked day's time of day.
				mCurrentCalendar = mMsgCreateCalendar;
				mTimeLineView.setBeginCalendarTime(mCurrentCalendar.getTimeInMillis() - 3 * 60 * 1000);
				mTimeLineView.setEndCalendarTime(mCurrentCalendar.getTimeInMillis() + 3 * 60 * 1000);
			} else {
				mPlaybackPresenter.setPlaybackType(0);

				// 保存设置播放的时间
				if (selectCalendar != null) {
					mCurrentCalendar = selectCalendar;
				}
				mTimeLineView.setBeginCalendarTime(0);
				mTimeLineView.setEndCalendarTime(0);

			}
			// 设置消息时间
			mTimeLineView.setTagCalendarTime(mCurrentCalendar.getTimeInMillis());
		}
		// The label is updated even when no camera is set, but playback starts only when the
		// presenter holds a camera with a non-empty id.
		mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(mCurrentCalendar));
		// 播放
		if (mPlaybackPresenter != null) {
			CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
			if ((cameraInfo == null) || TextUtils.isEmpty(cameraInfo.getId())) {
				return;
			}
			selectCameraToPlayback(mCurrentCalendar);
		}
	}

	/**
	 * The text is the shared stop-recording prompt followed by the action-specific tip. Confirm
	 * stops the recording first, so isRecording is false before the chosen action runs; cancel
	 * changes nothing.
	 */
	private void showCustomerDialog(int cameraTip, final Calendar currentCalendar, final int type) {
		String descriptionStr = getResources().getString(R.string.playback_record_stop_confirm_txt)
				+ getResources().getString(cameraTip);
		CustomerDialog.showConfirmDialog(this, 0, descriptionStr, new CustomerDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				// 先停止录像
				stopRecord();
				// Here too PLAYBACK_STOP is set before stopPlayback, so the time bar and record
				// info are cleared.
				if (type == CustomerDialogShowType.STOP_PLAYBACK.ordinal()) {
					changeToStopPlaybackStatus();
					resetPlaybackView();
					stopPlayback();
					if (mPlaybackPresenter != null) {
						mPlaybackPresenter.clearCameraInfo();
					}
				} else if (type == CustomerDialogShowType.CHANGE_DATE.ordinal()) {
					selectDate(currentCalendar);
				} else if (type == CustomerDialogShowType.CHANGE_CAMERA.ordinal()) {
					// The camera stored by resourceClick is applied only now, after the recording
					// has been stopped.
					if (mPlaybackPresenter != null && mPendingCameraInfo != null) {
						mPlaybackPresenter.setCameraInfo(mPendingCameraInfo);
					}
					selectCameraToPlayback(currentCalendar);
				} else if (type == CustomerDialogShowType.FINISH_ACTIVITY.ordinal()) {
					resetPlaybackView();
					changeToStopPlaybackStatus();
					finish();
				}

			}

			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * A null list is only logged. Otherwise the recent list is refreshed and its empty-view
	 * placeholder hidden.
	 */
	@Override
	public void queryRecentPlayInfoSuccess(List<RecentPlayDao> recentPlayDaoList) {
		if (recentPlayDaoList == null) {
			CLog.d(TAG, "queryRecentPlayInfoSuccess() fail");
		} else if (mCustomerHorizonListviewAdapter != null) {
			mCustomerHorizonListviewAdapter.notifyDataSetChanged(recentPlayDaoList);
			recentEmptyViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The status becomes PLAYBACK_FINISH first. The fail view then offers refresh, stopPlayback
	 * keeps the time slices because the status is neither STOP nor START_PLAYBACK, and a later
	 * resetPlaybackView leaves this view alone.
	 */
	@Override
	public void playbackFinished() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CLog.d(TAG, "playbackFinished()");
				changeToPlaybackFinishStatus();
				changeToPlaybackFailView();
				stopPlayback();
			}
		});

	}

	/**
	 * Only a playback that is loading, playing or paused is turned into a failure; a stopped,
	 * failed or finished view is left as it is.
	 */
	@Override
	public void updateNoNetWorkView() {
		if((getPlaybackStatus()==PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK)||(getPlaybackStatus()==PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS)||(getPlaybackStatus()==PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE)){
			showPlaybackFailStatus();
			changeToPlaybackFailView();
			stopPlayback();
		}
	}

	private void changeToPlaybackFinishStatus() {
		setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FINISH);
	}

	/**
	 * The surface background is set back to the plain colour and the presenter drops its surface;
	 * surfaceCreated gives it a new holder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CLog.d(TAG, "surfaceDestroyed() is call");
		// 置空显示
		mPlaybackSurfaceLayout.setBackgroundResource(R.color.playback_surface_background);
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.destorySurfaceView();
		}
	}

	/**
	 * The presenter needs this holder to render video, so a playback started before the surface
	 * exists depends on this call.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.createSurfaceView(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Reads CAMERA_ID, PLAYBACK_MODEL (default 1) and PLAYBACK_CALENDAR (default -1, turned into a
	 * Calendar by the presenter).
	 */
	private void initData() {

		mPlaybackPresenter = new PlaybackPresenter(this, PlaybackDialog.this);
		Intent intent = getIntent();
		if (intent != null) {
			mPlaybackPresenter.setCameraInfo(intent.getStringExtra("CAMERA_ID"));
			// 设置播放类型
			mPlaybackPresenter
					.setPlaybackType(intent.getIntExtra("PLAYBACK_MODEL", 1));
			// If a calendar came in, the type is forced to 1 whatever PLAYBACK_MODEL said, and the
			// timeline gets a three-minute window on each side. Without one, the type is 0 and
			// mCurrentCalendar falls back to the default query start date.
			mMsgCreateCalendar = mPlaybackPresenter.getCalendar(intent.getLongExtra(
					"PLAYBACK_CALENDAR", -1));

		}
		mCurrentCalendar = mMsgCreateCalendar;
		// 设置为定时时间
		if (mMsgCreateCalendar != null) {
			CLog.d(TAG, "initData()::mMsgCreateCalendar:" + DateUtil.getTime_nnnnyydd(mMsgCreateCalendar));
			mPlaybackPresenter.setPlaybackType(1);
			mTimeLineView.setTagCalendarTime(mCurrentCalendar.getTimeInMillis());
			mTimeLineView.setBeginCalendarTime(mCurrentCalendar.getTimeInMillis() - 3 * 60 * 1000);
			mTimeLineView.setEndCalendarTime(mCurrentCalendar.getTimeInMillis() + 3 * 60 * 1000);
		} else {
			mPlaybackPresenter.setPlaybackType(0);
		}
		if (mCurrentCalendar == null) {
			mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
		}
		mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(mCurrentCalendar));

		// 初始化handler
		mHandler = new Handler(this);

		// 构造监听类
		registerListener();

		// The status must be PLAYBACK_STOP before selectCameraToPlayback, which stops a previous
		// playback only in the SUCCESS or PAUSE state. The handler and the listeners are set up
		// before this so the presenter's first callbacks can be delivered.
		initPlaybackStatus();
		// 创建选择时间选择器
		createDateSelectWindow();
		// Starts the first playback with the chosen calendar.
		selectCameraToPlayback(mCurrentCalendar);

	}

	/**
	 * The surface layout gets its height before the children are bound, and the time bars are
	 * sized before the scroll area below them is built.
	 */
	private void initView() {
		findViewById(R.id.playback_dialog_title_layout).setVisibility(View.VISIBLE);
		ImageButton backBtn = (ImageButton) findViewById(R.id.playback_dialog_title_left_btn);
		backBtn.setOnClickListener(this);
		// 播放窗口要根据屏幕的宽和高测量
		mPlaybackSurfaceLayout = (RelativeLayout) findViewById(R.id.playback_surface_layout);
		// 重新构造view的属性
		resetPlaybackSurfaceLayout();
		// 初始化surfaceView
		initPlaybackSurfaceLayout();
		// 初始化可见布局的进度条
		mTimeBarLayout = (LinearLayout) findViewById(R.id.include_playback_timeBar_layout);
		// 初始化不可见时间条布局
		mFullScreenTimeBarLayout = (RelativeLayout) findViewById(R.id.include_playback_fullScreenTimeBar_layout);
		// 初始化时间条
		initTimebarView();

		mVerticalScrollView = (ScrollView) findViewById(R.id.playback_vertical_scrollView);
		// 时间条下面的布局
		initScrollViewLayout();

	}

	/**
	 * The recent-play layout is hidden here, but the list views inside it are still bound by
	 * initResourceView because other methods use them.
	 */
	private void initScrollViewLayout() {
		// 添加playback控制布局
		mPlaybackFunctionLayout = (LinearLayout) findViewById(R.id.include_playback_function_layout);
		// 隐藏最近播放布局
		((RelativeLayout) findViewById(R.id.include_playback_recent_layout)).setVisibility(View.GONE);
		// 初始化播放功能条
		initPlaybackFunctionView();
		// 初始资源布局
		initResourceView();
	}

	// 初始化功能部件
	private void initPlaybackFunctionView() {
		// 捕获图片
		mPlaybackCaptureBtn = (ImageButton) findViewById(R.id.playback_control_capture_img_btn);
		// Capture clicks are handled in onClick only while playing or paused.
		mPlaybackCaptureBtn.setOnClickListener(this);

		// 播放与停止播放按钮
		mPlaybackPauseTV = (TextView) findViewById(R.id.playback_function_pause_switch_tv);
		mPlaybackPauseBtn = (SwitchButton) findViewById(R.id.playback_function_pause_switch_btn);
		// The "on" state of the pause switch is the paused look, the same one set by
		// changePauseBtnToPauseStatus, so it starts as paused until playback succeeds.
		mPlaybackPauseBtn.setButtonOn();
		mPlaybackPauseBtn.setOnClickListener(this);
		// 短片录像
		mPlaybackCutRecordBtn = (SwitchButton) findViewById(R.id.playback_function_cut_switch_btn);
		mPlaybackCutRecordBtn.setOnClickListener(this);
		// 日期选择
		LinearLayout mDateSelectLinearLayout = (LinearLayout) findViewById(R.id.playback_dataSelect_layout);
		mDateSelectLinearLayout.setOnClickListener(this);
		mPlaybackDateSelectTV = (TextView) findViewById(R.id.playback_date_text);
		// A placeholder date; initData replaces it with mCurrentCalendar.
		mPlaybackDateSelectTV.setText(DateUtil.changeDateFormat(DateUtil.getDefaultQueryRecordStartDate()));

		// 录像存储位置布局
		mPlaybackSaveTypeLinearLayout = (LinearLayout) findViewById(R.id.playback_save_type_layout);
		mPlaybackSaveTypeLinearLayout.setOnClickListener(this);
		// Disabled until setPlaybackSaveTypeCanClick finds centre storage among the available
		// record positions.
		mPlaybackSaveTypeLinearLayout.setEnabled(false);
		mPlaybackSaveTypeTV = (TextView) findViewById(R.id.playback_save_type_text);

	}

	// 初始化资源布局
	private void initResourceView() {
		// Every resource view starts hidden. horizontalListView is still touched by the success
		// path and the recent-list callbacks.
		recentEmptyViewLayout = (LinearLayout) findViewById(R.id.recent_play_no_data_layout);
		recentEmptyViewLayout.setVisibility(View.GONE);
		horizontalListView = (HorizontalListView) findViewById(R.id.playback_recent_horizontalListView);
		horizontalListView.setVisibility(View.GONE);
		RelativeLayout resourceCollectLayout = (RelativeLayout) findViewById(R.id.playback_resource_collect_rl);
		resourceCollectLayout.setVisibility(View.GONE);
		RelativeLayout resourceLayout = (RelativeLayout) findViewById(R.id.playback_resource_rl);
		resourceLayout.setVisibility(View.GONE);
	}

	// 初始化surfaceLayout
	private void initPlaybackSurfaceLayout() {
		// The holder callback lets the presenter receive the drawing surface, and a click on the
		// surface toggles the controls.
		mSurfaceView = (SurfaceView) findViewById(R.id.playback_surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.setOnClickListener(this);
		// 初始化照片预览
		mPreviewPictureImgV = (ImageButton) findViewById(R.id.playback_picture_preview_im);
		mPreviewPictureImgV.setOnClickListener(this);
		mWaterPictureImgV = (ImageView) findViewById(R.id.playback_waterPicture_im);
		mRefreshImgBtn = (ImageButton) findViewById(R.id.playback_refresh_img_btn);
		mRefreshImgBtn.setOnClickListener(this);
		mRefreshTV = (TextView) findViewById(R.id.playback_refresh_img_btn_tv);
		mAddPlaybackImgbtn = (ImageButton) findViewById(R.id.playback_add_img_btn);
		// The add button starts hidden; resetPlaybackView shows it after a stop.
		mAddPlaybackImgbtn.setVisibility(View.GONE);
		mAddPlaybackImgbtn.setOnClickListener(this);
		mTitleLaytout = (RelativeLayout) findViewById(R.id.include_playback_title_layout);
		// Title and control layouts start GONE and appear through showControlLayout after a
		// successful playback.
		mTitleLaytout.setVisibility(View.GONE);
		mFullTitleLayout = (RelativeLayout) findViewById(R.id.include_playback_fullscreenTitle_layout);
		mFullTitleLayout.setVisibility(View.GONE);
		initTitleLayout();
		mControlLayout = (RelativeLayout) findViewById(R.id.include_playback_control_layout);
		mControlLayout.setVisibility(View.GONE);
		mFullControlLayout = (RelativeLayout) findViewById(R.id.include_playback_fullscreenControl_layout);
		mFullControlLayout.setVisibility(View.GONE);
		initControlLayout();

		// 初始化等待流出现界面
		mWaitStreamDialog = findViewById(R.id.playback_wait_stream_dialog);
		// The waiting view is shown by changeToWaitPlaybackView and hidden again on success, on
		// failure and on reset.
		mWaitStreamDialog.setVisibility(View.INVISIBLE);
		// 录像控件
		mPlaybackRecordStatusBarLayout = (LinearLayout) findViewById(R.id.playback_record_status_layout);
		mRecordStatusTimeImg = (ImageView) findViewById(R.id.recordStateImg);

		mFullScreenBackBtn = (ImageButton) findViewById(R.id.full_screen_back_btn);
		mFullScreenBackBtn.setOnClickListener(this);

	}

	// 初始化标题流量布局
	private void initTitleLayout() {
		mPlaybackTitleCameraNameTV = (TextView) findViewById(R.id.playback_title_camera_name_tv);
		mPlaybackTitleCurrentKbTV = (TextView) findViewById(R.id.playback_title_flow_current_tv);
		mPlaybackTitleTotalKbTV = (TextView) findViewById(R.id.playback_title_flow_all_tv);

		// 全屏元素
		mPlaybackFullTitleCameraNameTV = (TextView) findViewById(R.id.playback_fullScreenTitle_camera_name_tv);
		mPlaybackFullTitleCurrentKbTV = (TextView) findViewById(R.id.playback_fullScreenTitle_flow_current_tv);
		mPlaybackFullTitleTotalKbTV = (TextView) findViewById(R.id.playback_fullScreenTitle_flow_all_tv);
	}

	/**
	 * Stop, collect and full-screen start disabled, each with its disabled drawable.
	 */
	private void initControlLayout() {

		mPlaybackControlStopBtn = (ImageButton) findViewById(R.id.playback_control_stop_switch_btn);
		mPlaybackControlStopBtn.setOnClickListener(this);
		mPlaybackControlStopBtn.setBackground(ContextCompat.getDrawable(this, R.mipmap.playback_stop_disable_btn));
		mPlaybackControlStopBtn.setEnabled(false);
		mPlaybackControlSoundBtn = (SwitchButton) findViewById(R.id.playback_control_sound_switch_btn);
		mPlaybackControlSoundBtn.setOnClickListener(this);
		// 收藏按钮
		mPlaybackControlCollectBtn = (SwitchButton) findViewById(R.id.playback_control_collect_switch_btn);
		mPlaybackControlCollectBtn.setBackground(ContextCompat.getDrawable(this, R.mipmap.playback_collect_disable_btn));
		mPlaybackControlCollectBtn.setOnClickListener(this);
		mPlaybackControlCollectBtn.setEnabled(false);
		// 收藏按钮不展示
		mPlaybackControlCollectBtn.setVisibility(View.INVISIBLE);
		mChangeToFullScreenImgBtn = (ImageButton) findViewById(R.id.playback_control_full_img_btn);
		mChangeToFullScreenImgBtn.setBackground(ContextCompat.getDrawable(this, R.mipmap.playback_fullscreen_disable));
		mChangeToFullScreenImgBtn.setOnClickListener(this);
		mChangeToFullScreenImgBtn.setEnabled(false);
		// 全屏短片录像
		mPlaybackFullCutSwithBtn = (SwitchButton) findViewById(R.id.playback_function_fullCut_switch_btn);
		mPlaybackFullCutSwithBtn.setOnClickListener(this);
		// 全屏截图
		mPlaybackFullCapturePictureImgBtn = (ImageButton) findViewById(R.id.playback_control_fullCapture_btn);
		mPlaybackFullCapturePictureImgBtn.setOnClickListener(this);
		// 停止播放按钮
		ImageButton mPlaybackFulllStopBtn = (ImageButton) findViewById(R.id.playback_control_fullStop_switch_btn);
		mPlaybackFulllStopBtn.setOnClickListener(this);
		// 声音开关
		mPlaybackFullSoundBtn = (SwitchButton) findViewById(R.id.playback_control_fullSound_switch_btn);
		mPlaybackFullSoundBtn.setOnClickListener(this);
		// 全屏收藏
		mPlaybackFullCollectBtn = (SwitchButton) findViewById(R.id.playback_control_fullCollect_switch_btn);
		mPlaybackFullCollectBtn.setOnClickListener(this);

	}

	// 初始化时间条
	private void initTimebarView() {
		// The portrait timeline is 24 hours of pixels plus one screen width, so half a screen of
		// padding on each side lets the middle line reach both ends of the day. For example, 100
		// px per hour on a 1080 px screen gives 2400 + 1080 = 3480 px with a middle offset of 540.
		mTimeShowTV = (TextView) findViewById(R.id.time_show_tv);
		mTimeBar = (TimeBarHorizontalScrollView) findViewById(R.id.TimeBar);
		mTimeLineView = (TimeLineView) findViewById(R.id.TimeLineBar);
		// 获取1小时对应的长度
		int graduation = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
		if (mTimeLineView != null) {
			int screenWidth = (int) ScreenInfoUtil.getScreenWidth(this);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTimeLineView.getLayoutParams();
			layoutParams.width = graduation * 24 + screenWidth;
			mTimeLineView.setLayoutParams(layoutParams);
			mTimeLineView.setMiddleLinePadding((int) (screenWidth / 2.0), 2, 2);
		}
		// The portrait bar reports to this activity; registerListener and clearListener reattach
		// and detach it across pause and resume.
		mTimeBar.setTimeScrollBarScrollListener(this);
		// 全屏时间条
		mFullScreenTimeShowTV = (TextView) findViewById(R.id.full_screen_time_show_tv);
		mFullScreenTimeBar = (TimeBarHorizontalScrollView) findViewById(R.id.fullScreenTimeBar);
		mFullScreenTimeLineView = (TimeLineView) findViewById(R.id.fullScreenTimeLineBar);
		mFullScreenTimeBar.setTimeScrollBarScrollListener(this);
		ImageButton mChangeToPortraitBtn = (ImageButton) findViewById(R.id.playback_timeBar_portrait_btn);
		mChangeToPortraitBtn.setOnClickListener(this);
		mFullScreenPauseBtn = (SwitchButton) findViewById(R.id.playback_timeBar_fullPause_switch_btn);
		mFullScreenPauseBtn.setOnClickListener(this);
		mFullScreenPauseBtn.setButtonOn();
	}

	/**
	 * Marks a load in progress; showRecordPosDialog, showDateSelectWindow and resourceClick refuse
	 * to act in this state.
	 */
	private void changeToStartPlaybackStatus() {
		setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK);
	}

	/**
	 * Run by mItemHideTimer 5 s after the controls were shown or a drag ended, it hides the
	 * control, title and full-screen time-bar layouts for the current orientation.
	 */
	private class ItemShowOrHideRunnable implements Runnable {

		@Override
		public void run() {
			if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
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

	// 隐藏水印的任务
	private class HideWaterPictureRunnable extends TimerTask {
		/**
		 * Scheduled 5 s after a capture or record image is shown, it hides both the watermark and
		 * the preview button.
		 */
		@Override
		public void run() {
			hideWaterView();
			CLog.d(TAG, "showWaterPicture() success ,mHandler is post");
		}
	}

	/**
	 * Each run reads the OSD time only while playing or paused, and posts it only when it lies
	 * strictly between the playback start and end. For example, with a start of 10:00 and an end
	 * of 11:00, 10:30 is posted but exactly 10:00 is not, because after() is strict.
	 */
	private class PlaybackTimeLineUpdateRunnable implements Runnable {

		/**
		 * Recreated on every run, so a posted Bundle is not changed by the next tick.
		 */
		private Bundle bundle;

		@Override
		public void run() {
			bundle = new Bundle();
			// 获取到当前的时间
			Calendar timeCalendar = null;
			Calendar startPlaybackCalendar = null;
			Calendar endPlaybackCalendar = null;
			if (mPlaybackPresenter != null) {
				if ((getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS)
						|| (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE)) {
					timeCalendar = mPlaybackPresenter.getOSDTime();
				}
				startPlaybackCalendar = mPlaybackPresenter.getStartPlaybackCalendar();
				endPlaybackCalendar = mPlaybackPresenter.getEndPlaybackCalendar();
			}
			// 当前时间需在回放开始时间和结束时间之内
			if ((timeCalendar != null) && (timeCalendar.after(startPlaybackCalendar))
					&& (timeCalendar.before(endPlaybackCalendar))) {
				bundle.putSerializable("playback_osd_time", timeCalendar);
				sendMessage(PlaybackConstans.IPLAYBACKVIEW.UPDATE_PLAYED_TIME, bundle);
			} else {
				CLog.e(TAG,
						"PlaybackTimeLineUpdateRunnable()::timeCalendar is null or timeCalendar < startPlaybackCalendar or timeCalendar > endPlaybackCalendar");
			}
			// Rescheduled at 500 ms whether or not a time was posted, so the chain keeps running
			// until the timer is stopped or paused.
			updateTimer(500, mTimeLineTimer);
		}

	}

	/**
	 * Each message flips the mark between visible and invisible, so the blink rate equals the rate
	 * of UPDATE_RECORD_TIME messages.
	 */
	private void updateRecordTimeOnView(Bundle bundle) {
		if (bundle != null) {
			// 录像标记闪烁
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
	 * Switching the portrait record button on is what makes isRecording return true.
	 */
	private void showRecordSuccessStatus() {
		// 显示录像中
		mPlaybackCutRecordBtn.setButtonOn();
		mPlaybackFullCutSwithBtn.setButtonOn();
		AnimationUtil.AnimationShow(this, mPlaybackRecordStatusBarLayout, R.anim.playback_record_and_talk_mark_enter);
	}

	/**
	 * Called when the camera-select window closes; it restores the tab title that
	 * showResourceWindow hid.
	 */
	@Override
	public void onDialogDismissListener() {
		showTabTitle();
		if (mCollectPackageDialog != null) {
			mCollectPackageDialog = null;
		}

	}

	/**
	 * Recording is judged by the portrait record button's state, not by the presenter. Every path
	 * that ends a recording on screen goes through showRecordStopStatus, which turns the button
	 * off.
	 */
	public boolean isRecording() {
		return mPlaybackCutRecordBtn != null && mPlaybackCutRecordBtn.getButtonState();
	}

	/**
	 * A null timer is skipped, so callers may pass timers that have not been created yet.
	 */
	private void updateTimer(int duration, TimerUtil mTimer) {
		if (mTimer != null) {
			mTimer.updataTime(duration);
		}
	}

	/**
	 * 显示水印图片
	 * 
	 * @param bundle
	 */
	private void showWaterPicture(Bundle bundle) {
		// The bundle holds msgId and the image path under msg_description, as built by
		// viewMessageCallback. With no presenter, or if the bitmap cannot be loaded, nothing is
		// shown.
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
					// A capture enables the capture buttons again and makes the preview open
					// pictures. The other recognised msgId enables the record buttons again, makes
					// the preview open recordings and ends the recording display.
					if (msgId == PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS) {
						mPlaybackCaptureBtn.setEnabled(true);
						mPlaybackFullCapturePictureImgBtn.setEnabled(true);
						mPreviewPictureImgV.setImageResource(R.mipmap.playback_capture_bg);
						mPreviewType = PreviewType.CAPATURE_PICYURE.ordinal();
					} else if (msgId == 75003) {
						mPlaybackCutRecordBtn.setEnabled(true);
						mPlaybackFullCutSwithBtn.setEnabled(true);
						// 预览图片是录像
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
					// Cancelling before starting restarts the 5 s countdown, so the latest image
					// stays on screen for the full time.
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

	// 中心存储
	@Override
	public void centerSaveOnClick() {
		// Selects centre storage, which is position 0, and replays the current calendar from that
		// storage.
		if (mPlaybackPresenter != null) {
			mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_center_save));
			mPlaybackPresenter.setPlaybackSaveType(0);
			selectCameraToPlayback(mCurrentCalendar);
		}
	}

	// 设备存储
	@Override
	public void deviceSaveOnClick() {
		// Selects device storage, with a different position value for cascade cameras than for
		// others, and replays from there.
		if (mPlaybackPresenter != null) {
			mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_device_save));
			if (!mPlaybackPresenter.isCascadeCamera()) {
				mPlaybackPresenter.setPlaybackSaveType(57);
			} else {
				mPlaybackPresenter.setPlaybackSaveType(1);
			}
			selectCameraToPlayback(mCurrentCalendar);
		}
	}

	/**
	 * Hides both the watermark and the preview button.
	 */
	private void hideWaterView() {
		mWaterPictureImgV.setVisibility(View.GONE);
		mPreviewPictureImgV.setVisibility(View.GONE);

	}

	/**
	 * 停止录像状态的显示
	 */
	private void showRecordStopStatus() {
		// Does nothing when no recording is shown. Otherwise it animates the record bar out, turns
		// both record buttons off and stops the record timer.
		if (isRecording()) {
			AnimationUtil.AnimationDisMiss(this, mPlaybackRecordStatusBarLayout,
					R.anim.playback_record_and_talk_mark_exit);
			mPlaybackCutRecordBtn.setButtonOff();
			mPlaybackFullCutSwithBtn.setButtonOff();
			if (mRecordTimer != null) {
				mRecordTimer.stopTime();
			}
		}
	}

	/**
	 * Moves both timelines to the OSD time carried under playback_osd_time.
	 */
	private void updateTimerBarCurrentSchedule(Bundle bundle) {
		if (bundle != null) {
			Calendar playedTime = (Calendar) bundle.getSerializable("playback_osd_time");
			if (playedTime == null) {
				CLog.e(TAG, "updateTimerBarCurrentSchedule()::fail:playedTime is null");
			} else {
				// 更新时间条上面的时间线
				mTimeLineView.updateCurrentTime(playedTime);
				mFullScreenTimeLineView.updateCurrentTime(playedTime);
				// 设置偏移量
				int hour = playedTime.get(Calendar.HOUR_OF_DAY);
				int min = playedTime.get(Calendar.MINUTE);
				int sec = playedTime.get(Calendar.SECOND);
				// Seconds since midnight, for example 01:30:00 gives 3600 + 1800 = 5400.
				int timeInSec = hour * 3600 + min * 60 + sec;
				// 1小时为多少像素
				int graduation = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
				// Pixel position in the day. With 100 px per hour, 5400 s gives 100 * 5400 / 3600
				// = 150 px. The product is computed before the division, so the integer maths
				// keeps full precision.
				int drawX = graduation * timeInSec / 3600;

				// 这时候设置时间条需要偏移的距离
				int offPixels = drawX - mTimeLineView.getStartDrawX();
				mTimeBar.scrollBy(offPixels, 0);
				int offPixelsFullscreen = drawX - mFullScreenTimeLineView.getStartDrawX();
				mFullScreenTimeBar.scrollBy(offPixelsFullscreen, 0);
			}

		} else {
			CLog.e(TAG, "updateTimerBarCurrentSchedule()::fail:bundle is null");
		}

	}

	/**
	 * 显示当前的时间，更新左上角显示时间
	 *
	 * @param bundle
	 */

	private void updatePlaybackShowTime(Bundle bundle) {
		// The string comes from updateShowTime, and both the portrait and the full-screen labels
		// show the same centre time.
		if (bundle != null) {
			String time = bundle.getString("current_time_string");
			CLog.d(TAG, "handleMessage()::time" + time);
			mTimeShowTV.setText(time);
			// 全屏的也设置也是当前的中心时间
			mFullScreenTimeShowTV.setText(time);
		} else {
			CLog.e(TAG, "updatePlaybackShowTime()::fail:bundle is null");
		}
	}

	/**
	 * 显示回放成功视图 包括：更新界面，显示摄像机名称，启动时间条定时器。
	 *
	 * @param bundle
	 */
	private void showPlaybackSuccessStatus(Bundle bundle) {
		// The status becomes PLAYBACK_SUCCESS first, because changeToPlaybackSuccessView's
		// startSound only works in that state.
		changeToPlaybackSuccessStatus();
		// 显示播放成功的视图
		changeToPlaybackSuccessView();

		// 成功后保存最近播放的信息
		savePlaybackInfoToDB();
		// Scrolls the recent list back to its start after the new entry is saved.
		horizontalListView.scrollTo(0);

		// 设置摄像机名称
		if (bundle != null) {
			mPlaybackTitleCameraNameTV.setText(bundle.getString("camera_name"));
			mPlaybackFullTitleCameraNameTV.setText(bundle.getString("camera_name"));
		}

		// 启动时间条的定时器
		if (mTimeLineTimer == null) {
			mTimeLineTimer = new TimerUtil();
		}
		// The old timeline chain is cancelled before a fresh runnable starts, so only one 500 ms
		// update chain runs.
		mPlaybackTimeLineUpdateRunnable = new PlaybackTimeLineUpdateRunnable();
		mTimeLineTimer.cancelTime();
		mTimeLineTimer.startTime(mPlaybackTimeLineUpdateRunnable, 500);

	}

	/**
	 * 设置回放成功的状态
	 */
	private void changeToPlaybackSuccessStatus() {
		setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS);
	}

	/**
	 * 回放成功后最近播放信息写入数据库
	 */
	private void savePlaybackInfoToDB() {
		// Stores the current camera as a recent-play entry; updateRecentInfo later refreshes the
		// list from it.
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.saveRecentPlayResource();
		}

	}

	/**
	 * 回放成功设置视图 包括：
	 * 1.处理surfaceview 背景隐藏
	 * 2.添加入资源隐藏
	 * 3.refreshbutton的隐藏
	 * 4.按钮的复位包括：暂停按钮和收藏按钮
	 */

	private void changeToPlaybackSuccessView() {

		// The surface background is removed so the video shows, and every wait, add and refresh
		// overlay is hidden.
		horizontalListView.setClickable(true);
		horizontalListView.setEnabled(true);
		mWaitStreamDialog.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackground(null);
		mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
		mRefreshImgBtn.setVisibility(View.INVISIBLE);
		mRefreshTV.setVisibility(View.INVISIBLE);

		// 切换为播放状态
		changePauseBtnToResumeStatus();
		// 给出收藏状态
		changeCollectBtnStatus();

		showControlLayout(getRequestedOrientation());
		// Sound follows the START_AUDIO flag. selectCameraToPlayback sets it to false, so a new
		// playback starts muted unless switchSound turned sound on.
		if (!isHaveSound()) {
			stopSound();
		} else {
			startSound();
		}
	}

	/**
	 * A collected flag of 0, or no camera at all, shows both collect buttons off; any other flag
	 * shows them on.
	 */
	private void changeCollectBtnStatus() {
		if (mPlaybackPresenter != null) {
			CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
			if ((cameraInfo == null) || (cameraInfo.getCollectedFlag() == 0)) {
				mPlaybackControlCollectBtn.setButtonOff();
				mPlaybackFullCollectBtn.setButtonOff();
			} else {
				mPlaybackControlCollectBtn.setButtonOn();
				mPlaybackFullCollectBtn.setButtonOn();
			}
		}
	}

	/**
	 * The argument is compared with Configuration.ORIENTATION_LANDSCAPE, and any other value hides
	 * the portrait layouts. The handler cases pass the orientation captured when the message was
	 * built.
	 */
	private void hideControlLayout(int screen_orientation) {
		if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
	 * Showing the controls always restarts the 5 s hide timer.
	 */
	private void showControlLayout(int screen_orientation) {
		if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mFullControlLayout.setVisibility(View.VISIBLE);
			mFullTitleLayout.setVisibility(View.VISIBLE);
			mFullScreenTimeBarLayout.setVisibility(View.VISIBLE);
		} else {
			mControlLayout.setVisibility(View.VISIBLE);
			mTitleLaytout.setVisibility(View.VISIBLE);
		}
		createHideTimer();
	}

	/**
	 * 更新时间条的时间轴
	 */
	private void updateTimeBar() {
		// 更新全屏的时间轴
		if (mFullScreenTimeLineView != null) {
			// Only forces both timelines to redraw with the slices added through addTimeSliceData.
			mFullScreenTimeLineView.invalidate();
		}
		// 更新竖直的时间轴
		if (mTimeLineView != null) {
			mTimeLineView.invalidate();
		}
	}

	/**
	 * 设置回放失败的状态
	 */
	private void showPlaybackFailStatus() {
		// Writes PLAYBACK_FAIL only if it is not already set.
		if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FAIL) {
			setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FAIL);
		}
	}

	/**
	 * 设置回放状态
	 */
	private void setPlaybackStatusFlag(int status) {
		// The only writer of mPlaybackStatus.
		mPlaybackStatus = status;
	}

	@Override
	public int getPlaybackStatus() {
		return mPlaybackStatus;
	}

	/**
	 * Enables both capture buttons again after a failed capture.
	 */
	@Override
	public void capturePictureFail() {
		mPlaybackCaptureBtn.setEnabled(true);
		mPlaybackFullCapturePictureImgBtn.setEnabled(true);

	}

	/**
	 * Undoes the disabling done by the record click in onClick.
	 */
	@Override
	public void startRecordFail() {
		mPlaybackCutRecordBtn.setEnabled(true);
		mPlaybackFullCutSwithBtn.setEnabled(true);

	}

	/**
	 * Reloads the recent list from the presenter's current entries.
	 */
	@Override
	public void updateRecentInfo() {
		if (mCustomerHorizonListviewAdapter != null) {
			mCustomerHorizonListviewAdapter.notifyDataSetChanged(mPlaybackPresenter.getRecentPlayDao());
			recentEmptyViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * May run off the main thread, so the change is posted. The layout is enabled only if the list
	 * contains 0, the centre storage value; a null list or one without 0 disables it and fixes the
	 * label to device storage.
	 */
	@Override
	public void setPlaybackSaveTypeCanClick(final ArrayList<Integer> recordSaveType) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ((recordSaveType != null) && (recordSaveType.contains(0))) {
					mPlaybackSaveTypeLinearLayout.setEnabled(true);
					mPlaybackSaveTypeLinearLayout
							.setBackground(ContextCompat.getDrawable(PlaybackDialog.this, R.drawable.corner_editext_bg));
				} else {
					mPlaybackSaveTypeLinearLayout.setEnabled(false);
					mPlaybackSaveTypeTV.setText(getResources().getString(R.string.playback_device_save));
					mPlaybackSaveTypeLinearLayout.setBackground(ContextCompat.getDrawable(PlaybackDialog.this,
							R.drawable.corner_editext_bg_disable));
				}
			}
		});

	}

	/**
	 * The common start path, used by initData, refresh, date, storage and camera changes. It sets
	 * the day on both timelines, clears the audio flag, shows the waiting view, stops any playback
	 * that is playing or paused, marks START_PLAYBACK and asks the presenter to play on
	 * mSurfaceView.
	 */
	private void selectCameraToPlayback(Calendar calendar) {
		// 设置下方的时间
		mFullScreenTimeLineView.setTimeDate(calendar);
		mTimeLineView.setTimeDate(calendar);
		mFullScreenTimeLineView.scrollBy(0, 0);
		mTimeLineView.scrollBy(0, 0);
		setAudioStatus(false);
		if (mPlaybackPresenter != null) {
			changeToWaitPlaybackView();
			if ((getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS)
					|| (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE)) {
				// 先关闭
				stopPlayback();
			}
			changeToStartPlaybackStatus();
			mPlaybackPresenter.startPlayback(calendar, mSurfaceView);
		} else {
			CLog.e(TAG, "addCameraToPlayback()::mPlaybackPresenter is null");
		}
	}

	/**
	 * START_AUDIO is a static flag in PlaybackConstans.IPLAYBACKVIEW, so the value is shared with
	 * every reader of that constant.
	 */
	private void setAudioStatus(boolean isStartAudio) {
		PlaybackConstans.IPLAYBACKVIEW.START_AUDIO = isStartAudio;
	}

	// 等待回放的视图
	private void changeToWaitPlaybackView() {
		// Puts the surface into its loading look: spinner on, overlays and controls hidden,
		// recording display ended, pause button reset, watermark hidden and all four timers
		// stopped.
		mAddPlaybackImgbtn.setVisibility(View.INVISIBLE);
		mWaitStreamDialog.setVisibility(View.VISIBLE);
		mRefreshImgBtn.setVisibility(View.INVISIBLE);
		mRefreshTV.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
		// 去掉全屏的返回按钮
		if (mFullScreenBackBtn.getVisibility() == View.VISIBLE) {
			mFullScreenBackBtn.setVisibility(View.GONE);
		}
		hideControlLayout(getRequestedOrientation());
		// 录像开关状态
		showRecordStopStatus();
		// 切换为停止
		changePauseBtnToPauseStatus();
		hideWaterView();
		releaseTimer();
		releaseRunnable();
	}

	/**
	 * 初始为回放销毁状态
	 */
	private void initPlaybackStatus() {
		// Marks the start state before the first playback.
		setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
	}

	/**
	 * Builds the picker once. Its year, month and day lists are loaded on a pool thread and handed
	 * to OptionsWindowHelper on the UI thread, so the picker fills in after that work finishes.
	 */
	private void createDateSelectWindow() {
		if (window == null) {
			window = OptionsWindowHelper.builder(this, PlaybackDialog.this, mCurrentCalendar);
			Executors.newCachedThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					final Map<String, Map<String, List<String>>> finalListData = PickerDataContent.getAll(PlaybackDialog.this);

					runOnUiThread(new Runnable() {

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
	 * 显示日期选择窗口
	 */

	public void showDateSelectWindow() {
		// Refused while a playback is loading. The picker indexes are zero-based: year index 0 is
		// 1970, Calendar.MONTH is already zero-based, and day 15 becomes index 14.
		if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
			window.setHeight(mPlaybackSurfaceLayout);
			if (mCurrentCalendar == null) {
				mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
			}
			window.setSelectOptions(mCurrentCalendar.get(Calendar.YEAR) - 1970, mCurrentCalendar.get(Calendar.MONTH),
					mCurrentCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			window.show();
		} else {
			ToastUtil.showToast(this, getResources().getString(R.string.playback_current_loading));
		}
	}

	/**
	 * 通过切换按钮，进行录像
	 */
	private void playbackRecord() {
		// Toggles on the button state: it stops if a recording is shown and starts otherwise.
		if (isRecording()) {
			stopRecord();
		} else {
			startRecord();
		}
	}

	/**
	 * Calls the presenter directly.
	 */
	private void startRecord() {
		mPlaybackPresenter.startRecord();
	}

	/**
	 * The presenter is asked to stop only while playing or paused, so the confirm-dialog paths can
	 * call this in any state.
	 */
	private void stopRecord() {
		if ((mPlaybackPresenter != null)
				&& ((getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) || (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE))) {
			// 停止短片录像
			mPlaybackPresenter.stopRecord();
		}
	}

	/**
	 * 点击捕获截图，进行捕获
	 */
	private void capturePicture() {
		// The result arrives later as a CAPTURE_PICTURE_SUCCESS message or as capturePictureFail.
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.capturePicture();
		}
	}

	/**
	 * 点击surface显示和隐藏操作
	 */

	private void showOrHideItem() {
		// Picks the layout pair for the current orientation; the visibility of the control layout
		// decides whether to show or hide.
		CLog.d(TAG, "showOrHideItem()::this.getRequestedOrientation():" + getRequestedOrientation());
		// 全屏点击后

		if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			showOrHideItemOfPortrait(mFullControlLayout, mTitleLaytout);
		} else if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			showOrHideItemOfPortrait(mControlLayout, mTitleLaytout);
		}

	}

	// 根据控制栏的可见性发送隐藏或显示消息
	private void showOrHideItemOfPortrait(View mControlLayout, View mTitleLaytout) {
		// A visible control layout leads to a hide message and a cancelled hide timer, and a
		// hidden one leads to a show message and a restarted timer. Pending messages of the same
		// kind are removed so fast taps do not queue up.
		if ((mTitleLaytout == null) || (mControlLayout == null)) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = getRequestedOrientation();
		if (mControlLayout.getVisibility() == View.VISIBLE) {
			msg.what = PlaybackConstans.IPLAYBACKVIEW.HIDE_CONTROL_LAYOUT;
			if (mItemHideTimer != null) {
				mItemHideTimer.cancelTime();
			}
		} else {
			// 创建隐藏计时器
			msg.what = PlaybackConstans.IPLAYBACKVIEW.SHOW_CONTROL_LAYOUT;
			createHideTimer();
		}
		if (mHandler != null) {
			mHandler.removeMessages(msg.what);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Cancelling before starting means repeated calls restart the 5 s countdown and do not stack
	 * tasks.
	 */
	private void createHideTimer() {
		if (mItemHideTimer == null) {
			mItemHideTimer = new TimerUtil();
		}
		if (mItemShowOrHideRunnable == null) {
			mItemShowOrHideRunnable = new ItemShowOrHideRunnable();
		}
		mItemHideTimer.cancelTime();
		mItemHideTimer.startTime(mItemShowOrHideRunnable, 5 * 1000);
	}

	/**
	 * Returns the current Configuration orientation, not the requested ActivityInfo value, which
	 * is why every check in this class compares against Configuration.ORIENTATION_* constants. A
	 * null configuration counts as portrait.
	 */
	@Override
	public int getRequestedOrientation() {
		Configuration configuration = getResources().getConfiguration();
		return configuration == null ? Configuration.ORIENTATION_PORTRAIT
				: configuration.orientation;
	}

	/**
	 * Pauses when playing and resumes when paused; in any other state the click does nothing.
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
	 * The portrait collect button's state decides whether to collect or cancel, even when the
	 * full-screen button was pressed.
	 */
	private void collectOrCancelCollectCamera() {
		if (mPlaybackControlCollectBtn.getButtonState()) {
			cancelCollectCamera();
		} else {
			collectCamera();
		}
	}

	/**
	 * The waiting dialog stays up until handleMessage receives CANCLE_SUCCESS or CANCLE_FAIL.
	 */
	private void cancelCollectCamera() {
		showWaitingDialog();
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.cancelCollectCamera();
		}

	}

	/**
	 * The collect dialog is anchored to the surface layout, and on success both buttons and the
	 * presenter's CameraInfo are marked collected.
	 */
	private void collectCamera() {
		if (mPlaybackPresenter != null) {
			CameraCollectedDialog.build(this, mPlaybackSurfaceLayout, mPlaybackPresenter.getCameraInfo(),
					new OnCollectedCameraSuccessListener() {

						@Override
						public void onCollectCameraSuccess(String groupId) {
							// 状态修改
							mPlaybackControlCollectBtn.setButtonOn();
							mPlaybackFullCollectBtn.setButtonOn();
							invalidCameraInfoToCollectStatus(groupId);

						}

					});

		}

	}

	/**
	 * A button in the "on" state is the muted look. The flag is cleared on mute only while
	 * playing, and set whenever sound starts, which itself requires PLAYBACK_SUCCESS.
	 */
	private void switchSound() {
		if (mPlaybackPresenter != null) {
			if (isHaveSound()) {
				if (stopSound()) {
					if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
						// 切换语音
						setAudioStatus(false);
					}
				}
			} else {
				if (startSound()) {
					// 切换语音
					setAudioStatus(true);
				}
			}
		}
	}

	/**
	 * Both timers pause first. The button changes before the status does, so
	 * changePauseBtnToPauseStatus still sees PLAYBACK_SUCCESS and mutes the sound. Nothing changes
	 * if the presenter reports that the pause failed.
	 */
	private void pausePlayback() {
		if (mRecordTimer != null) {
			mRecordTimer.pauseUpdateTime();
		}
		if (mTimeLineTimer != null) {
			mTimeLineTimer.pauseUpdateTime();
		}
		if ((mPlaybackPresenter != null) && (mPlaybackPresenter.pausePlayback())) {
			// 1按钮图片切换
			changePauseBtnToPauseStatus();
			// 2.状态切换
			setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_PAUSE);
		}
	}

	/**
	 * Sound is stopped only while the status is still PLAYBACK_SUCCESS, which depends on the call
	 * order in pausePlayback.
	 */
	private void changePauseBtnToPauseStatus() {
		mPlaybackPauseBtn.setButtonOn();
		mFullScreenPauseBtn.setButtonOn();
		mPlaybackPauseTV.setText(getResources().getString(R.string.playback_play));
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS) {
			stopSound();
		}
	}

	/**
	 * The status becomes PLAYBACK_SUCCESS before the button changes, so
	 * changePauseBtnToResumeStatus can start sound again when the flag is set.
	 */
	private void resumePlayback() {
		if (mRecordTimer != null) {
			mRecordTimer.resumeUpdateTime();
		}
		if (mTimeLineTimer != null) {
			mTimeLineTimer.resumeUpdateTime();
		}
		if (mPlaybackPresenter != null && mPlaybackPresenter.resumePlayback()) {
			// 1.状态修改为恢复
			setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS);
			// 2按钮切换
			changePauseBtnToResumeStatus();
		}
	}

	/**
	 * The "off" state of the pause switch is the playing look, with a stop caption.
	 */
	private void changePauseBtnToResumeStatus() {
		mPlaybackPauseBtn.setButtonOff();
		mFullScreenPauseBtn.setButtonOff();
		mPlaybackPauseTV.setText(getResources().getString(R.string.playback_stop));
		if (isHaveSound()) {
			startSound();
		}
	}

	private boolean isHaveSound() {
		return PlaybackConstans.IPLAYBACKVIEW.START_AUDIO;
	}

	// 声音控制

	private boolean stopSound() {
		// Returns the presenter's result and shows the muted look only when the stop worked.
		boolean ret = false;
		if (mPlaybackPresenter != null) {
			ret = mPlaybackPresenter.stopAudio();
			if (ret) {
				mPlaybackControlSoundBtn.setButtonOn();
				mPlaybackFullSoundBtn.setButtonOn();
			}
		}
		return ret;
	}

	/**
	 * Sound starts only during a successful playback; a paused or loading one returns false.
	 */
	private boolean startSound() {
		boolean ret = false;
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS && mPlaybackPresenter != null) {
			ret = mPlaybackPresenter.startAudio();
			if (ret) {
				mPlaybackControlSoundBtn.setButtonOff();
				mPlaybackFullSoundBtn.setButtonOff();

			}
		}
		return ret;
	}

	/**
	 * Ends the recording, stops the timers and clears the recent-list highlight before the
	 * presenter closes the stream.
	 */
	private void stopPlayback() {
		// 关闭短片录像
		stopRecord();
		// 清除计时器
		releaseRunnable();
		releaseTimer();
		// 清除显示
		clearRecentPlayStatus();
		// 清除时间条
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP
				|| getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
			// Slices and record info are cleared only when the status is PLAYBACK_STOP or
			// START_PLAYBACK. After a failure or a finish the bar keeps its slices, so callers set
			// the status before calling this.
			clearTimeBar();
			if (mPlaybackPresenter != null) {
				mPlaybackPresenter.clearRecordInfo();
			}
		}
		if (mPlaybackPresenter != null) {
			// 关闭相关回放
			mPlaybackPresenter.stopPlayback();
		}
	}

	/**
	 * Clears the playing mark in the recent list.
	 */
	private void clearRecentPlayStatus() {
		if (mCustomerHorizonListviewAdapter != null) {
			mCustomerHorizonListviewAdapter.cleanStatus();
		}
	}

	/**
	 * Empties both timelines and scrolls them by zero.
	 */
	private void clearTimeBar() {
		mFullScreenTimeLineView.cleanTimeSlice();
		mFullScreenTimeLineView.scrollBy(0, 0);
		mTimeLineView.cleanTimeSlice();
		mTimeLineView.scrollBy(0, 0);

	}

	/**
	 * Writes PLAYBACK_STOP only if it is not already set, and logs the change.
	 */
	private void changeToStopPlaybackStatus() {
		if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
			CLog.d(TAG, "changeToStopPlaybackStatus");
			setPlaybackStatusFlag(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
		}

	}

	// 当播放失败意味着停止播放，就要复位
	public void resetPlaybackView() {
		// Skipped after PLAYBACK_FINISH, so the finished view with its refresh button stays as
		// playbackFinished left it. Otherwise the surface returns to the idle look with the add
		// button shown.
		if (getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_FINISH) {
			//重新构造surfaceView的基本属性
			mSurfaceView.setBackgroundResource(R.color.playback_surface_background);
			//当前的标题需要隐藏
			mTitleLaytout.setVisibility(View.GONE);
			mControlLayout.setVisibility(View.GONE);
			mAddPlaybackImgbtn.setVisibility(View.VISIBLE);
			mRefreshImgBtn.setVisibility(View.INVISIBLE);
			mRefreshTV.setVisibility(View.INVISIBLE);
			mWaitStreamDialog.setVisibility(View.INVISIBLE);
			mPlaybackPauseBtn.setButtonOn();
			mFullScreenPauseBtn.setButtonOn();
			mPlaybackPauseTV.setText(getResources().getString(R.string.playback_play));
			hideControlLayout(getRequestedOrientation());
			// 录像开关状态
			showRecordStopStatus();
			hideWaterView();
		}
	}

	// 更新流量状态
	private void updateStreamView(Bundle bundle) {
		// 更新流量信息
		if (bundle != null) {
			// Each layout is updated only when both of its labels exist.
			if ((mPlaybackTitleCurrentKbTV != null) && (mPlaybackTitleTotalKbTV != null)) {
				// 设置流量
				mPlaybackTitleCurrentKbTV.setText(bundle.getString("stream_rate"));
				mPlaybackTitleTotalKbTV.setText(bundle.getString("stream_length"));
			}
			if ((mPlaybackFullTitleCurrentKbTV != null) && (mPlaybackFullTitleTotalKbTV != null)) {
				mPlaybackFullTitleCurrentKbTV.setText(bundle.getString("stream_rate"));
				mPlaybackFullTitleTotalKbTV.setText(bundle.getString("stream_length"));
			}
		}
	}

	/**
	 * 切换到横屏
	 */
	private void changeToLandScape() {
		// Switches to full screen only from portrait. The full-screen controls appear only during
		// a successful playback, but the full-screen time bar is always shown so the user can
		// still seek.
		if (getRequestedOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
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
			// 设置充满父布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The surface fills the parent. The listener added below resizes the full screen bar on
			// the first layout pass in landscape, then removes itself.
			mPlaybackSurfaceLayout.setLayoutParams(layoutParams);
			// 动态更新时间条
			mPlaybackSurfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// 如果是横屏状态
					if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						// 计算surfaceLayout的宽度
						initFullScreenTimeBar(mPlaybackSurfaceLayout.getWidth());
						// The listener removes itself only after a layout pass in landscape,
						// because the surface width must be the landscape width for
						// initFullScreenTimeBar.
						mPlaybackSurfaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});

		}
	}

	/**
	 * 初始化全屏的时间条
	 */

	private void initFullScreenTimeBar(int screenWidth) {
		// 获取1小时对应的长度
		int graduation = getUnitValue(PlaybackConstans.IPLAYBACKVIEW.GRADUATION_DEFAULT_VALUE);
		// 两侧按钮的宽度
		int viewWidth = (int) getResources().getDimension(R.dimen.fullscreen_bottombtn_width);
		CLog.d(TAG, "initFullScreenTimeBar()::viewWidth:" + viewWidth);
		// The space for the buttons on each side is removed from the width. For example, a width
		// of 1920 with 120 px buttons leaves 1680 for the bar, and the timeline becomes 1680 plus
		// 24 hours of pixels with a middle offset of 840.
		screenWidth = screenWidth - 2 * viewWidth;
		if (mFullScreenTimeBar != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFullScreenTimeBar
					.getLayoutParams();
			layoutParams.width = screenWidth;
			mFullScreenTimeBar.setLayoutParams(layoutParams);
		}
		
		if (mFullScreenTimeLineView != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFullScreenTimeLineView.getLayoutParams();
			layoutParams.width = screenWidth + graduation * 24;
			mFullScreenTimeLineView.setLayoutParams(layoutParams);
			mFullScreenTimeLineView.setMiddleLinePadding((int) (screenWidth / 2.0), 0, 0);
		}
	}

	/**
	 * 获取1小时对应的长度
	 * 
	 * @param graduationDefaultValue
	 * @return
	 */
	private int getUnitValue(int graduationDefaultValue) {
		// Uses the timeline's own pixels per hour when it is positive, and the given default
		// otherwise or when the view is missing.
		int graduation;
		if (mTimeLineView != null) {
			graduation = mTimeLineView.getUintValue();
			if (graduation > 0) {
				return graduation;
			}
			graduation = graduationDefaultValue;
		} else {
			graduation = graduationDefaultValue;
		}

		return graduation;
	}

	/**
	 * The portrait surface height is 0.75 of the screen width, so 1080 px wide gives 810 px high.
	 */
	private void resetPlaybackSurfaceLayout() {
		float width = ScreenInfoUtil.getScreenWidth(PlaybackDialog.this);
		int height = (int) (width * SURFACEVIEW_SCALE);
		CLog.d(TAG, "resetPlaybackSurfaceLayout()::height:" + height);
		ViewGroup.LayoutParams layoutParams = mPlaybackSurfaceLayout.getLayoutParams();
		layoutParams.height = height;
		mPlaybackSurfaceLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Used after a drag; the presenter seeks by the absolute time read from the timeline, and the
	 * status becomes START_PLAYBACK until its callback arrives.
	 */
	private void startPlaybyTime(long time) {
		if (mPlaybackPresenter != null) {
			changeToStartPlaybackStatus();
			mPlaybackPresenter.startPlayback(time);
		}
	}

	/**
	 * 更新显示的时间
	 */
	private void updateShowTime(TimeLineView mTimeLineBar, TimeBarHorizontalScrollView mTimeBar, int left) {
		// The time text is posted as UPDATE_PLAYBACK_SHOW_TIME and not set directly, so the label
		// changes in the same handler order as the other updates.
		mTimeLineBar.setStartDrawX(left);
		int offPixels = left - mTimeLineBar.getStartDrawX();
		mTimeBar.scrollBy(offPixels, 0);
		String time = mTimeLineBar.getShowTime();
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
	 * 切换到竖屏
	 */
	private void changeToPortrait() {
		// Runs only from landscape. It restores the portrait flags and the 0.75 surface height,
		// and shows the portrait controls only during a successful playback.
		if (getRequestedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
	 * Opens a file viewer activity by class name in a new task, passing mPreviewType so it opens
	 * pictures or recordings. A failure to start it is only printed.
	 */
	private void previewImgOnClick() {
		try {
			Intent plugIntent = new Intent();
			plugIntent.setClassName(this, "com.vallaren.file_plugin.main.view.FileActivity");
			plugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置预览的模式
			plugIntent.putExtra("file_intent_index", mPreviewType);
			startActivity(plugIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示增加资源
	 */
	private void showResourceWindow() {
		// The window reports camera picks to resourceClick and keeps both collect buttons in step
		// with collect changes made inside it.
		CameraSelectWindow mCollectCameraSelectWindow = CameraSelectWindowFactory.build(PlaybackDialog.this,
				new OnResourceClickListener() {

					@Override
					public void onResourceClickListener(CameraInfo cameraInfo) {
						resourceClick(cameraInfo);

					}

					@Override
					public void onCollectCameraSuccess(String groupId) {
						// 状态修改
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
		mCollectCameraSelectWindow.setHeight(mPlaybackSurfaceLayout);
		mCollectCameraSelectWindow.show();
		mCollectCameraSelectWindow.setOnDismissListener(this);
	}

	/**
	 * Does nothing when no tab listener is set.
	 */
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
	 * 中间开启播放,当前如果正在录像，需要弹出提示框
	 * 
	 * @param cameraInfo
	 */
	private void resourceClick(CameraInfo cameraInfo) {
		// Refused while loading, and ignored for a null camera. The same camera during a
		// successful playback only shows a toast. While recording, the camera waits in
		// mPendingCameraInfo until the confirm dialog applies it.
		if (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK) {
			ToastUtil.showToast(this, getResources().getString(R.string.playback_current_loading));
		} else {
			// 检查内容是否存在
			if (cameraInfo == null) {
				CLog.d(TAG, "resourceClick()::cameraInfo is null");
				return;
			}
			// 判断是否是本路监控，如果相同就出现提示框
			if (mPlaybackPresenter != null) {
				CameraInfo cameraInfoTemp = mPlaybackPresenter.getCameraInfo();
				if ((cameraInfoTemp != null) && (cameraInfo.getId().equals(cameraInfoTemp.getId()))
						&& (getPlaybackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_SUCCESS)) {
					ToastUtil.showToast(this, getResources().getString(R.string.playback_current_same_camera));
				} else {
					if (mCurrentCalendar == null) {
						mCurrentCalendar = DateUtil.getDefaultQueryRecordStartDate();
					}
					// While recording, the camera is set only once the record confirmation is
					// accepted.
					// 判断是否处于录像状态
					if (isRecording()) {
						mPendingCameraInfo = cameraInfo;
						showCustomerDialog(R.string.playback_change_record_camera, mCurrentCalendar,
								CustomerDialogShowType.CHANGE_CAMERA.ordinal());
					} else {
						mPlaybackPresenter.setCameraInfo(cameraInfo);
						selectCameraToPlayback(mCurrentCalendar);
					}
				}
			}
		}

	}

	/**
	 * Delegates the not-collected update to the presenter.
	 */
	private void invalidCameraInfoToNotCollectStatus() {
		if (mPlaybackPresenter != null) {
			mPlaybackPresenter.invalidCameraInfoToNotCollectStatus();
		}

	}

	/**
	 * Marks the presenter's camera as collected in the given group and sets it back on the
	 * presenter.
	 */
	private void invalidCameraInfoToCollectStatus(String groupId) {
		CameraInfo cameraInfo = mPlaybackPresenter.getCameraInfo();
		if (cameraInfo != null) {
			cameraInfo.setCollectedFlag(CollectFlagEnum.COLLECT_CAMERA.ordinal());
			cameraInfo.setGroupId(groupId);
			mPlaybackPresenter.setCameraInfo(cameraInfo);
		}
	}

	/**
	 * 清除计时器
	 */
	private void releaseTimer() {
		// All four timers are stopped, not only paused, so they need startTime again to run.
		releaseTimer(mTimeLineTimer);
		releaseTimer(mRecordTimer);
		releaseTimer(mItemHideTimer);
		releaseTimer(mWaterPictureTimer);

	}

	/**
	 * Null timers are skipped.
	 */
	private void releaseTimer(TimerUtil timer) {
		if (timer != null) {
			timer.stopTime();
		}
	}

	/**
	 * 清除自定义的Runnable
	 */
	private void releaseRunnable() {
		releaseRunnable(mHideWaterPictureRunnable);
		releaseRunnable(mItemShowOrHideRunnable);
		releaseRunnable(mPlaybackTimeLineUpdateRunnable);

	}

	private void releaseRunnable(Runnable runnable) {
	}

	/**
	 * Any pending message of the same kind is removed first so only the newest data is shown. With
	 * no handler, after release, the message is dropped.
	 */
	private void sendMessage(int message, Bundle data) {
		Message msg = Message.obtain();
		msg.what = message;
		if (data != null) {
			msg.setData(data);
		}
		if (mHandler != null) {
			mHandler.removeMessages(message);
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 显示等待取消收藏的dialog
	 */
	public void showWaitingDialog() {
		// A new dialog is built on every call; hideWaitingDialog dismisses it and sets the field
		// to null.
		mWaitingDialog = WaitingDialog.createWaitingDialog(this,
				getResources().getString(R.string.realplay_cancel_collect_camera_wait_dialog_txt));
		mWaitingDialog.show();
	}

	/*
	 * 成功后停止Dialog
	 */
	private void hideWaitingDialog() {
		// Dismisses only a dialog that is still showing.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	/**
	 * Resets the view and then leaves through the default back handling; onDestroy then releases
	 * the presenter.
	 */
	@Override
	public void onBackPressed() {
		resetPlaybackView();
		super.onBackPressed();
	}

}

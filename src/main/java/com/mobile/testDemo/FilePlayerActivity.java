/*
 * Plays one local video file through a player obtained from MediaPlayerFactory, drawing onto a
 * SurfaceView and controlling it with on-screen buttons and a seek bar. Clicks go through onClick
 * to helpers such as play, pause, resume, stop, fast, slow, audio and capture, which call the
 * player and keep mCurrentPlaybackStatus and the start/pause button visibility in step. While
 * playback runs, a daemon Timer polls the played time each second and posts it to mMessageHandler,
 * which updates the elapsed-time label and seek bar on the UI thread. The player's end-of-file
 * callback is posted the same way and leads to stop(). updatePlayingTime restarts the timer and
 * stopTimer cancels it, so pause, stop and seek-bar dragging each stop the timer first.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetor.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FilePlayerActivity extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback, MediaPlayerMessageCallback,
		SeekBar.OnSeekBarChangeListener {

	private final String TAG = "FilePlayerActivity";

	private final String PLAYING_BEGIN_TIME = "00:00:00";
	/**
	 * Handler message codes: UPDATE_PLAYING_TIME carries the polled played time in arg1, and
	 * FILE_FINISHED is posted by onMessageCallback.
	 */
	private final int FILE_FINISHED = 1;
	private final int UPDATE_PLAYING_TIME = 0;

	/**
	 * These codes are compared directly with mMediaPlayer.getState() in play, audio, fast, slow
	 * and onStopTrackingTouch, so they must match the player's own state numbering.
	 */
	private final int STATUS_STOP = 0;
	private final int STATUS_PLAYING = 1;
	private final int STATUS_PAUSE = 2;

	/*
	 * 
	 * UI成员
	 */
	private SurfaceView mFilePlayerSurfaceView;
	private ImageButton mStartPlaybackBtn, mAudioImageButton, mCaputerImageButton;
	private ImageButton mFastImageButton, mSlowImageButton, mStopImageButton;
	private ImageButton mPauseImageButton;
	private TextView mPlaybackBeginTimeTxt, mPlaybackEndTimeTxt;

	private RelativeLayout mSurfaceViewLayout;
	private RelativeLayout mCenterLayout;

	private SeekBar mPlaybackTimeBar;

	/*
	 * 
	 * 停止回放、暂停回放、开始回放后更新时间
	 */
	private final int TIMEER_TIME = 1000;
	/**
	 * TIMEER_TIME is the polling period in milliseconds; SLEEP_TIME is how long the UI thread
	 * waits after a seek before polling starts again.
	 */
	private final int SLEEP_TIME = 500;
	/**
	 * Created while the activity is constructed on the main thread, so the handler runs its
	 * messages on the UI thread even when the timer thread or the player callback posts them.
	 */
	private Handler mMessageHandler = new MyHandler();
	/**
	 * Holds one of the STATUS_* codes; play() refreshes it from the player, and the other helpers
	 * set it after they act.
	 */
	private int mCurrentPlaybackStatus = 0;
	private Toast mToast = null;

	/**
	 * Routes the two posted message codes to their UI handlers and ignores any other code.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PLAYING_TIME:
				handleUpdatePlayingTime(msg);
				break;
			case FILE_FINISHED:
				handlePlaybackFinished();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this activity, and stopTimer in any instance
	 * cancels the one that is held.
	 */
	private static Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * File length read from the player in start(); it is the seek bar maximum and the total used
	 * to map a drag to a time, and stays 0 until start() reads it.
	 */
	private long mTotalTime = 0;

	/*
	 * 
	 * 播放成员
	 */
	private MediaPlayer mMediaPlayer = null;

	/**
	 * Tracks whether audio output was switched on through audio(); exitPlayback resets it to
	 * false.
	 */
	private boolean mAudioIsOpen = false;
	private boolean DEBUG = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: screen width must be read before setUpView sizes the video area, and the
		// player must exist before the surface callback fires, or surfaceCreated returns without
		// attaching it.
		setContentView(R.mipmap.add);

		removeSystemTitleBar();
		getScreenInformation();
		initFilePlayer();
		setUpView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so back still gets default handling after pressKeyBack
		// stops playback and finishes.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			pressKeyBack();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The start button toggles through play(); the other buttons each map to one action.
		switch (v.getId()) {
		case com.caldroid.R.string.abc_activitychooserview_choose_application:
			play();
			break;
		case com.caldroid.R.string.abc_capital_off:
			pause();
			break;
		case com.caldroid.R.string.abc_shareactionprovider_share_with_application:
			fast();
			break;
		case com.caldroid.R.string.abc_searchview_description_search:
			slow();
			break;
		case com.caldroid.R.string.abc_searchview_description_voice:
			stop();
			break;
		case R.string.common_android_wear_notification_needs_update_text:
			audio();
			break;
		case com.caldroid.R.string.abc_searchview_description_clear:
			capture();
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder or a player that failed to build leaves the surface unattached.
		if (null == holder) {
			if (DEBUG) {
				Log.e(TAG, "surfaceCreated fail, holder is null !");
			}
			return;
		}
		if (null == mMediaPlayer) {
			if (DEBUG) {
				Log.e(TAG, "surfaceCreated fail, mMediaPlayer is null !");
			}
			return;
		}

		// Playback paused by surfaceDestroyed is resumed here before the new surface is attached.
		if (STATUS_PAUSE == mCurrentPlaybackStatus) {
			resume();
		}

		// Attach errors are only printed, so the activity keeps running without video output.
		try {
			mMediaPlayer.createViewSurface(holder);
		} catch (PlayerException e1) {
			e1.printStackTrace();
		} catch (MediaPlayerException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (null != mMediaPlayer) {
			// Pauses playback, if it is playing, before the surface is destroyed. This also stops
			// the timer, so no tick updates the bar while no surface exists.
			if (STATUS_PLAYING == mCurrentPlaybackStatus) {
				pause();
			}

			mMediaPlayer.destroyViewSurface();
		}

	}

	private void removeSystemTitleBar() {
		// 全屏显示，隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * 获取屏幕分辨率信息
	 */
	private float mScreenDensity = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	/**
	 * Only the width is used later, to size the video area in setUpView.
	 */
	private void getScreenInformation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;

		System.out.println(mScreenWidth);
		System.out.println(mScreenHeight);
		System.out.println(mScreenDensity);
	}

	/**
	 * If the factory throws, mMediaPlayer stays null; the controls that call the player check for
	 * null first and then do nothing.
	 */
	private void initFilePlayer() {
		
		Uri uri = Uri.parse("file:///mnt/sdcard/player/20121029/no_voice_one.mp4");
		try {
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(uri);
			Log.e(TAG, "mMediaPlayer is " + mMediaPlayer);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}

	}

	private void setUpView() {

		mFilePlayerSurfaceView = (SurfaceView) findViewById(com.caldroid.R.string.abc_activity_chooser_view_see_all);
		mFilePlayerSurfaceView.getHolder().addCallback(this);

		mStartPlaybackBtn = (ImageButton) findViewById(com.caldroid.R.string.abc_activitychooserview_choose_application);
		mPauseImageButton = (ImageButton) findViewById(com.caldroid.R.string.abc_capital_off);
		// Playback starts stopped, so only the start button is shown until start() or resume()
		// swaps the two.
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mPauseImageButton.setOnClickListener(this);
		mStartPlaybackBtn.setOnClickListener(this);

		mAudioImageButton = (ImageButton) findViewById(R.string.common_android_wear_notification_needs_update_text);
		mAudioImageButton.setOnClickListener(this);

		mCaputerImageButton = (ImageButton) findViewById(com.caldroid.R.string.abc_searchview_description_clear);
		mCaputerImageButton.setOnClickListener(this);

		mFastImageButton = (ImageButton) findViewById(com.caldroid.R.string.abc_shareactionprovider_share_with_application);
		mFastImageButton.setOnClickListener(this);

		mSlowImageButton = (ImageButton) findViewById(com.caldroid.R.string.abc_searchview_description_search);
		mSlowImageButton.setOnClickListener(this);

		mStopImageButton = (ImageButton) findViewById(com.caldroid.R.string.abc_searchview_description_voice);
		mStopImageButton.setOnClickListener(this);

		mPlaybackEndTimeTxt = (TextView) findViewById(R.string.common_google_play_services_api_unavailable_text);
		mPlaybackBeginTimeTxt = (TextView) findViewById(R.string.common_android_wear_update_title);
		mPlaybackTimeBar = (SeekBar) findViewById(R.string.common_android_wear_update_text);
		mPlaybackTimeBar.setOnSeekBarChangeListener(this);

		mSurfaceViewLayout = (RelativeLayout) findViewById(com.caldroid.R.string.abc_action_mode_done);

		mCenterLayout = (RelativeLayout) findViewById(com.caldroid.R.string.abc_action_bar_up_description);

		// Gives the video area a 4:3 shape from the screen width; for example, 1080 pixels wide
		// gives 1080 * 3 / 4 = 810 pixels high.
		mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				mScreenWidth, mScreenWidth * 3 / 4));

		mCenterLayout.setGravity(Gravity.CENTER);

		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
	}

	/**
	 * Stops the player, resets the controls through exitPlayback, then closes the activity.
	 */
	private void pressKeyBack() {
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
		}

		exitPlayback();

		finish();
	}

	/*
	 * 
	 * 时间栏
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Halts polling while the user drags, so timer ticks do not move the thumb under the finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		stopTimer();
	}

	/**
	 * Maps the thumb to a time by proportion: with max 600 and progress 150 the fraction is 0.25,
	 * giving 150 out of a total of 600, which is passed to setPlayedTime multiplied by 1000.
	 * Before start() the max is 0, so 0/0 is NaN and the cast gives 0.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int currentProgress = mPlaybackTimeBar.getProgress();
		int maxProgress = mPlaybackTimeBar.getMax();
		float tempProgress = (float) currentProgress / (float) maxProgress;

		long currentPlayTime = (long) ((float) mTotalTime * tempProgress);
		if (null != mMediaPlayer && null != seekBar) {

			// A paused player is resumed before the seek; resume() also restarts the timer, which
			// is restarted once more after the wait.
			if (STATUS_PAUSE == mMediaPlayer.getState()) {
				resume();
			}

			try {
				mMediaPlayer.setPlayedTime(currentPlayTime * 1000, null);
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			}
			// Blocks the UI thread for SLEEP_TIME so the first tick after the seek reads the new
			// position.
			SystemClock.sleep(SLEEP_TIME);
			updatePlayingTime();
		}
	}

	/**
	 * 
	 * 控制播放状态，根据播放状态的不同，触发不同的事件
	 */
	private void play() {
		// Reads the current state from the player, then toggles: playing pauses, stopped starts,
		// paused resumes, and any other state does nothing.
		if (null != mMediaPlayer) {
			mCurrentPlaybackStatus = mMediaPlayer.getState();
			switch (mCurrentPlaybackStatus) {
			case STATUS_PLAYING:
				pause();
				break;
			case STATUS_STOP:
				start();
				break;
			case STATUS_PAUSE:
				resume();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 开始
	 */
	private void start() {
		// Any start failure returns before the controls change, so the start button stays shown.
		if (null != mFilePlayerSurfaceView) {
			try {
				mMediaPlayer.start(mFilePlayerSurfaceView);
			} catch (MediaPlayerException e1) {
				e1.printStackTrace();
				return;
			} catch (PlayerException e1) {
				e1.printStackTrace();
				return;
			} catch (PNetSDKException e1) {
				e1.printStackTrace();
				return;
			} catch (DNetSDKException e1) {
				e1.printStackTrace();
				return;
			}

			mStartPlaybackBtn.setVisibility(View.INVISIBLE);
			mPauseImageButton.setVisibility(View.VISIBLE);
			try {
				// Registers this activity for end-of-file callbacks and reads the file length; if
				// that throws, mTotalTime keeps its previous value, which then sets the end label
				// and bar maximum.
				mMediaPlayer.setMessageCallback(this);
				mTotalTime = mMediaPlayer.getFileLengthOfTime();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
			String tempTotalTime = changeTimeFormat((int) mTotalTime);
			mPlaybackEndTimeTxt.setText(tempTotalTime);
			mPlaybackTimeBar.setMax((int) mTotalTime);
			updatePlayingTime();
			mCurrentPlaybackStatus = STATUS_PLAYING;
		}
	}

	/**
	 * 暂停
	 */
	private void pause() {
		// Marks the status as paused and swaps the buttons even if the player call threw, because
		// the exceptions are only printed.
		if (null == mMediaPlayer) {
			return;
		}
		try {
			mMediaPlayer.pause();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		stopTimer();

		mStartPlaybackBtn
				.setBackgroundResource(com.caldroid.R.drawable.abc_ic_menu_copy_mtrl_am_alpha);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mCurrentPlaybackStatus = STATUS_PAUSE;
	}

	/**
	 * 恢复
	 */
	private void resume() {
		// Has no null check of its own; every caller checks mMediaPlayer first.
		try {
			mMediaPlayer.resume();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		updatePlayingTime();

		mStartPlaybackBtn.setVisibility(View.INVISIBLE);
		mPauseImageButton.setVisibility(View.VISIBLE);
		mCurrentPlaybackStatus = STATUS_PLAYING;
	}

	/**
	 * 音频开启
	 */
	private void audio() {
		// Works only while the player reports playing, and toggles output according to
		// mAudioIsOpen.
		if (null != mMediaPlayer
				&& mMediaPlayer.getState() == STATUS_PLAYING) {
			// 音频输出处于打开状态，点击事件则关闭音频输出
			if (mAudioIsOpen) {
				mMediaPlayer.stopAudio();
				mAudioImageButton
						.setBackgroundResource(com.caldroid.R.drawable.abc_ab_share_pack_mtrl_alpha);
				mAudioIsOpen = false;
			} else {
				// 音频输出处于关闭状态，点击事件则打开音频输出
				try {
					mMediaPlayer.startAudio();
				} catch (PlayerException e) {
					e.printStackTrace();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
				mAudioImageButton
						.setBackgroundResource(com.caldroid.R.drawable.abc_action_bar_item_background_material);
				mAudioIsOpen = true;
			}
		}
	}

	/**
	 * 本地抓拍
	 */
	private void capture() {
		String pictureName = getPictureName();
		// The shutter sound and the toast follow only when the capture call itself does not throw.
		if (null != pictureName && null != mMediaPlayer) {
			try {
				mMediaPlayer.capture(FilePathUtil.getPictureDirPath()
						.getAbsolutePath(), pictureName);
				// 播放数码快门声音
				AudioPlayUtil.playAudioFile(FilePlayerActivity.this,
						com.caldroid.R.layout.abc_action_bar_title_item);
				myToast(com.caldroid.R.anim.abc_fade_out);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止回放
	 */
	private void stop() {
		if (null == mMediaPlayer) {
			if (DEBUG) {
				Log.e(TAG, "handleStop() fail, mMediaPlayer is null !");
			}
			return;
		}
		// The timer is cancelled before the player stops, so no tick polls a stopping player.
		stopTimer();

		mMediaPlayer.stop();
		mCurrentPlaybackStatus = STATUS_STOP;

		// Resets the labels, bar and buttons; the player itself was stopped just above.
		exitPlayback();
	}

	/**
	 * 快放
	 */
	private void fast() {
		if (null != mMediaPlayer && mMediaPlayer.getState() == STATUS_PLAYING) {
			try {
				mMediaPlayer.fast();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 慢放
	 */
	private void slow() {
		if (null != mMediaPlayer && mMediaPlayer.getState() == STATUS_PLAYING) {
			try {
				mMediaPlayer.slow();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新已播放时间和时间栏
	 */
	private void handleUpdatePlayingTime(Message msg) {
		// arg1 is treated as seconds for the label and as the bar position, the same unit as the
		// maximum set in start().
		String playTime = changeTimeFormat(msg.arg1);
		mPlaybackBeginTimeTxt.setText(playTime);
		mPlaybackTimeBar.setProgress(msg.arg1);
	}

	/**
	 * 播放完毕
	 */
	private void handlePlaybackFinished() {
		// End of file goes through the normal stop path, so the timer, status and controls reset
		// as if the stop button were pressed.
		stop();
	}

	/**
	 * 
	 * 播放恢复初始状态
	 */
	private void exitPlayback() {
		// Resets only the controls and the audio flag; the player and mCurrentPlaybackStatus are
		// left to the caller.
		mPlaybackTimeBar.setProgress(0);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);

		mAudioImageButton
				.setBackgroundResource(com.caldroid.R.drawable.abc_ab_share_pack_mtrl_alpha);
		mAudioIsOpen = false;

		mStartPlaybackBtn
				.setBackgroundResource(com.caldroid.R.drawable.abc_ic_menu_cut_mtrl_alpha);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);

	}

	private void stopTimer() {
		// Both references are nulled after cancelling, so a second call finds nothing left to
		// cancel.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}

		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void updatePlayingTime() {
		// Cancels any running timer first, so only one polling task exists at a time.
		stopTimer();
		// A daemon timer runs the task at once and then every TIMEER_TIME milliseconds.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mMediaPlayer != null) {
					long tempPlayTime = 0;
					try {
						// If reading the played time throws, the tick still posts 0.
						tempPlayTime = mMediaPlayer.getPlayedTime();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					} catch (PlayerException e) {
						e.printStackTrace();
					}

					sendMessage(UPDATE_PLAYING_TIME, tempPlayTime);
				}
			}
		};
		if (mTimerTask != null) {
			mTimer.schedule(mTimerTask, 0, TIMEER_TIME);
		} else {
			if (DEBUG) {
				Log.e(TAG, "mTimerTask is " + mTimerTask);
			}
		}
	}

	/**
	 * 秒数转换成时间格式 00:00:00形式
	 * 
	 * @param seconds
	 *            秒数
	 * @return 转换后的时间格式
	 */
	private String changeTimeFormat(int seconds) {
		// Splits seconds into hours, minutes and seconds: 3725 gives h = 1, m = (3725 - 3600) / 60
		// = 2, s = (3725 - 3600 - 120) % 60 = 5, so the result is 01:02:05; hours above 99 print
		// with more digits.
		int h = seconds / (60 * 60);
		int m = (seconds - h * (60 * 60)) / 60;
		int s = (seconds - h * (60 * 60) - m * 60) % 60;
		return String.format("%02d:%02d:%02d", h, m, s);
	}

	/**
	 * 
	 * 获取抓拍文件名称，即：时间戳 + 后缀.jpg
	 * 
	 * @return String 抓拍文件名称
	 */
	private String getPictureName() {
		Calendar calendar = Calendar.getInstance();
		if (null == calendar) {
			Log.e(TAG, "getPictureName, calendar is null");
			return null;
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month number.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int millisecond = calendar.get(Calendar.MILLISECOND);
		// Builds a four-digit year, two-digit month, day, hour, minute and second, then
		// three-digit milliseconds, all unseparated, followed by the fixed suffix.
		String temp = String.format("%04d%02d%02d%02d%02d%02d%03d", year,
				month, day, hour, minute, second, millisecond)
				+ "demo_user.jpg";

		return temp;
	}

	/**
	 * 显示提示
	 * 
	 * @param resId
	 *            显示字符串的ID
	 */
	private void myToast(int resId) {
		// The first call builds one centred toast; later calls change its text and show it again,
		// so messages replace each other instead of queueing.
		if (mToast == null) {
			mToast = android.widget.Toast.makeText(this, getString(resId),
					android.widget.Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

	/**
	 * 
	 * 发送消息
	 * 
	 * @param message
	 *            消息的what值
	 */
	private void sendMessage(int message, long time) {
		// A fresh Message per call; the long time is narrowed to int to fit arg1.
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = (int) time;
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onMessageCallback(int message, int useId, int useData) {
		switch (message) {
		// 播放已经到文件尾，结束播放
		case 1:
			// Posting through mMessageHandler makes stop() run on the UI thread, where its view
			// changes belong; all other callback codes are ignored.
			sendMessage(FILE_FINISHED, 0);
			break;
		default:
			break;
		}

	}

}

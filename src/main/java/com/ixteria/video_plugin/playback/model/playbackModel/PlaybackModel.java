/*
 * Drives one recorded-video playback session on top of the mobile MediaPlayer library.
 * startPlayback or startPlaybackByTime builds a player from a URL, applies the stored decode
 * setting, registers this object for player messages and starts a one-second Timer that reports
 * stream figures to an OnStreamListener. Player messages arrive through onMessageCallback and are
 * forwarded to the PlaybackMessageCallback, which must be set before any start call because
 * several failure paths use it without a null check. Errors record a code and an "R" or "P" type
 * that showToast turns into text. Player start and stop run under one lock, and a static status
 * shared by all instances makes startPlayback refuse after stopPlayback.
 */
package com.ixteria.video_plugin.playback.model.playbackModel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.playback.bean.PlaybackConstans;
import com.ixteria.video_plugin.playback.model.playbackModel.intf.IPlaybackModel;
import com.ixteria.video_plugin.playback.model.playbackModel.intf.OnStreamListener;
import com.ixteria.video_plugin.playback.presenter.intf.PlaybackMessageCallback;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackModel implements IPlaybackModel, MediaPlayerMessageCallback {
    private static final String TAG = "PlaybackModel";
    private MediaPlayer mMediaPlayer;
    /**
     * Zero-length array used only as a monitor; it serializes player creation in both start
     * methods against stopPlayback, so a stop cannot interleave with a half-built player.
     */
    private final byte[] lock = new byte[0];
    private final Context mContext;
    /**
     * Bytes gained during the last Timer period; written on the Timer thread and read by
     * getStreamRate.
     */
    private long streamRate;
    private Timer mTimer;
    private PlaybackMessageCallback mPlaybackMessageCallback;
    private static final int PERIOD_TIME = 1000; // 线程执行周期，单位 毫秒
    private static final int DELAY_TIME = 0; // 线程 n 秒后开始执行，单位 毫秒
    private OnStreamListener mOnStreamListener;
    /**
     * Either "R" or "P" once an error occurs; showToast uses it to pick the RTSP or the player
     * error translation.
     */
    private String mErrorType;
    private String mErrorDesc;
    private int mErrorCode;
    /**
     * Static, so one stopPlayback on any instance makes every instance's startPlayback return null
     * until setPlaybackStatus changes it.
     */
    private static int PLAYBACK_STATUS = PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK;
    private final PlaybackRecord mPlaybackRecord;
    /**
     * Remembered by startPlayback so startPlaybackByTime can restart on the same view without
     * being passed one.
     */
    private SurfaceView mSurfaceView;
    private CameraInfo mCameraInfo;
    private int mDecodeType;

    public PlaybackModel(Context context, PlaybackRecord playbackRecord) {
        this.mContext = context;
        this.mPlaybackRecord = playbackRecord;
    }

    @Override
    public void setPlaybackMessageCallback(PlaybackMessageCallback messageCallback) {
        this.mPlaybackMessageCallback = messageCallback;
    }

    @Override
    public MediaPlayer startPlayback(SurfaceView surfaceView, String playbackUrl, OnStreamListener onStreamListener, CameraInfo cameraInfo) {
        this.mOnStreamListener = onStreamListener;
        this.mCameraInfo = cameraInfo;
        if (!TextUtils.isEmpty(playbackUrl) && surfaceView != null) {
            Uri mStartPlaybackUri = Uri.parse(playbackUrl);
            try {
                synchronized (lock) {
                    mSurfaceView = surfaceView;
                    // A stop already requested wins: no player is created and no callback or toast
                    // is raised for this case.
                    if (getPlabackStatus() == PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
                        return null;
                    } else {
                        mMediaPlayer = MediaPlayerFactory.createMediaPlayer(mStartPlaybackUri);
                        // The decode mode is set before start so the player begins with it.
                        openHardDecode(mMediaPlayer);
                        // The callback is registered before start so START_PLAY_SUCCESS or
                        // START_PLAY_FAILED from this start reaches onMessageCallback.
                        mMediaPlayer.setMessageCallback(this);
                        mMediaPlayer.start(surfaceView);
                        startTimer();
                    }
                }
                return mMediaPlayer;
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                CLog.e(TAG, "start playback fail:" + e.toString());
                e.printStackTrace();
            } catch (PNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                CLog.e(TAG, "start playback fail:" + e.toString());
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                e.printStackTrace();
            } catch (DNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                CLog.e(TAG, "start playback fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                CLog.e(TAG, "start playback fail:" + e.toString());
                e.printStackTrace();
            }
            // Reached only after one of the catch blocks, so each exception both notifies the
            // callback and shows a toast built from the code and type just set.
            showToast(mErrorCode, mErrorType, R.string.playback_fail);
        } else {
            CLog.e(TAG, "start playback fail:playbackUri is null,or surfaceView is null");
            // Invalid input only records code 2001; unlike the exception paths it sends no
            // callback and shows no toast.
            mErrorCode = 2001;
            mErrorType = "R";
        }
        return null;
    }

    /**
     * Description :开启视频智能分析
     */
    private void openIntelligentAnalytics(MediaPlayer mMediaPlayer) {
        // Both calls pass the same 0 or 1 taken from the stored IS_OPEN_VMD_TAG preference, which
        // defaults to false and so to 0; only the first argument differs between the two calls.
        if (mMediaPlayer != null) {
            boolean ret;
            boolean value = (boolean) SharePrefenceUtil.getValue(mContext, "IS_OPEN_VMD_TAG", false);
            int isOpenIntelligentAnalytics = value ? 1 : 0;
            CLog.d(TAG, "openIntelligentAnalytics()::isOpenIntelligentAnalytics:" + isOpenIntelligentAnalytics);
            ret = mMediaPlayer.openIntelligentAnalytics(1, isOpenIntelligentAnalytics);
            CLog.d(TAG, "openIntelligentAnalytics()::1:" + ret);
            ret = mMediaPlayer.openIntelligentAnalytics(2, isOpenIntelligentAnalytics);
            CLog.d(TAG, "openIntelligentAnalytics()::2:" + ret);
        }
    }

    /**
     * desc:开启硬解码
     */
    private void openHardDecode(MediaPlayer mMediaPlayer) {
        if (mMediaPlayer != null) {
            // The preference defaults to 0; the value is kept in mDecodeType, but getDecodeType
            // asks the player instead of reading this field.
            mDecodeType = SharePrefenceUtil.getValue(mContext, "VIDEO_DECODE_TYPE", 0);
            mMediaPlayer.openHardDecode(mDecodeType);
        }
    }

    /**
     * desc:展示错误信息
     */
    private void showToast(int errorCode, String type, int resId) {
        // A null or empty type shows nothing; an unknown type shows an empty toast.
        if (!TextUtils.isEmpty(type)) {
            final String errorDesc;
            if (type.equals("R")) {
                errorDesc = ErrorTransform.transformRTSPError(mContext, resId, errorCode, "");
            } else if (type.equals("P")) {
                errorDesc = ErrorTransform.transformPlayerError(mContext, resId, errorCode, "");
            } else {
                errorDesc = "";
            }
            // The toast is posted to the UI thread because callers include Timer, executor and
            // player-message threads; with a non-Activity context nothing is shown.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, errorDesc);
                    }
                });
            }
        }
    }

    /**
     * Description:当前状态
     */
    private int getPlabackStatus() {
        return PLAYBACK_STATUS;
    }

    /**
     * Schedules the stream sampler with no delay and a 1000 ms period.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        // Each call cancels any earlier Timer and schedules one periodic task on a new one;
        // stopPlayback also cancels it. Tasks run on the Timer thread, so the listener is called
        // off the UI thread.
        mTimer.schedule(new TimerTask() {
            public long startLength;
            public long endLength;

            @Override
            public void run() {
                // getStreamLength reads the player's running byte count, so the difference between
                // two ticks is the growth per second: readings of 5000 then 7000 give streamRate
                // 2000. On the first tick endLength is still 0, so the rate equals the whole first
                // reading.
                startLength = getStreamLength();
                streamRate = startLength - endLength;
                // Kept in the task object, so the baseline restarts at 0 whenever startTimer makes
                // a new task.
                endLength = startLength;
                if (mOnStreamListener != null) {
                    mOnStreamListener.onUpdate(startLength, streamRate);
                }
            }
        }, DELAY_TIME, PERIOD_TIME);

    }

    @Override
    public void destoryPlayback() {
        // stopPlayback clears mMediaPlayer, so the player is kept locally first.
        MediaPlayer player = mMediaPlayer;
        stopPlayback();
        if (player != null) {
            player.destroyViewSurface();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean resumePlayback() {
        boolean isSuccess = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.resume();
                // A fresh single-thread executor waits one second off the caller's thread, then
                // re-applies the analytics setting.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        SystemClock.sleep(1000);
                        // The field is read when the task runs, after the delay; if stopPlayback
                        // has cleared it meanwhile, openIntelligentAnalytics does nothing for
                        // null.
                        openIntelligentAnalytics(mMediaPlayer);
                    }
                });
                // shutdown lets the queued task finish and then lets the thread end, so no
                // executor outlives the call.
                executor.shutdown();
                isSuccess = true;
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_resumen_fail);
                CLog.e(TAG, "resumePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (PNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                showToast(mErrorCode, mErrorType, R.string.playback_resumen_fail);
                CLog.e(TAG, "resumePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (DNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                showToast(mErrorCode, mErrorType, R.string.playback_resumen_fail);
                CLog.e(TAG, "resumePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_resumen_fail);
                CLog.e(TAG, "resumePlayback fail:" + e.toString());
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    public void stopPlayback() {
        synchronized (lock) {
            // Must come before the player is nulled below, since cancelCheckDisplayTimer does
            // nothing without a player.
            cancelCheckDisplayTimer();
            // Set under the same lock that startPlayback checks, so a start that has not yet
            // entered the lock will see the stop and return null.
            setPlaybackStatus(PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    @Override
    public void setPlaybackStatus(int playbackStatus) {
        // Writes the static field, affecting every PlaybackModel instance.
        PLAYBACK_STATUS = playbackStatus;
    }

    @Override
    public void getLastErrorCode() {
    }

    @Override
    public void getLastErrorDesc() {
    }

    @Override
    public void startPlaybackByTime(String playbackUrl, long time) {
        if (!TextUtils.isEmpty(playbackUrl) && time >= 0) {
            Uri uri = Uri.parse(playbackUrl);
            CLog.d(TAG, "startPlaybackByTime()::uri:" + uri);
            CLog.d(TAG, "startPlaybackByTime()::time:" + time);
            try {
                synchronized (lock) {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = MediaPlayerFactory.createMediaPlayer(uri);
                        openHardDecode(mMediaPlayer);
                        mMediaPlayer.setMessageCallback(this);
                        // mSurfaceView is whatever the last startPlayback stored, so startPlayback
                        // must have run first for a view to be set.
                        mMediaPlayer.start(mSurfaceView);
                    } else {
                        mMediaPlayer.start(mSurfaceView, uri);
                        CLog.d(TAG, "startPlaybackByTime()::uri:" + uri);
                        mMediaPlayer.setPlayedTime(time, uri);
                    }
                    // Restarts the sampler, so its rate baseline starts again at 0.
                    startTimer();
                }
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                // Unlike startPlayback, each failure here shows its toast inside the catch block;
                // the URL and time checks above raise neither.
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                CLog.e(TAG, "startPlaybackByTime fail:" + e.toString());
                e.printStackTrace();
            } catch (PNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                CLog.e(TAG, "startPlaybackByTime fail:" + e.toString());
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                e.printStackTrace();
            } catch (DNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                CLog.e(TAG, "startPlaybackByTime fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                CLog.e(TAG, "startPlaybackByTime fail:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean pausePlayback() {
        boolean isSuccess = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                isSuccess = true;
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_pause_fail);
                CLog.e(TAG, "pausePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (PNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                showToast(mErrorCode, mErrorType, R.string.playback_pause_fail);
                CLog.e(TAG, "pausePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (DNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "R";
                showToast(mErrorCode, mErrorType, R.string.playback_pause_fail);
                CLog.e(TAG, "pausePlayback fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_pause_fail);
                CLog.e(TAG, "pausePlayback fail:" + e.toString());
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    public long getStreamLength() {
        // This local shadows the streamRate field: the player's getStreamRate value is returned as
        // the stream length, and 0 when there is no player.
        long streamRate = 0;
        if (mMediaPlayer != null) {
            streamRate = mMediaPlayer.getStreamRate();
        }
        return streamRate;
    }

    @Override
    public long getStreamRate() {
        // Returns the last per-period difference computed by the Timer task, or 0 before the first
        // tick.
        return streamRate;
    }

    @Override
    public void onMessageCallback(int messageId, int userId, int useData) {
        // Message ids not listed here are ignored.
        switch (messageId) {
            case MediaPlayer.START_PLAY_SUCCESS:
                // The analytics setting is applied only once the player reports a successful
                // start.
                openIntelligentAnalytics(mMediaPlayer);
                mPlaybackMessageCallback.onPlaybackSuccessMessage();
                break;
            case MediaPlayer.START_PLAY_FAILED:
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                break;
            case MediaPlayer.VODPLAYER_PLAY_END:

                // Playback end is reported as finished first, then code 3008 is shown with the
                // no-record message.
                mPlaybackMessageCallback.onPlaybackFinishedMessage();
                mErrorCode = 3008;
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_no_record);
                break;
            case MediaPlayer.DISPLAY_TIMEOUT:
                // The code is set before the fail callback, so both it and the toast use 2003.
                // The 258 case follows the same order.
                mErrorCode = 2003;
                mErrorType = "R";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                break;
            case 258:
                mErrorCode = 258;
                mErrorType = "R";
                mPlaybackMessageCallback.onPlaybackFailMessage(PlaybackConstans.PLAYBACK.FAIL, mErrorCode, mErrorDesc);
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                break;
        }
    }

    @Override
    public String capturePicture() {
        // Same helper as capturePictureOfRecent; the two differ only in the final argument, 2 here
        // and 1 there.
        return PlaybackCapturePicture.capturePicture(mMediaPlayer, mCameraInfo, mContext, 2);
    }

    @Override
    public boolean startRecord() {
        // False when no record helper was given; otherwise the helper gets the current camera info
        // and player, which may be null if playback never started.
        return mPlaybackRecord != null && mPlaybackRecord.startRecord(mCameraInfo, mMediaPlayer, mContext);
    }

    @Override
    public String stopRecord() {
        // Null when no record helper was given.
        return mPlaybackRecord == null ? null : mPlaybackRecord.stopRecord();
    }

    @Override
    public boolean startAudio() {
        boolean isSuccess = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.startAudio();
                isSuccess = true;
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                CLog.e(TAG, "startAudio fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                CLog.e(TAG, "startAudio:" + e.toString());
                e.printStackTrace();
            }
        }
        // Returns false when there is no player or starting audio threw.
        return isSuccess;
    }

    @Override
    public boolean stopAudio() {
        // True whenever a player exists; stopAudio is not wrapped in a try here.
        boolean isSuccess = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.stopAudio();
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public Calendar getOSDTime() {
        Calendar c = null;
        if (mMediaPlayer != null) {
            try {
                c = mMediaPlayer.getOSDTime();
            } catch (MediaPlayerException | PlayerException e) {
                CLog.e(TAG, "getOSDTime fail:" + e.toString());
                e.printStackTrace();
            }
        }
        return c;
    }

    @Override
    public void createSurfaceView(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.createViewSurface(holder);
            } catch (MediaPlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                CLog.e(TAG, "createSurfaceView fail:" + e.toString());
                e.printStackTrace();
            } catch (PlayerException e) {
                mErrorCode = e.getErrorCode();
                mErrorType = "P";
                showToast(mErrorCode, mErrorType, R.string.playback_fail);
                CLog.e(TAG, "createSurfaceView:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destorySurfaceView() {
        if (mMediaPlayer != null) {
            mMediaPlayer.destroyViewSurface();
        }
    }

    @Override
    public String capturePictureOfRecent() {
        return PlaybackCapturePicture.capturePicture(mMediaPlayer, mCameraInfo, mContext, 1);
    }

    @Override
    public void cancelCheckDisplayTimer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stopCheckDisplayTimer();
        }
    }

    @Override
    public int getDecodeType() {
        // Reads the mode from the player, and 0 when there is none.
        int decodeType = 0;
        if (mMediaPlayer != null) {
            decodeType = mMediaPlayer.getDecodeType();
        }
        return decodeType;
    }

}

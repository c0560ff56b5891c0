/*
 * Plays a local video file through the Player library onto a SurfaceHolder and reports progress to
 * an IVideoPlayCallBack. createSurfaceHolder gets the Player instance and a port and binds the
 * surface. startPlay opens and starts the file, and pause, resume, seek, sound, capture and
 * stopPlay all act on that same handle and port, which checkPlayer guards. Every path that frees
 * the port also sets it back to -1 and drops the handle, so createSurfaceHolder must run again
 * before another startPlay. Failures are recorded in an error code read through getErrorCode
 * rather than thrown, and the callback gets played time from a repeating timer, the first
 * displayed frame and the end of the file.
 */
package com.vallaren.file_plugin.video.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.vallaren.file_plugin.utils.SharePrefenceUtil;
import com.vallaren.file_plugin.utils.TimerUtil;
import com.vallaren.file_plugin.utils.VideoCaptureUtil;
import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.vallaren.file_plugin.video.bean.VideoPlayState;
import com.vallaren.file_plugin.video.bean.VideoSoundState;
import com.vallaren.file_plugin.video.model.intf.IVideoPlayCallBack;
import com.vallaren.file_plugin.video.model.intf.IVideoPlayModel;
import com.kilo.ecs.CLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 视频播放模块
 */
public class VideoPlayModel implements IVideoPlayModel, PlayerCallBack.PlayerPlayEndCB, PlayerCallBack.PlayerDisplayCB {

    private static final String TAG = "VideoPlayModel";

    /**
     * Port value meaning no port is held; checkPlayer, createSurfaceHolder and capture compare the
     * current port against it.
     */
    private static final int ERROR_PLAYER_PORT = -1;

    private Context mContext = null;
    private Player mPlayerHandle = null;

    /**
     * Same -1 value, used when resetting the port after it is freed and to detect a failed
     * file-length query in getFileTime.
     */
    private final int ERROR_VALUE = -1;
    /**
     * Port taken from the player in createSurfaceHolder; it is set back to -1 on every path that
     * frees it.
     */
    private int mPlayerPort = ERROR_VALUE;
    private VideoPlayState mPlayState = VideoPlayState.STOP;

    /**
     * Starts OFF; stopPlay reads it to decide whether closeSound must run before the port is
     * released.
     */
    private VideoSoundState mSoundState = VideoSoundState.OFF;
    private SurfaceHolder mSurfaceHolder = null; // 播放视频窗口
    // 错误代码
    private int mErrorCode = 0;
    // 错误描述
    private String mErrorDesc = "";
    // 是否是第一次显示
    private boolean mIsFirstDisplay = false;

    /**
     * Polls played time for the callback; resumeTimer creates it when it is absent and stopPlay
     * cancels and discards it.
     */
    private TimerUtil mTimer;
    private IVideoPlayCallBack mCallback = null;

    /**
     * The context is used for the preference read in startPlay and for capture; the callback may
     * be null, and every use of it checks for that.
     */
    public VideoPlayModel(Context context, IVideoPlayCallBack callBack) {
        mContext = context;
        mCallback = callBack;
    }

    private void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    private void setErrorDesc(String errorDesc) {
        this.mErrorDesc = errorDesc;
    }

    @Override
    public String getErrorDesc() {
        return this.mErrorDesc;
    }

    /**
     * Stores the surface and, when there is no handle, gets the Player instance and a port; a port
     * already held is reused rather than requested again. The window and display region are bound
     * only when both handle and port are valid, otherwise the surface is just kept for startPlay.
     */
    @Override
    public void createSurfaceHolder(SurfaceHolder surfaceHolder) {
        CLog.d(TAG, "createSurfaceHolder()");
        mSurfaceHolder = surfaceHolder;
        if (mPlayerHandle == null) {
            mPlayerHandle = Player.getInstance();
        }

        if (mPlayerHandle != null) {
            if (ERROR_PLAYER_PORT == mPlayerPort) {
                mPlayerPort = mPlayerHandle.getPort();
            }
        }
        CLog.d(TAG, "mPlayerHandle = " + mPlayerHandle + ", mPlayerPort =" + mPlayerPort);
        if ((mPlayerHandle != null) && (ERROR_PLAYER_PORT != mPlayerPort)) {
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, surfaceHolder);
            mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, surfaceHolder, 1);
        }
    }

    /**
     * Detaches the surface by passing null as window and display region, without freeing the port
     * or dropping the handle; mSurfaceHolder keeps its old value.
     */
    @Override
    public void destroySurfaceHolder() {
        if ((mPlayerHandle != null) && (checkPlayer())) {
            if (mPlayerHandle != null) {
                mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
                mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
            }
        }
    }

    /**
     * Runs in order: end callback, openFile, display callback, play, two private-data render
     * calls, transparency; it returns true only when the required steps succeed. A failure in
     * openFile, setDisplayCB, play or setWindowTransparency closes the file if it was opened,
     * frees the port and drops the handle. The two renderPrivateData failures only record the
     * error and playback continues.
     */
    @Override
    public boolean startPlay(String filePath) {
        boolean isSuccess = false;
        boolean startResult;
        if (mPlayerHandle == null) {
            return isSuccess;
        }

        // 验证窗口和播放地址不能为空
        if ((mSurfaceHolder == null) || (!mSurfaceHolder.getSurface().isValid()) ||
                (TextUtils.isEmpty(filePath))) {
            CLog.e(TAG, "startPlay():: mSurfaceHolder == null");
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
            // The input check also releases the port and handle, so a missing or invalid surface
            // or an empty path leaves the model needing createSurfaceHolder again.
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = ERROR_VALUE;
            mPlayerHandle = null;

            return isSuccess;
        }

        // Cleared so the first onDisplay of this file reports playSuccess again.
        mIsFirstDisplay = false;
        if (!checkPlayer()) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
        } else {
            // Registered before openFile so that onPlayEnd reaches this model for the file about
            // to be opened.
            mPlayerHandle.setFileEndCB(mPlayerPort, this);
            startResult = mPlayerHandle.openFile(mPlayerPort, filePath);
            if (!startResult) {
                setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                setErrorDesc("");
                mPlayerHandle.freePort(mPlayerPort);
                mPlayerPort = ERROR_VALUE;
                mPlayerHandle = null;

                return isSuccess;
            } else {
                // Attention: it only set the DISPLAY CallBack,not open the
                // STREAM CALLBACK
                if (!mPlayerHandle.setDisplayCB(mPlayerPort, this)) {
                    setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                    setErrorDesc("");
                    CLog.e(TAG, "startPlay():: setDisplayCB fail error is "
                            + mPlayerHandle.getLastError(mPlayerPort));

                    mPlayerHandle.closeFile(mPlayerPort);
                    mPlayerHandle.freePort(mPlayerPort);
                    mPlayerPort = ERROR_VALUE;
                    mPlayerHandle = null;

                    return isSuccess;
                }
                if (!mPlayerHandle.play(mPlayerPort, mSurfaceHolder)) {
                    setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                    setErrorDesc("");
                    CLog.e(TAG, "startPlay():: play fail error is " + mPlayerHandle.getLastError(mPlayerPort));
                    mPlayerHandle.closeFile(mPlayerPort);
                    mPlayerHandle.freePort(mPlayerPort);
                    mPlayerPort = ERROR_VALUE;
                    mPlayerHandle = null;

                    return isSuccess;
                } else {
                    // Reads a stored boolean under this key, false when unset, and passes it as 1
                    // or 0 to both renderPrivateData calls below.
                    boolean isOpenVmd = SharePrefenceUtil.getValue(mContext, "IS_OPEN_VMD_TAG", false);
                    startResult = mPlayerHandle.renderPrivateData(mPlayerPort,
                            1, isOpenVmd ? 1 : 0);

                    if (!startResult) {
                        setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                        setErrorDesc("");
                        CLog.e(TAG, "renderPrivateData code-1 ret:" + startResult);
                    }

                    startResult = mPlayerHandle.renderPrivateData(mPlayerPort,
                            2, isOpenVmd ? 1 : 0);
                    if (!startResult) {
                        setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                        setErrorDesc("");
                        CLog.e(TAG, "renderPrivateData code-1 ret:" + startResult);
                    }

                    if (!mPlayerHandle.setWindowTransparency(mPlayerPort, 1.0f)) {
                        setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                        setErrorDesc("");
                        CLog.e(TAG, "startPlay():: setWindowTransparency fail error is "
                                + mPlayerHandle.getLastError(mPlayerPort));
                        mPlayerHandle.closeFile(mPlayerPort);
                        mPlayerHandle.freePort(mPlayerPort);
                        mPlayerPort = ERROR_VALUE;
                        mPlayerHandle = null;
                        return false;
                    }

                    mPlayState = VideoPlayState.PLAY;
                    isSuccess = true;
                }
            }
        }

        return isSuccess;
    }

    /**
     * Cancels the timer first so no poll runs against a released port, turns sound off if it is
     * on, then removes the display callback, stops, closes the file and frees the port. If
     * checkPlayer fails, only the timer is stopped and the play state is left unchanged.
     */
    @Override
    public void stopPlay() {
        if (mPlayerHandle == null) {
            return;
        }

        if (mTimer != null) {
            mTimer.stopTime();
            mTimer = null;
        }

        if (checkPlayer()) {
            if (VideoSoundState.ON == getSoundState()) {
                closeSound();
            }

            mPlayerHandle.setDisplayCB(mPlayerPort, null);
            mPlayerHandle.stop(mPlayerPort);
            mPlayerHandle.closeFile(mPlayerPort);
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = ERROR_VALUE;
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
            mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
            mPlayerHandle = null;

            mPlayState = VideoPlayState.STOP;
        }
    }

    /**
     * The timer is cancelled before the pause call, so progress updates stop even when the pause
     * itself fails. This model passes 1 to pause and resumePlay passes 0 to continue.
     */
    @Override
    public boolean pausePlay() {
        boolean isSuccess = false;
        if (mPlayerHandle == null) {
            return isSuccess;
        }

        pauseTimer();
        if (!checkPlayer()) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
        } else {
            boolean isPauseSuccess = mPlayerHandle.pause(mPlayerPort, 1);
            if (!isPauseSuccess) {
                CLog.e(TAG, "pausePlay():: pause fail");
                setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                setErrorDesc("");
            } else {
                mPlayState = VideoPlayState.PAUSE;
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * The timer restarts before the pause is cleared, and resumeTimer creates a timer if stopPlay
     * or nothing has made one yet.
     */
    @Override
    public boolean resumePlay() {
        boolean isSuccess = false;
        if (mPlayerHandle == null) {
            return isSuccess;
        }

        resumeTimer();
        if (!checkPlayer()) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
        } else {
            boolean isPauseSuccess = mPlayerHandle.pause(mPlayerPort, 0);
            if (!isPauseSuccess) {
                CLog.e(TAG, "resumePlay():: resumePlay fail");
                setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                setErrorDesc("");
            } else {
                mPlayState = VideoPlayState.PLAY;
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 获取声音状态
     */
    @Override
    public VideoSoundState getSoundState() {
        return mSoundState;
    }

    /**
     * 打开声音
     */
    @Override
    public boolean openSound() {
        // Any failure leaves the state OFF, so getSoundState reports ON only after playSound has
        // succeeded.
        if (mPlayerHandle == null) {
            return false;
        }
        boolean isSuccess = false;
        if (!checkPlayer()) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
            mSoundState = VideoSoundState.OFF;
        } else {
            boolean isStartAudioSuccess = mPlayerHandle.playSound(mPlayerPort);

            if (!isStartAudioSuccess) {
                CLog.e(TAG, "startAudio():: startAudio fail");
                setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                setErrorDesc("");
                mSoundState = VideoSoundState.OFF;
            } else {
                mSoundState = VideoSoundState.ON;
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 关闭声音
     */
    @Override
    public boolean closeSound() {
        // stopSound takes no port. On failure the state stays ON, so a later stopPlay still calls
        // closeSound.
        if (mPlayerHandle == null) {
            return false;
        }
        boolean isSuccess = false;
        if (!checkPlayer()) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
            mSoundState = VideoSoundState.ON;
        } else {
            boolean isStopAudioSuccess = mPlayerHandle.stopSound();
            if (!isStopAudioSuccess) {
                CLog.e(TAG, "stopAudio():: stopAudio fail:" + mPlayerHandle.getLastError(mPlayerPort));
                setErrorCode(mPlayerHandle.getLastError(mPlayerPort));
                setErrorDesc("");
                mSoundState = VideoSoundState.ON;
            } else {
                mSoundState = VideoSoundState.OFF;
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 捕获图片
     */
    @Override
    public String capture(String picName) {
        // Returns the path produced by VideoCaptureUtil, or null when the context, name, handle or
        // port is missing; an empty result copies that utility's error code.
        String picThumbPath = null;
        if ((mContext == null) || (TextUtils.isEmpty(picName)) ||
                (mPlayerHandle == null) || (ERROR_PLAYER_PORT == mPlayerPort)) {
            setErrorCode(VideoConstant.PlayerError.PLAYER_PARAM_ERROR);
            setErrorDesc("");
            return picThumbPath;
        }

        picThumbPath = VideoCaptureUtil.capture(mPlayerHandle, mPlayerPort, picName, mContext);
        if (TextUtils.isEmpty(picThumbPath)) {
            setErrorCode(VideoCaptureUtil.getErrorCode());
            setErrorDesc("");
        }

        return picThumbPath;
    }

    /**
     * 恢复预览定时器
     */
    @Override
    public void resumeTimer() {
        if (mTimer == null) {
            mTimer = new TimerUtil();
        }
        // Without a handle the timer is created but not started, so no polling happens until a
        // later call finds a player.
        if (mPlayerHandle != null) {
            mTimer.startTime(new Runnable() {
                @Override
                public void run() {
                    int pos = mPlayerHandle.getPlayedTimeEx(mPlayerPort);
                    Log.d(TAG, "resumeTimer:: time = " + pos + "ms");
                    long totalTime = mPlayerHandle.getFileTime(mPlayerPort);//秒
                    Log.d(TAG, "resumeTimer:: totalTime = " + totalTime + "s");
                    // Played time is in milliseconds and file length in seconds, so the length is
                    // scaled by 1000; 30000 ms into a 120 s file gives 30000 / 120000 = 0.25, sent
                    // as 25. A length of 0 makes the float division yield Infinity, or NaN at
                    // position 0, instead of throwing.
                    float progress = (pos) / ((totalTime * 1000) * 1.0f);
                    if (mCallback != null) {
                        Log.d(TAG, "resumeTimer:: progress = " + progress);
                        mCallback.updatePlayedTimeAndProgress(pos, progress * 100);
                    }
                    // Each run hands 1000 to the timer before returning; the first run is started
                    // with a delay of 0.
                    mTimer.updataTime(1000);
                }
            }, 0);
        }
    }

    /**
     * 暂停预览定时器
     */
    @Override
    public void pauseTimer() {
        if (mTimer != null) {
            mTimer.cancelTime();
        }
    }

    /**
     * 根据百分比设置播放进度
     */
    @Override
    public void setPlayByPercent(int progress) {
        // Converts the percent to the fraction setPlayPos takes, so 40 becomes 0.4. The callback
        // gets the current played time and the requested percent even when the seek fails.
        if ((mPlayerHandle != null) && (checkPlayer())) {
            float pos = progress / 100.0f;
            boolean isSuccess = mPlayerHandle.setPlayPos(mPlayerPort, pos);
            Log.e(TAG, "mPlayerHandle.setPlayPos isSuccess = " + isSuccess);
            Log.e(TAG, "mPlayerHandle.setPlayPos" + mPlayerHandle.getLastError(mPlayerPort));
            if (mCallback != null) {
                int time = mPlayerHandle.getPlayedTimeEx(mPlayerPort);
                mCallback.updatePlayedTimeAndProgress(time, progress);
            }
            if (!isSuccess) {
                CLog.e(TAG, "setPlayByPercent() is fail");
                return;
            }

        }
    }

    /**
     * 开始定时获取已播放时间
     */
    @Override
    public void getPlayTime() {
        // Starts polling only when a handle and port exist; nothing is returned, and the time
        // arrives through the callback.
        if (checkPlayer()) {
            resumeTimer();
        }
    }

    /**
     * 获取视频时长
     */
    @Override
    public long getFileTime() {
        // Returns 0 both when there is no player and when the player reports -1, so callers see
        // one value for both cases; resumeTimer treats the same value as seconds.
        long fileTime = 0;
        if (mPlayerHandle == null) {
            return fileTime;
        }

        if (!checkPlayer()) {
            return fileTime;
        } else {
            fileTime = mPlayerHandle.getFileTime(mPlayerPort);
            if (ERROR_VALUE == fileTime) {
                CLog.e(TAG, "getFileTime():: fileTime is " + fileTime);
                return 0;
            } else {
                return fileTime;
            }
        }
    }

    /**
     * 获取当前播放状态
     */
    @Override
    public VideoPlayState getPlayState() {
        return mPlayState;
    }

    /**
     * Notifies the callback before the state becomes STOP. The handle and port stay in place, so
     * stopPlay is still needed to release them.
     */
    @Override
    public void onPlayEnd(int port) {
        if (mCallback != null) {
            mCallback.playEnd();
        }
        mPlayState = VideoPlayState.STOP;
    }

    /**
     * Shared guard for every playback call: true only when a handle exists and the port is not -1,
     * and it logs which of the two is missing.
     */
    private boolean checkPlayer() {
        boolean result = false;
        if (null == mPlayerHandle) {
            CLog.e(TAG, "checkPlayer():: mPlayerHandle is null");
        } else if (ERROR_PLAYER_PORT == mPlayerPort) {
            CLog.e(TAG, "checkPlayer():: ERROR_PLAYER_PORT is " + ERROR_PLAYER_PORT);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Only the first frame after each startPlay triggers playSuccess, because startPlay clears the
     * flag and this method sets it; the frame data itself is not used.
     */
    @Override
    public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                          int nReceaved) {
        if (!mIsFirstDisplay) {
            CLog.d(TAG, "first onDisplay");
            mIsFirstDisplay = true;
            if (mCallback != null) {
                mCallback.playSuccess();
            }
        }
    }
}

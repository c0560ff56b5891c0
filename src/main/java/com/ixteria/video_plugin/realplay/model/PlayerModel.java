/*
 * Holds at most one player port at a time in mPlayerPort, which is -1 whenever no port is held;
 * most operations check it first and fail or do nothing at -1. The expected order is startPlayer,
 * then processStreamHeader when the header arrives, then repeated processStreamData, and
 * stopPlayer last. Surface callbacks may move drawing to another SurfaceHolder in between. Each
 * failure overwrites mErrorCode, which keeps the last failure code. The port field is volatile so
 * that a thread feeding data sees the reset done by stopPlayer.
 */
package com.ixteria.video_plugin.realplay.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.view.customviews.CustomRect;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;
import com.ixteria.video_plugin.utils.VideoCaptureUtil;
import com.ixteria.video_plugin.utils.VideoRecordUtil;
import com.kilo.ecs.CLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 播放库模块：一个播放端口。startPlayer 申请端口，码流头到达后 processStreamHeader 打开码流并在
 * surface 上播放，码流数据由 processStreamData 送入；显示回调交给构造时传入的对象（首帧即播放成功）。
 * 抓图、本地录像（预录回调数据写入录像文件）、声音、电子放大都作用于当前端口。
 * Error codes: the player's last error, 3001 no port, or those of VideoCaptureUtil/VideoRecordUtil.
 */
public class PlayerModel {
    private static final String TAG = "PlayerModel";
    /**
     * Buffer size passed to openStream: 2 * 1024 * 1024 = 2097152 bytes.
     */
    private static final int STREAM_BUF_SIZE = 2 * 1024 * 1024;
    /**
     * processStreamData tries inputData at most 10 times, 10 ms apart, so one packet waits about
     * 100 ms at most before it is dropped.
     */
    private static final int INPUT_RETRY = 10;

    private final Context mContext;
    private final PlayerCallBack.PlayerDisplayCB mDisplayCB;
    private final Player mPlayer = Player.getInstance();
    private final VideoRecordUtil mVideoRecordUtil = new VideoRecordUtil();
    private volatile int mPlayerPort = -1;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mIsSoundOpen = false;
    private int mErrorCode = 0;

    public PlayerModel(Context context, PlayerCallBack.PlayerDisplayCB displayCB) {
        mContext = context;
        mDisplayCB = displayCB;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Always returns an empty string; only the code describes a failure.
     */
    public String getErrorDesc() {
        return "";
    }

    public int getPlayerPort() {
        return mPlayerPort;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    /** 申请播放端口并设置实时流模式与显示回调 */
    public boolean startPlayer() {
        int port = mPlayer.getPort();
        if (-1 == port) {
            // getLastError is asked with port -1 here, since no port was obtained.
            mErrorCode = mPlayer.getLastError(port);
            return false;
        }
        // Stream mode 0 and the display callback are set before any data arrives. If either call
        // fails, the port is freed again and mPlayerPort stays -1.
        if (!mPlayer.setStreamOpenMode(port, 0) || !mPlayer.setDisplayCB(port, mDisplayCB)) {
            mErrorCode = mPlayer.getLastError(port);
            mPlayer.freePort(port);
            return false;
        }
        mPlayerPort = port;
        return true;
    }

    /** 停止播放并释放端口；没有端口时返回false */
    public boolean stopPlayer() {
        int port = mPlayerPort;
        if (-1 == port) {
            return false;
        }
        // The field is cleared before teardown, so a running processStreamData loop stops retrying
        // and other calls see no port while it is freed.
        mPlayerPort = -1;
        mPlayer.stop(port);
        // Hardware decoding (decoder type 1) is switched off before the stream is closed.
        if (mPlayer.getDecoderType(port) == 1) {
            mPlayer.setHardDecode(port, 0);
        }
        // Sound is stopped only when this model started it, as recorded in mIsSoundOpen.
        if (mIsSoundOpen) {
            stopAudio();
        }
        mPlayer.closeStream(port);
        return mPlayer.freePort(port);
    }

    /** 打开码流（码流头）并开始在当前surface上播放；硬解码按设置（VIDEO_DECODE_TYPE 1）开启 */
    public boolean processStreamHeader(byte[] data, int length) {
        int port = mPlayerPort;
        if (-1 == port) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            return false;
        }
        // A failed open leaves the port held; stopPlayer is still needed to free it.
        if (!mPlayer.openStream(port, data, length, STREAM_BUF_SIZE)) {
            mErrorCode = mPlayer.getLastError(port);
            return false;
        }
        // A failed switch to hardware decoding is only logged, and playback goes on.
        if (SharePrefenceUtil.getValue(mContext, "VIDEO_DECODE_TYPE", 0) == 1 && !mPlayer.setHardDecode(port, 1)) {
            CLog.e(TAG, "processStreamHeader()::setHardDecode fail");
        }
        // The surface is set as window 0 before play. If play fails, the stream is closed but the
        // port stays held.
        mPlayer.setVideoWindow(port, 0, mSurfaceHolder);
        if (!mPlayer.play(port, mSurfaceHolder)) {
            mErrorCode = mPlayer.getLastError(port);
            mPlayer.closeStream(port);
            return false;
        }
        return true;
    }

    /** 送入码流数据；缓冲区满时稍后重试 */
    public void processStreamData(byte[] data, int length) {
        // The loop also ends when mPlayerPort becomes -1. After 10 failed tries the data is
        // dropped and no error code is set.
        for (int i = 0; i < INPUT_RETRY && -1 != mPlayerPort; i++) {
            if (mPlayer.inputData(mPlayerPort, data, length)) {
                return;
            }
            SystemClock.sleep(10);
        }
    }

    /** 保存码流头（录像用） */
    public void inPutHeader(byte[] data) {
        mVideoRecordUtil.inPutHeader(data);
    }

    /** 录像数据写入录像文件 */
    public void inPutStream(byte[] data, int length) {
        mVideoRecordUtil.inPutStream(data, length);
    }

    public boolean isHardDecode() {
        return -1 != mPlayerPort && mPlayer.getDecoderType(mPlayerPort) == 1;
    }

    /** surface 可用：playing 时播放库画到新的 surface 上 */
    public void surfaceCreate(SurfaceHolder holder, boolean playing) {
        // The holder is stored even when not playing, so a later processStreamHeader draws on it.
        mSurfaceHolder = holder;
        if (playing && -1 != mPlayerPort) {
            mPlayer.setVideoWindow(mPlayerPort, 0, holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format) {
        // A changed surface is handled like a new one while playing.
        surfaceCreate(holder, true);
    }

    /** surface 销毁：播放库不再画（holder保留以便恢复） */
    public void surfaceDestroyed() {
        if (-1 != mPlayerPort) {
            // Window 0 is set to null so the player stops drawing to the destroyed surface.
            mPlayer.setVideoWindow(mPlayerPort, 0, null);
        }
    }

    public boolean startAudio() {
        // The flag records whether this model started sound; stopAudio and stopPlayer check it.
        mIsSoundOpen = -1 != mPlayerPort && mPlayer.playSound(mPlayerPort);
        return mIsSoundOpen;
    }

    /** 只关闭本端口开启的声音 */
    public boolean stopAudio() {
        // stopSound takes no port, so it is called only when the flag is set. The flag is cleared
        // even when stopping fails.
        boolean ret = mIsSoundOpen && mPlayer.stopSound();
        mIsSoundOpen = false;
        return ret;
    }

    public void setPlayerAlph(float alph) {
        if (-1 != mPlayerPort) {
            mPlayer.setWindowTransparency(mPlayerPort, alph);
        }
    }

    /** 智能信息（私有数据 1、2）按设置 IS_OPEN_VMD_TAG 显示或隐藏 */
    public void setRenderPrivateData() {
        int port = mPlayerPort;
        if (-1 != port) {
            // The setting becomes 1 (show) or 0 (hide) and is applied to private data types 1 and
            // 2 alike.
            int open = SharePrefenceUtil.getValue(mContext, "IS_OPEN_VMD_TAG", false) ? 1 : 0;
            mPlayer.renderPrivateData(port, 1, open);
            mPlayer.renderPrivateData(port, 2, open);
        }
    }

    /** 抓图，返回缩略图路径，失败返回"" */
    public String capture(Context context, String cameraNameOrID, boolean isRecent) {
        // The port is passed as it is, including -1. When the returned path is empty, the helper's
        // error code is kept.
        String path = VideoCaptureUtil.capture(mPlayer, mPlayerPort, cameraNameOrID, context, isRecent);
        if (TextUtils.isEmpty(path)) {
            mErrorCode = VideoCaptureUtil.getErrorCode();
        }
        return path;
    }

    /** 开始录像：建立录像文件后打开预录，预录数据由 callBack 交回 inPutStream */
    public boolean startRecord(Context context, String cameraName, PlayerCallBack.PlayerPreRecordCB callBack) {
        if (-1 == mPlayerPort) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            return false;
        }
        // The record file is created first. If pre-record setup then fails, the recording is
        // stopped again so it does not stay open.
        if (!mVideoRecordUtil.startRecord(mPlayer, mPlayerPort, cameraName, context)) {
            mErrorCode = mVideoRecordUtil.getErrorCode();
            return false;
        }
        if (!mPlayer.setPreRecordCallBack(mPlayerPort, callBack) || !mPlayer.setPreRecordFlag(mPlayerPort, true)) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            mVideoRecordUtil.stopRecord();
            return false;
        }
        return true;
    }

    /** 停止录像，返回录像缩略图路径，失败返回"" */
    public String stopRecord() {
        if (-1 != mPlayerPort) {
            // Pre-record is switched off and the callback detached before the record file is
            // closed.
            mPlayer.setPreRecordFlag(mPlayerPort, false);
            mPlayer.setPreRecordCallBack(mPlayerPort, null);
        }
        String path = mVideoRecordUtil.stopRecord();
        if (TextUtils.isEmpty(path)) {
            mErrorCode = mVideoRecordUtil.getErrorCode();
        }
        return path;
    }

    /**
     * 电子放大：zoomRect 是整幅画面在视图 maxRect 中放大后的位置，显示其中落在视图内的那部分画面；
     * enable 为 false 时恢复整幅画面。
     */
    public boolean startDigitalZoom(boolean enable, CustomRect maxRect, CustomRect zoomRect) {
        int port = mPlayerPort;
        if (-1 == port) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            return false;
        }
        Player.MPRect region = null;
        if (enable) {
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            // Checked before the division below, so a zero or negative zoom width or height never
            // reaches it.
            if (maxRect == null || zoomRect == null || zoomRect.getWidth() <= 0 || zoomRect.getHeight() <= 0) {
                mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
                return false;
            }
            if (!mPlayer.getPictureSize(port, width, height)) {
                mErrorCode = mPlayer.getLastError(port);
                return false;
            }
            region = new Player.MPRect();
            // Each view edge is mapped to picture pixels: its offset from the zoomed picture's
            // edge, as a fraction of the zoomed size, times the picture size. E.g. a 1920-wide
            // picture, view 0..1000 and zoomed picture -500..1500 give left (0+500)/2000*1920 =
            // 480 and right (1000+500)/2000*1920 = 1440.
            region.left = (int) ((maxRect.getLeft() - zoomRect.getLeft()) / zoomRect.getWidth() * width.value);
            region.top = (int) ((maxRect.getTop() - zoomRect.getTop()) / zoomRect.getHeight() * height.value);
            region.right = (int) ((maxRect.getRight() - zoomRect.getLeft()) / zoomRect.getWidth() * width.value);
            region.bottom = (int) ((maxRect.getBottom() - zoomRect.getTop()) / zoomRect.getHeight() * height.value);
        }
        // When enable is false, the region is null and the flag is 0, which turns the region off
        // for window 0 and shows the whole picture.
        if (!mPlayer.setDisplayRegion(port, 0, region, mSurfaceHolder, enable ? 1 : 0)) {
            mErrorCode = mPlayer.getLastError(port);
            return false;
        }
        return true;
    }

    /** 设置中的默认画质（VIDEO_QUALITY_TYPE：0高清 1标清 2流畅，默认1） */
    public StreamTypeEnum getSPMode() {
        // Any value other than 0 or 2 gives NORMAL, not just 1.
        switch (SharePrefenceUtil.getValue(mContext, "VIDEO_QUALITY_TYPE", 1)) {
            case 0:
                return StreamTypeEnum.HIGH;
            case 2:
                return StreamTypeEnum.FLUENT;
            default:
                return StreamTypeEnum.NORMAL;
        }
    }
}

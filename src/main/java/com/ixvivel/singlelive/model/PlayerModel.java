/*
 * Plays a live stream fed by the RTSP client and exposes sound, local recording and snapshot
 * actions through a PlayerModelCallback. RTSP data arrives in onDataCallBack. A type-1 block goes
 * to initPlayer, which tears down any earlier port and opens a new one on the SurfaceHolder; a
 * type-2 block goes to inputData on that port. The open port number in mPlayerPort is shared
 * state: -1 means nothing is open, and the sound, stop and decoder queries check it. When
 * recording is on, the player hands pre-record data to onPreRecord, which passes it to
 * VideoRecordUtil while mIsRecording is set.
 */
package com.ixvivel.singlelive.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ixvivel.singlelive.model.intrf.PlayerModelCallback;
import com.ixvivel.singlelive.utils.VideoCaptureUtil;
import com.ixvivel.singlelive.utils.VideoRecordUtil;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
import com.kilo.ecs.CLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class PlayerModel implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB,
        PlayerCallBack.PlayerPreRecordCB {
    private static final String TAG = "PlayerModel";
    private Player mPlayerHandler = null;
    /**
     * Holds -1 when no port is open; stopPlayer resets it to -1 after freeing the port.
     */
    private int mPlayerPort = -1;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mIsUseHardDecodeFirst = false;
    private PlayerModelCallback mPlayerModelCallback;
    private boolean mIsOpenVMD = false;
    /**
     * Set back to true by every successful initPlayer, so displaySuccess fires once per opened
     * stream.
     */
    private boolean mIsFirstFrame = true;
    private VideoRecordUtil mVideoRecordUtil;
    /**
     * Gates onPreRecord; startRecord sets it and stopRecord clears it.
     */
    private boolean mIsRecording;

    /**
     * 构造函数
     *
     * @param surfaceHolder 播放控件
     */
    public PlayerModel(SurfaceHolder surfaceHolder,
                       PlayerModelCallback callback,
                       boolean isHardDecode,
                       boolean isOpenVMD) {
        mPlayerModelCallback = callback;
        mPlayerHandler = Player.getInstance();
        mSurfaceHolder = surfaceHolder;
        mIsUseHardDecodeFirst = isHardDecode;
        mVideoRecordUtil = new VideoRecordUtil();
        mIsOpenVMD = isOpenVMD;
    }


    @Override
    public void onDataCallBack(int handle, final int dataType, final byte[] data, final int length, int timeStamp, int packetNo, int useId) {
        // Only the data type, buffer and length are used; the handle, timestamp, packet number and
        // user ID are ignored.
        handleDataCallBack(dataType, data, length);
    }

    @Override
    public void onMessageCallBack(int handle, int msgType, int arg1, int arg2, int arg3) {
        CLog.d(TAG, "onMessageCallBack():: i is  " + handle);
    }

    @Override
    public void onDisplay(int port, byte[] data, int size, int width, int height, int timeStamp, int frameType, int reserved) {
        if (null != mPlayerModelCallback) {
            // The first decoded frame after an open sets the window transparency again and reports
            // displaySuccess. Later frames do nothing.
            if (mIsFirstFrame) {
                mIsFirstFrame = false;
                CLog.e(TAG, "onDisplay Is run");
                boolean rej = mPlayerHandler.setWindowTransparency(mPlayerPort, 1.0f);
                if (!rej) {
                    CLog.e(TAG, "initPlayer():: setWindowTransparency is " + rej);
                }

                mPlayerModelCallback.displaySuccess();
            }


        }
    }

    /**
     * Opens a play port for a stream header and returns true only if every required step succeeds.
     * It calls stopPlayer first, so a repeated header replaces the previous port rather than
     * leaking it. A failure in setStreamOpenMode, setDisplayCB, openStream or play frees the new
     * port and returns false.
     */
    public boolean initPlayer(byte[] data, int len) {
        boolean result = false;
        if (null == mPlayerHandler) {
            return result;
        }
        //step 1：申请播放端口
        stopPlayer();
        mPlayerPort = mPlayerHandler.getPort();
        if (-1 == mPlayerPort) {
            return result;
        }

        //step 2：选择拉流模式
        boolean rej = mPlayerHandler.setStreamOpenMode(mPlayerPort, 0);
        // Each failing step frees the port it just took before returning false, so a failed open
        // does not hold a port.
        if (!rej) {
            rej = mPlayerHandler.freePort(mPlayerPort);
            return result;
        }

        //step 3：播放控件
        mPlayerHandler.setVideoWindow(mPlayerPort, 0, mSurfaceHolder);
        mPlayerHandler.setDisplayRegion(mPlayerPort, 0, null, mSurfaceHolder, 1);

        //step 4：设置解码显示回调
        rej = mPlayerHandler.setDisplayCB(mPlayerPort, this);
        if (!rej) {
            rej = mPlayerHandler.freePort(mPlayerPort);
            return result;
        }

        //step 5：打开码流
        rej = mPlayerHandler.openStream(mPlayerPort, data, len, 2097152);
        if (!rej) {
            rej = mPlayerHandler.freePort(mPlayerPort);
            return result;
        }
        // A hard-decode failure is only logged; playback continues with the player's default
        // decoder.
        if (mIsUseHardDecodeFirst) {
            rej = mPlayerHandler.setHardDecode(mPlayerPort, 1);
            if (!rej) {
                CLog.e(TAG, "initPlayer setHardDecode fail");
            }
        }
        //step 6：开始播放
        rej = mPlayerHandler.play(mPlayerPort, mSurfaceHolder);
        if (!rej) {
            rej = mPlayerHandler.freePort(mPlayerPort);
            return result;
        }

        // The VMD setting sends render flags for private data types 1 and 2 together. For example,
        // isOpenVMD true sends (port, 1, 1) and (port, 2, 1), and false sends the same types with
        // 0.
        if (mIsOpenVMD) {
            //设置渲染私有数据类型
            mPlayerHandler.renderPrivateData(mPlayerPort, 1, 1);
            mPlayerHandler.renderPrivateData(mPlayerPort, 2, 1);
        } else {
            //设置渲染私有数据类型
            mPlayerHandler.renderPrivateData(mPlayerPort, 1, 0);
            mPlayerHandler.renderPrivateData(mPlayerPort, 2, 0);
        }
        rej = mPlayerHandler.setWindowTransparency(mPlayerPort, 1.0f);
        if (!rej) {
            CLog.e(TAG, "initPlayer():: setWindowTransparency is " + rej);
        }
        // Re-arms the first-frame hook in onDisplay for this new stream.
        mIsFirstFrame = true;

        result = true;
        return result;
    }

    /**
     * stop player
     */
    public boolean stopPlayer() {
        // Returns false only when there is no handler or no open port. Failures of stop,
        // closeStream or freePort are logged but still return true. The order is: stop playback,
        // turn off hard decoding, close the stream, free the port, then detach the window and
        // display region.
        boolean result = false;
        boolean ret = checkPlayerHandler();
        if (ret) {
            //停止播放
            boolean rej = mPlayerHandler.stop(mPlayerPort);
            if (!rej) {
                CLog.e(TAG, "stopPlayer()::stop port ErrorCode is " + mPlayerHandler.getLastError(mPlayerPort));
            }
            //停止硬解码
            int hardCode = mPlayerHandler.getDecoderType(mPlayerPort);
            //关闭硬解
            if (hardCode == 1) {
                // Hard decoding is switched off only when the decoder type reports 1, the same
                // value isUseHardDecord checks.
                mPlayerHandler.setHardDecode(mPlayerPort, 0);
            }
            //关闭码流
            boolean rek = mPlayerHandler.closeStream(mPlayerPort);
            if (!rek) {
                CLog.e(TAG, "stopPlayer()::closeStream ErrorCode is " + mPlayerHandler.getLastError(mPlayerPort));
            }
            //释放播放端口
            boolean reh = mPlayerHandler.freePort(mPlayerPort);
            if (!reh) {
                CLog.e(TAG, "stopPlayer()::freePort ErrorCode is " + mPlayerHandler.getLastError(mPlayerPort));
            }
            // Marks the model as having no port, so later sound, decoder and stop calls become
            // no-ops until the next initPlayer.
            mPlayerPort = -1;
            //设置播放窗口为空
            mPlayerHandler.setVideoWindow(mPlayerPort, 0, null);
            //清空播放控件，置空surfaceholder
            mPlayerHandler.setDisplayRegion(mPlayerPort, 0, null, null, 1);
            result = true;
        }
        return result;
    }


    public boolean isUseHardDecord() {
        boolean result = true;
        // Returns true only with a handler, an open port and a decoder type of exactly 1; any
        // other case returns false.
        if (null != mPlayerHandler && mPlayerPort != -1) {
            int type = mPlayerHandler.getDecoderType(mPlayerPort);
            if (type != 1) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private void handleDataCallBack(int dataType, byte[] data, int len) {
        // Type 1 is treated as a stream header and reopens the player. Type 2 is fed as stream
        // data. Every other type is dropped.
        switch (dataType) {
            case 1:
                processStreamHeader(data, len);
                // The header also goes to the recorder after the player is reopened, so a
                // recording started later can use it.
                if (mVideoRecordUtil != null) {
                    mVideoRecordUtil.inPutHeader(data);
                }
                break;
            case 2:
                inputDataToPlayerSDK(data, len);
                break;
            default:
                break;
        }
    }

    /**
     * 处理流头数据
     */
    public boolean processStreamHeader(byte[] data, int len) {
        return initPlayer(data, len);
    }

    /***
     * 输出数据到播放器SDK
     */
    public void inputDataToPlayerSDK(byte[] data, int len) {
        // Null or zero-length data is logged and dropped before it reaches the player.
        if (data == null || len == 0) {
            CLog.e(TAG, "inputDataToPlayerSDK()::Stream data is null or len is 0");
            return;
        }
        if (null != mPlayerHandler) {
            boolean ret = mPlayerHandler.inputData(mPlayerPort, data, len);
            // When inputData returns false, this chunk is not resent; the 10 ms sleep blocks the
            // calling thread before the next chunk arrives.
            if (!ret) { // 数组缓冲区满
                SystemClock.sleep(10);
            }
        }
    }

    /**
     * 校验播放器handle
     */
    private boolean checkPlayerHandler() {
        return null != mPlayerHandler && -1 != mPlayerPort;
    }

    public void openSound() {
        if (null == mPlayerHandler || -1 == mPlayerPort) {
            return;
        }
        boolean ret = mPlayerHandler.playSound(mPlayerPort);
        if (null != mPlayerModelCallback) {
            if (ret) {
                mPlayerModelCallback.startSoundSuccess();
            } else {
                mPlayerModelCallback.startSoundFail();
            }
        }
    }

    public void closeSound() {
        if (null == mPlayerHandler || -1 == mPlayerPort) {
            return;
        }
        boolean ret = mPlayerHandler.stopSound();
        if (null != mPlayerModelCallback) {
            if (ret) {
                mPlayerModelCallback.stopSoundSuccess();
            } else {
                mPlayerModelCallback.stopSoundFail();
            }
        }
    }

    /***
     * 启动本地录像
     */
    public void startRecord(String name, Context context) {
        if (mPlayerHandler == null) {
            return;
        }
        // The pre-record flag and callback are set on the current port, which makes the player
        // deliver data to onPreRecord. Either failure reports startRecordFail and leaves
        // mIsRecording unchanged.
        boolean ret = mPlayerHandler.setPreRecordFlag(mPlayerPort, true);
        if (!ret) {
            mPlayerModelCallback.startRecordFail();
            return;
        }
        ret = mPlayerHandler.setPreRecordCallBack(mPlayerPort, this);
        if (!ret) {
            mPlayerModelCallback.startRecordFail();
            return;
        }
        // Set before VideoRecordUtil.startRecord, so onPreRecord can forward data as soon as the
        // recorder accepts it.
        mIsRecording = true;
        if (mVideoRecordUtil != null) {
            ret = mVideoRecordUtil.startRecord(mPlayerHandler, mPlayerPort, name, context);
            if (null != mPlayerModelCallback) {
                if (!ret) {
                    mPlayerModelCallback.startRecordFail();
                    CLog.e(TAG, "startRecord fail");
                } else {
                    mPlayerModelCallback.startRecordSuccess();
                }
            }
        }
    }

    /***
     * 关闭本地录像
     */
    public void stopRecord() {
        // Cleared first, so any onPreRecord arriving during teardown drops its data instead of
        // writing to a stopped recorder.
        mIsRecording = false;
        if (mVideoRecordUtil != null) {
            mPlayerHandler.setPreRecordFlag(mPlayerPort, false);
            mPlayerHandler.setPreRecordCallBack(mPlayerPort, null);
            String path = mVideoRecordUtil.stopRecord();
            // Success is reported only when the recorder returns a non-empty path; otherwise no
            // stop callback is sent.
            if (null != mPlayerModelCallback && !TextUtils.isEmpty(path)) {
                mPlayerModelCallback.stopRecordSuccess(path);
            }
        }
    }

    public void startCapture(String name, Context context) {
        // Only a non-empty path triggers captureSuccess; there is no failure callback for a
        // snapshot.
        String path = VideoCaptureUtil.capture(mPlayerHandler, mPlayerPort, name, context);
        if (null != mPlayerModelCallback && !TextUtils.isEmpty(path)) {
            mPlayerModelCallback.captureSuccess(path);
        }
    }

    @Override
    public void onPreRecord(int port, byte[] data, int length) {
        // Forwards data only while recording is flagged, even though the player may still call
        // back.
        if (mIsRecording && mVideoRecordUtil != null) {
            mVideoRecordUtil.inPutStream(data, length);
        }
    }
}

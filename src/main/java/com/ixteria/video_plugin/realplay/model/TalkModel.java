/*
 * Runs a two-way audio talk session with a device through the talk client SDK and an audio stream
 * manager. startTalk builds call details from the server and camera info, logs in, starts the
 * call, then starts microphone capture and playback at a sample rate chosen from the device's
 * encode type. Captured PCM goes from the audio manager callback into the SDK, and PCM delivered
 * by the SDK goes into the audio manager. Failures set errorCode and reset errorDesc for the
 * caller to read, and stopTalk ends the call, capture, playback and login.
 */
package com.ixteria.video_plugin.realplay.model;

import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.bean.CameraDetailInformation;
import com.ixteria.video_plugin.realplay.bean.TalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkLoginInfo;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.dalsabex.mcrsdk.talk.TalkErrorListener;
import com.dalsabex.mcrsdk.talk.TalkPCMDataLister;
import com.dalsabex.mcrsdk.talk.module.AudioStreamManager;
import com.dalsabex.mcrsdk.talk.module.GatherParams;
import com.kilo.ecs.CLog;

public class TalkModel {
    private static final String TAG = "TalkModel";
    //引用父类
    private RealPlayModel mRealPlayModel = null;

    private int errorCode = 0;

    private String errorDesc = "";

    private TalkClientSDK mTalkClientSDK = null;

    private TalkErrorListener mTalkErrorListener = new TalkErrorListener() {
        @Override
        public void onTalkErrorListener(int errorCode, String describe, long pUser) {
            CLog.d(TAG, "onTalkPCMDataListener() errorCode:" + errorCode + " describe:" + describe);
        }
    };

    private AudioStreamManager mAudioStreamManager = null;

    /**
     * Forwards PCM delivered by the SDK to the audio manager; this listener is registered in
     * startAudioTalk before the call starts.
     */
    private TalkPCMDataLister mTalkPCMDataLister = new TalkPCMDataLister() {
        @Override
        public void onTalkPCMDataListener(byte[] data, int len, long pUser) {

            mAudioStreamManager.inputPCMData(data, len);
        }
    };


    /**
     * Passes captured microphone PCM to the SDK; it is installed on the audio manager before
     * startGather, so captured audio is routed to the SDK once capture starts.
     */
    private AudioStreamManager.AudioCallBack mAudioCallBack = new AudioStreamManager.AudioCallBack() {
        @Override
        public void onPCMData(byte[] data, int length) {
            mTalkClientSDK.inputAudioData(data, length);
        }
    };

    /**
     * Both callbacks dereference mTalkClientSDK and mAudioStreamManager, so these must be set
     * here, before any listener is registered.
     */
    public TalkModel(RealPlayModel realPlayModel) {
        mRealPlayModel = realPlayModel;

        mTalkClientSDK = TalkClientSDK.getInstance();

        mAudioStreamManager = AudioStreamManager.getInstance();

    }

    /**
     * 设置错误码
     *
     * @param code
     **/
    private void setErrorCode(int code) {
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }


    /**
     * 设置错误描述
     *
     * @param desc
     **/

    private void setErrorDesc(String desc) {
        errorDesc = desc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * 开始对讲
     **/

    public boolean startTalk(ServerInfo serverInfo, CameraDetailInformation cameraDetailInfo) {
        // Each built object is checked before login, and any null yields PLAYER_PARAM_ERROR. A
        // login failure returns without teardown, while a failure after login stops the call and
        // logs out. Returns true only when login, call start, capture and playback all succeed.
        if (serverInfo == null || cameraDetailInfo == null) {
            errorCode = VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return false;
        }

        // Null when the server has no talk address or the camera has no detail info.
        TalkCallInfo talkInfo = getTalkInfo(serverInfo, cameraDetailInfo);
        if (null == talkInfo) {
            errorCode = VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return false;
        }

        SDKTalkLoginInfo sdkTalkLoginInfo = getSDKTalkLoginInfo(talkInfo);
        if (sdkTalkLoginInfo == null) {
            errorCode = VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return false;
        }

        SDKTalkCallInfo sdkTalkCallInfo = getSDKTalkCallInfo(talkInfo);
        if (sdkTalkCallInfo == null) {
            errorCode = VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return false;
        }

        boolean ret = login(sdkTalkLoginInfo);
        if (!ret) {
            CLog.i(TAG, "startTalk error. login fail.");
            return false;
        }

        // stopAudioTalk stops the SDK call and both capture and playback even if some never
        // started, so it covers a failure at any step of startAudioTalk.
        ret = startAudioTalk(sdkTalkCallInfo);
        if (!ret) {
            stopAudioTalk();
            logout();
            CLog.i(TAG, "startTalk error.");
            return false;
        }
        return true;
    }

    /**
     * 获取对讲信息
     *
     * @param serverInfo
     * @param cameraDetailInfo
     **/
    private TalkCallInfo getTalkInfo(ServerInfo serverInfo, CameraDetailInformation cameraDetailInfo) {

        TalkCallInfo talkInfo = null;
        // Only the talk address and camera detail are null-checked; port and session ID are copied
        // as they are.
        if (serverInfo != null && serverInfo.getMagTalkAddr() != null
                && cameraDetailInfo != null && cameraDetailInfo.getCameraDetailInfo() != null) {
            talkInfo = new TalkCallInfo();
            talkInfo.servIP = serverInfo.getMagTalkAddr();
            talkInfo.servPort = serverInfo.getMagTalkPort();
            // The session ID serves as the caller's user ID, and the camera's device ID as the
            // callee.
            talkInfo.userID = serverInfo.getSessionID();
            talkInfo.toUserID = cameraDetailInfo.getCameraDetailInfo().getDeviceId();
        }

        return talkInfo;
    }

    private SDKTalkLoginInfo getSDKTalkLoginInfo(TalkCallInfo talkInfo) {
        SDKTalkLoginInfo sdkLoginInfo = null;

        if (null == talkInfo) {
            CLog.d(TAG, "getSDKTalkLoginInfo() talkInfo == null");
            return null;
        }

        sdkLoginInfo = new SDKTalkLoginInfo();
        // puid and userID both take the session ID.
        sdkLoginInfo.puid = talkInfo.userID;
        sdkLoginInfo.servIP = talkInfo.servIP;
        sdkLoginInfo.servPort = talkInfo.servPort;
        sdkLoginInfo.userID = talkInfo.userID;
        sdkLoginInfo.password = "12345";
        sdkLoginInfo.type = 1;
        sdkLoginInfo.codecType = 2;
        return sdkLoginInfo;
    }


    private SDKTalkCallInfo getSDKTalkCallInfo(TalkCallInfo talkInfo) {

        SDKTalkCallInfo sdkTalkCallInfo = null;
        if (null == talkInfo) {
            CLog.d(TAG, "getSDKTalkCallInfo() talkInfo == null");
            return null;
        }

        sdkTalkCallInfo = new SDKTalkCallInfo();
        sdkTalkCallInfo.fromUserID = talkInfo.userID;
        sdkTalkCallInfo.toUserID = talkInfo.toUserID;
        // The device index code reuses the camera's device ID, the same value as toUserID.
        sdkTalkCallInfo.deviceIndexCode = talkInfo.toUserID;
        sdkTalkCallInfo.deviceType = 30000;
        sdkTalkCallInfo.channelNum = 1;

        return sdkTalkCallInfo;
    }

    /**
     * Registers the error listener, then logs in; a failure at either step copies the SDK's own
     * error code into errorCode.
     */
    private boolean login(SDKTalkLoginInfo sdkLoginInfo) {
        CLog.d(TAG, "login()");
        if (null == sdkLoginInfo) {
            CLog.d(TAG, "login() sdkLoginInfo == null");

            errorCode = VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return false;
        }

        boolean bRet = mTalkClientSDK.addTalkErrorListener(mTalkErrorListener);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "login()  mTalkClientSDK addTalkErrorListener fail" + mTalkClientSDK.getErrorCode());

            return false;
        }

        long pUser = 1;
        bRet = mTalkClientSDK.login(sdkLoginInfo, pUser);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "login()  mTalkClientSDK login fail");
            return false;
        }

        CLog.d(TAG, "login() success");
        return true;
    }

    /**
     * The steps run in order: register the PCM listener, start the call, query the encode type,
     * then capture and playback. Any failure returns false at once, leaving teardown to startTalk.
     */
    private boolean startAudioTalk(SDKTalkCallInfo sdkTalkInfo) {
        CLog.d(TAG, "startAudioTalk()");
        boolean bRet = mTalkClientSDK.addTalkPCMDataLister(mTalkPCMDataLister);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "login()  mTalkClientSDK addTalkPCMDataLister fail");
            return false;
        }


        bRet = mTalkClientSDK.startTalk(sdkTalkInfo);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "startTalk()  mTalkClientSDK startTalk fail" + mTalkClientSDK.getErrorCode());
            return false;
        }

        // A result of -1 means the SDK could not report the device's encode type.
        int encodeType = mTalkClientSDK.getDeviceEncodeType();
        if (-1 == encodeType) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "startTalk()  getDeviceEncodeType fail encodeType:" + encodeType);
            return false;
        }

        CLog.d(TAG, "startTalk()  getDeviceEncodeType encodeType:" + encodeType);

        mAudioStreamManager.setCallBack(mAudioCallBack);

        /**设置采集参数*/
        GatherParams params = new GatherParams();
        // Encode types 1, 2 and 4 give 8000 Hz and type 3 gives 16000 Hz. Any other type leaves
        // the GatherParams default here and is only rejected at the playback step below. For
        // example, with type 5, capture starts, then PLAYER_ENCODE_TYPE_ERROR is set and startTalk
        // stops capture again.
        if (2 == encodeType || 1 == encodeType || 4 == encodeType)
        {
            params.setSampleRate(8000);
        } else if (3 == encodeType)
        {
            params.setSampleRate(16000);
        }
        // Capture and playback both use mono, 16-bit samples.
        params.setChannels(1);
        params.setBitPerSample(16);

        /**开始采集音频*/
        bRet = mAudioStreamManager.startGather(params);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "startTalk()  mAudioStreamManager gatherParam startGather fail");
            return false;
        }

        //设置播放参数
        params = new GatherParams();
        // A separate GatherParams is built for playback with the same rate mapping. Here an
        // unknown type fails instead of using a default.
        if (2 == encodeType || 1 == encodeType || 4 == encodeType) {
            params.setSampleRate(8000);
        } else if (3 == encodeType) {
            params.setSampleRate(16000);
        } else {
            errorCode = VideoPluginConstants.TalkError.PLAYER_ENCODE_TYPE_ERROR;
            errorDesc = "";
            CLog.d(TAG, "startTalk()  mAudioStreamManager startGather fail");
            return false;
        }
        params.setChannels(1);
        params.setBitPerSample(16);

        /**播放接收的音频*/
        bRet = mAudioStreamManager.startPlay(params);
        if (!bRet) {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "startTalk()  mAudioStreamManager startPlay fail");
            return false;
        }

        CLog.d(TAG, "startTalk() success");
        return true;
    }

    /**
     * 停止对讲
     **/

    public boolean stopTalk() {
        /**停止对讲  并停止音频采集和播放*/
        stopAudioTalk();

        /**退出登录*/
        logout();

        // Always returns true; the teardown calls report no failure.
        return true;
    }

    /**
     * Stops the SDK call first, then capture and playback, so no further captured PCM is sent into
     * the call.
     */
    private void stopAudioTalk() {
        mTalkClientSDK.stopTalk();

        mAudioStreamManager.stopGather();
        mAudioStreamManager.stopPlay();
        CLog.d(TAG, "stopTalk() success");
    }

    private void logout() {
        mTalkClientSDK.logout();
        CLog.d(TAG, "logout() success");
    }
}

/*
 * Runs a two-way audio call through a talk SDK. startTalk turns the call description into SDK
 * login and call objects, logs in, starts the call, and then starts audio gathering and playback
 * at a sample rate chosen by the device's encode type. Audio moves in a loop: data the SDK
 * delivers goes into the audio stream manager, and data the manager reports through its callback
 * goes back to the SDK. stopTalk stops the call and audio before logging out, and each failing
 * step records an error code that the caller reads afterwards through getErrorCode.
 */
package com.ixvivel.singlelive.model;

import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.ixvivel.singlelive.bean.TalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkLoginInfo;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.dalsabex.mcrsdk.talk.TalkErrorListener;
import com.dalsabex.mcrsdk.talk.TalkPCMDataLister;
import com.dalsabex.mcrsdk.talk.module.AudioStreamManager;
import com.dalsabex.mcrsdk.talk.module.GatherParams;
import com.kilo.ecs.CLog;

/**
 * 对讲模块
 * 
 */
public class TalkModel
{
    /**TAG**/
    private static final String TAG = "TalkModel";
    
    /**
     * Last failure code and description. Only failure paths write them, so after a success
     * getErrorCode still returns the earlier value, which is 0 before any failure.
     */
    private int errorCode = 0;
    
    private String errorDesc = "";
    
    private void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
    
    private void setErrorDesc(String errorDesc)
    {
        this.errorDesc = errorDesc;
    }
    
    public String getErrorDesc()
    {
        return errorDesc;
    }
    
    // 对讲的类
    private TalkClientSDK mTalkClientSDK = null;
    
    /**
     * Registered during login. It only logs SDK errors and leaves errorCode unchanged.
     */
    private TalkErrorListener mTalkErrorListener = new TalkErrorListener()
    {
        @Override
        public void onTalkErrorListener(int nErrorCode, String describe, long pUser)
        {
            CLog.d(TAG, "onTalkPCMDataListener() errorCode:" + nErrorCode + " describe:" + describe);
        }
    };
    
    private AudioStreamManager mAudioStreamManager = null;
    
    /**
     * Data delivered by the SDK is passed straight to the audio manager. This listener is added in
     * startAudioTalk before the call starts.
     */
    private TalkPCMDataLister mTalkPCMDataLister = new TalkPCMDataLister()
    {
        @Override
        public void onTalkPCMDataListener(byte[] pData, int nSize, long pUser)
        {
            mAudioStreamManager.inputPCMData(pData, nSize);
        }
    };
    
    /**
     * The manager's PCM data is sent on to the SDK. This callback is installed with setCallBack
     * only after the encode type is known.
     */
    private AudioStreamManager.AudioCallBack mAudioCallBack = new AudioStreamManager.AudioCallBack()
    {
        
        @Override
        public void onPCMData(byte[] pData, int nSize)
        {
            mTalkClientSDK.inputAudioData(pData, nSize);
        }
    };
    
    /**
     * initLib runs before getInstance, so the SDK library is initialised before the client object
     * is taken.
     */
    @SuppressWarnings("deprecation")
    public TalkModel()
    {
        // 初始化对讲SDK资源
        TalkClientSDK.initLib();
        mTalkClientSDK = TalkClientSDK.getInstance();
        // 获取音频采集与播放管理器
        mAudioStreamManager = AudioStreamManager.getInstance();
    }
    
    /**
     * 开启对讲
     * 
     * @param talkInfo
     * @return
     */
    public boolean startTalk(TalkCallInfo talkInfo)
    {
        boolean isOpen = false;
        // Each parameter failure sets PLAYER_PARAM_ERROR and returns before anything is started,
        // so no cleanup is needed.
        if (talkInfo == null)
        {
            errorCode = SingleLiveConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return isOpen;
        }
        SDKTalkLoginInfo sdkTalkLoginInfo = getSDKTalkLoginInfo(talkInfo);
        if (sdkTalkLoginInfo == null)
        {
            errorCode = SingleLiveConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return isOpen;
        }
        SDKTalkCallInfo sdkTalkCallInfo = getSDKTalkCallInfo(talkInfo);
        if (sdkTalkCallInfo == null)
        {
            errorCode = SingleLiveConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return isOpen;
        }
        
        // The call starts only after login succeeds. If it then fails, the call and audio are
        // stopped and logout runs so no logged-in session is left. A failed login needs no logout.
        isOpen = login(sdkTalkLoginInfo);
        if (isOpen)
        {
            isOpen = startAudioTalk(sdkTalkCallInfo);
            if (!isOpen)
            {
                stopAudioTalk();
                logout();
            }
        }
        return isOpen;
        
    }

    /**
     * The caller's user ID fills both puid and userID. If the port string does not parse, the
     * exception is only logged, servPort keeps the value a new object starts with, and login still
     * goes ahead.
     */
    private SDKTalkLoginInfo getSDKTalkLoginInfo(TalkCallInfo talkInfo)
    {
        SDKTalkLoginInfo sdkLoginInfo = null;
        if (talkInfo == null)
        {
            CLog.d(TAG, "getSDKTalkLoginInfo() talkInfo == null");
            return sdkLoginInfo;
        }

        sdkLoginInfo = new SDKTalkLoginInfo();
        sdkLoginInfo.puid = talkInfo.getUserID();
        sdkLoginInfo.servIP = talkInfo.getMagServerIP();
        try
        {
            sdkLoginInfo.servPort = Integer.parseInt(talkInfo.getMagServerPort());
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        sdkLoginInfo.userID = talkInfo.getUserID();
        sdkLoginInfo.password = "TALK_PASSWORD_PLACEHOLDER";
        sdkLoginInfo.type = 1;
        sdkLoginInfo.codecType = 2;

        return sdkLoginInfo;
    
    }

    /**
     * The device ID fills both toUserID and deviceIndexCode. The device type and channel number
     * are fixed.
     */
    private SDKTalkCallInfo getSDKTalkCallInfo(TalkCallInfo talkInfo)
    {
        SDKTalkCallInfo sdkTalkCallInfo = null;
        if (talkInfo == null)
        {
            CLog.d(TAG, "getSDKTalkCallInfo() talkInfo == null");
            return sdkTalkCallInfo;
        }

        sdkTalkCallInfo = new SDKTalkCallInfo();
        sdkTalkCallInfo.fromUserID = talkInfo.getUserID();
        sdkTalkCallInfo.toUserID = talkInfo.getToUserID();
        sdkTalkCallInfo.deviceIndexCode = talkInfo.getToUserID();
        sdkTalkCallInfo.deviceType = 30000;
        sdkTalkCallInfo.channelNum = 1;

        return sdkTalkCallInfo;
    
    }
    
    /**
     * 登录
     * 
     * @param sdkLoginInfo
     * @return
     */
    private boolean login(SDKTalkLoginInfo sdkLoginInfo)
    {
        boolean bRet = false;
        CLog.d(TAG, "login()");
        if (sdkLoginInfo == null)
        {
            CLog.d(TAG, "login() sdkLoginInfo == null");
            errorCode = SingleLiveConstants.TalkError.PLAYER_PARAM_ERROR;
            errorDesc = "";
            return bRet;
        }
        
        // The error listener must register before login is tried. If registration fails, login is
        // skipped and the SDK's error code is stored.
        bRet = mTalkClientSDK.addTalkErrorListener(mTalkErrorListener);
        if (!bRet)
        {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "login() " + " mTalkClientSDK addTalkErrorListener fail" + mTalkClientSDK.getErrorCode());
        }
        else
        {
            // On login failure the SDK's error code is kept for the caller. No logout is needed,
            // because nothing was started.
            bRet = mTalkClientSDK.login(sdkLoginInfo, 1L);
            if (!bRet)
            {
                errorCode = mTalkClientSDK.getErrorCode();
                errorDesc = "";
                CLog.d(TAG, "login() " + " mTalkClientSDK login fail");
            }
            else
            {
                bRet = true;
                CLog.d(TAG, "login() success");
            }
        }
        return bRet;
    }
    
    /**
     * 开始对讲
     * 
     * @param sdkTalkInfo
     * @return
     */
    private boolean startAudioTalk(SDKTalkCallInfo sdkTalkInfo)
    {
        boolean bRet = false;
        int encodeType = -1;
        
        CLog.d(TAG, "startAudioTalk()");
        // Steps run in a fixed order, and each stops at the first failure: add the PCM listener,
        // start the call, read the encode type, start gathering, start playback.
        bRet = mTalkClientSDK.addTalkPCMDataLister(mTalkPCMDataLister);
        if (!bRet)
        {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "login() " + " mTalkClientSDK addTalkPCMDataLister fail");
            return bRet;
        }
        else
        {
            bRet = mTalkClientSDK.startTalk(sdkTalkInfo);
            if (!bRet)
            {
                errorCode = mTalkClientSDK.getErrorCode();
                errorDesc = "";
                CLog.d(TAG, "startTalk() " + " mTalkClientSDK startTalk fail" + mTalkClientSDK.getErrorCode());
                return bRet;
            }
        }
        
        // -1 marks a failed query. The call has already started at this point, so startTalk's
        // stopAudioTalk and logout undo it.
        encodeType = mTalkClientSDK.getDeviceEncodeType();
        if (encodeType == -1)
        {
            errorCode = mTalkClientSDK.getErrorCode();
            errorDesc = "";
            CLog.d(TAG, "startTalk() " + " getDeviceEncodeType fail encodeType:" + encodeType);
            return false;
        }
        else
        {
            CLog.d(TAG, "startTalk() " + " getDeviceEncodeType encodeType:" + encodeType);
            
            mAudioStreamManager.setCallBack(mAudioCallBack);
            
            // Gathering and playback both use mono, 16-bit samples. For an encode type outside 1
            // to 4, no sample rate is set on the gather parameters, and gathering still starts.
            GatherParams gatherParam = new GatherParams();
            GatherParams playParam = null;
            // 编码类型 2、1、4 使用 8000 采样率，3 使用 16000 采样率
            if (encodeType == 2 || encodeType == 1
                    || encodeType == 4)
            {
                gatherParam.setSampleRate(8000);
            }
            else if (encodeType == 3)
            {
                gatherParam.setSampleRate(16000);
            }
            
            gatherParam.setChannels(1);
            gatherParam.setBitPerSample(16);
            
            bRet = mAudioStreamManager.startGather(gatherParam);
            if (!bRet)
            {
                errorCode = mTalkClientSDK.getErrorCode();
                errorDesc = "";
                CLog.d(TAG, "startTalk() " + " mAudioStreamManager gatherParam startGather fail");
                return bRet;
            }
            else
            {
                playParam = new GatherParams();
                if (encodeType == 2 || encodeType == 1
                        || encodeType == 4)
                {
                    playParam.setSampleRate(8000);
                }
                else if (encodeType == 3)
                {
                    playParam.setSampleRate(16000);
                }
                else
                {
                    // Unknown encode types are rejected here, after gathering has started.
                    // startTalk's cleanup then stops the gatherer through stopAudioTalk.
                    errorCode = SingleLiveConstants.TalkError.PLAYER_ENCODE_TYPE_ERROR;
                    errorDesc = "";
                    CLog.d(TAG, "startTalk() " + " mAudioStreamManager startGather fail");
                    return false;
                }
                playParam.setChannels(1);
                playParam.setBitPerSample(16);
                
                bRet = mAudioStreamManager.startPlay(playParam);
                if (!bRet)
                {
                    errorCode = mTalkClientSDK.getErrorCode();
                    errorDesc = "";
                    CLog.d(TAG, "startTalk() " + " mAudioStreamManager startPlay fail");
                    return bRet;
                }
                else
                {
                    bRet = true;
                    CLog.d(TAG, "startTalk() success");
                }
            }
        }

        return bRet;
    }
    
    /**
     * 停止对讲
     * 
     * @return
     */
    public boolean stopTalk()
    {
        // Always reports true, because neither step returns a status to check.
        stopAudioTalk();
        logout();
        return true;
    }
    
    /**
     * 停止对讲
     */
    private void stopAudioTalk()
    {
        // 停止对讲、采集器和播放器
        mTalkClientSDK.stopTalk();
        // The call stops before the gatherer and player. This sequence also runs after a partial
        // start in startTalk, where some of these parts were never started.
        mAudioStreamManager.stopGather();
        mAudioStreamManager.stopPlay();
    }
    
    /**
     * logout
     */
    private void logout()
    {
        // Runs after stopAudioTalk, both in stopTalk and in startTalk's failure path.
        mTalkClientSDK.logout();
        CLog.d(TAG, "logout() success");
    }
}

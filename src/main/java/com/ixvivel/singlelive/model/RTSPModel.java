/*
 * Builds live-stream URLs from PlayUrlParams and runs the RTSP client engine whose data callbacks
 * go to a PlayerModel. The constructor initialises the MCRSDK, RtspClient and TalkClientSDK
 * libraries. getRealPlayUrl uses togetherPlayUrl to build two URLs, one without and one with
 * transcoding, and chooses between them. startRtspEngine then creates an engine bound to the
 * PlayerModel and starts pulling that URL. The resulting engine index in mRtspIndex is shared by
 * stopRtsp, release and getRtspSessionID, which check for -1 before use, except release.
 */
package com.ixvivel.singlelive.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.base.ErrorTransform;
import com.ixvivel.singlelive.bean.PlayUrlParams;
import com.ixvivel.singlelive.bean.RealPlayUrl;
import com.ixvivel.singlelive.bean.StreamTypeEnum;
import com.dalsabex.mcrsdk.MCRSDK;
import com.dalsabex.mcrsdk.rtsp.LiveInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.kilo.ecs.CLog;

public class RTSPModel {
    private static final String TAG = "RTSPModel";
    private PlayerModel mPlayModel = null;
    private RtspClient mRtspClient = null;
    /**
     * Index of the engine from createRtspClientEngine; -1 until one is created.
     */
    private int mRtspIndex = -1;
    private Context mContext;

    public RTSPModel(PlayerModel playModel, Context context) {
        mPlayModel = playModel;
        mRtspClient = RtspClient.getInstance();
        mContext = context;
        // Library setup runs in every constructor call, before any URL or engine call.
        MCRSDK.init();
        RtspClient.initLib();
        TalkClientSDK.initLib();
    }

    /**
     * get real play url
     */
    public String getRealPlayUrl(PlayUrlParams params) {
        // Returns "" for null params or a null URL pair, but null when the chosen URL is empty.
        // For example, FLUENT with both URLs set uses url2, HIGH uses url1, and FLUENT with an
        // empty url2 falls back to url1.
        String rtspUrl = "";
        if (null == params) {
            return rtspUrl;
        }

        RealPlayUrl realPlayUrl = togetherPlayUrl(params);
        if (null == realPlayUrl) {
            return rtspUrl;
        }

        rtspUrl = realPlayUrl.getUrl1();
        if (params.getStreamTypeEnum() == StreamTypeEnum.FLUENT &&
                !TextUtils.isEmpty(realPlayUrl.getUrl2())) {
            rtspUrl = realPlayUrl.getUrl2();
        }

        if (TextUtils.isEmpty(rtspUrl)) {
            CLog.e(TAG, "getRealPlayUrl()::rtspUrl" + rtspUrl);
            // An empty result becomes null, so callers see a different value than in the
            // early-return cases.
            rtspUrl = null;
        }

        return rtspUrl;
    }

    /**
     * 实况取流串拼接
     */
    private RealPlayUrl togetherPlayUrl(PlayUrlParams params) {
        // Returns null for null params or a missing RtspClient. Otherwise it returns a pair: url1
        // without transcoding and url2 with transcoding.
        RealPlayUrl realPlayUrl = null;
        if (params == null) {
            return realPlayUrl;
        }
        realPlayUrl = new RealPlayUrl();
        LiveInfo liveInfo = new LiveInfo();

        liveInfo.setMagIp(params.getMagAddress());
        liveInfo.setMagPort(changeStringToInt(params.getMagPort()));
        liveInfo.setCameraIndexCode(params.getCameraID());
        liveInfo.setToken(params.getToken());
        // Passes the enum's declaration position, so reordering StreamTypeEnum changes the stream
        // type sent.
        liveInfo.setStreamType(params.getStreamTypeEnum().ordinal());
        liveInfo.setMcuNetID(changeStringToInt(params.getAppNetID()));
        liveInfo.setDeviceNetID(changeStringToInt(params.getDeviceNetID()));
        liveInfo.setiPriority(changeStringToInt(params.getUserAuthority()));
        liveInfo.setCascadeFlag(changeStringToInt(params.getCascadeFlag()));
        // Checked only after LiveInfo has been filled, because nothing above needs the client.
        if (null == mRtspClient) {
            return null;
        }

        // On WAN both URLs use internet flag 1 and differ only in transcoding.
        if (params.isIntenet()) {//WAN拉流
            liveInfo.setIsInternet(1);
            liveInfo.setbTranscode(false);//不转码
            realPlayUrl.setUrl1(mRtspClient.generateLiveUrl(liveInfo));
            liveInfo.setbTranscode(true);//转码
            realPlayUrl.setUrl2(mRtspClient.generateLiveUrl(liveInfo));
        } else {
            //LAN 拉流
            liveInfo.setIsInternet(0);
            liveInfo.setbTranscode(false); //不转码
            realPlayUrl.setUrl1(mRtspClient.generateLiveUrl(liveInfo));
            liveInfo.setbTranscode(true); //转码
            // On LAN the transcoded URL is still built with internet flag 1, while url1 keeps flag
            // 0.
            liveInfo.setIsInternet(1);
            realPlayUrl.setUrl2(mRtspClient.generateLiveUrl(liveInfo));
        }
        return realPlayUrl;
    }

    /**
     * Any unparsable input, including null, which Integer.parseInt rejects with
     * NumberFormatException, becomes 0 after the stack trace is printed.
     */
    private int changeStringToInt(String str) {
        int tem = 0;
        try {
            tem = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tem;
    }

    /***
     * 启动RTSP引擎
     *
     * @param rtspUrl            url
     * @param deviceLoginName    通道户名
     * @param deviceLoginPsw     通道密码
     * @param defination         清晰度
     * @param errorBuffer        错误
     */
    public boolean startRtspEngine(String rtspUrl,
                                   String deviceLoginName,
                                   String deviceLoginPsw,
                                   StreamTypeEnum defination,
                                   StringBuffer errorBuffer) {
        boolean result = false;
        if (TextUtils.isEmpty(rtspUrl)) {
            CLog.e(TAG, " startRtspEngine()::rtspUrl is null");
            return result;
        }

        // Only HIGH, NORMAL and FLUENT start an engine; any other value, including null, returns
        // false without touching errorBuffer.
        if (defination == StreamTypeEnum.HIGH
                || (defination == StreamTypeEnum.NORMAL)
                || defination == StreamTypeEnum.FLUENT) {
            if (mRtspClient == null) {
                return result;
            }

            // The PlayerModel is registered as the engine's callback, so the stream header and
            // data reach PlayerModel.onDataCallBack.
            mRtspIndex = mRtspClient.createRtspClientEngine(mPlayModel, 3);
            if (-1 == mRtspIndex) {
                CLog.e(TAG, " startRtspEngine()::createRtspClientEngine fail" + mRtspClient.getLastError());
                if (errorBuffer != null) {
                    // The buffer is emptied before the translated message is appended, so it holds
                    // only this failure's text.
                    errorBuffer.delete(0, errorBuffer.length());
                    errorBuffer.append(ErrorTransform.transformRTSPError(mContext,
                            R.string.realplay_start_rtsp_proc_fail,
                            mRtspClient.getLastError(),
                            ""));
                }
                return result;
            }
            boolean ret = mRtspClient.startRtspProc(mRtspIndex, rtspUrl, deviceLoginName, deviceLoginPsw);
            CLog.d(TAG, "startRtspEngine()::startRtspProc is " + ret);
            if (!ret) {
                CLog.e(TAG, "startRtspEngine()::startRtspProc fail rtsp is " + rtspUrl);
                CLog.e(TAG, "startRtspEngine()::startRtspProc fail" + mRtspClient.getLastError());
                if (errorBuffer != null) {
                    errorBuffer.delete(0, errorBuffer.length());
                    errorBuffer.append(ErrorTransform.transformRTSPError(mContext,
                            R.string.realplay_start_rtsp_proc_fail,
                            mRtspClient.getLastError(),
                            ""));
                }
                // The engine just created is released when the stream fails to start, so a failed
                // start does not hold it.
                mRtspClient.releaseRtspClientEngineer(mRtspIndex);
                return result;
            }
            result =  true;
        }
        return result;
    }


    /***
     * 停止RTSP引擎
     */
    public void stopRtsp() {
        // Only stops pulling; the engine is freed separately by release.
        if (mRtspClient == null || mRtspIndex == -1) {
            return;
        }
        // 停止拉流
        mRtspClient.stopRtspProc(mRtspIndex);
    }


    /***
     * 释放RTSP引擎
     */
    public boolean release() {
        boolean ret = false;
        if (mRtspClient == null) {
            return ret;
        }
        // Passes the stored index as it is, even when it is -1, and returns the client's result.
        ret = mRtspClient.releaseRtspClientEngineer(mRtspIndex);
        if (!ret) {
            CLog.e(TAG, "RTSP release " + ret);
        }
        return ret;
    }

    public String getRtspSessionID() {
        // Returns "" when no engine index exists; otherwise the client supplies the session string
        // for this engine.
        if (mRtspClient == null || mRtspIndex == -1) {
            return "";
        }
        return mRtspClient.getRtspSession(mRtspIndex);
    }
}

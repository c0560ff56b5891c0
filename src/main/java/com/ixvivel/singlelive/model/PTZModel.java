/*
 * Sends PTZ start and stop commands to a server through MagNetSDK.sendPTZCommand and reports
 * failures to an optional IPTZModelCallBack. Each public method first checks that the address,
 * session ID and camera ID are non-empty and that the SDK object exists. If a check fails, the
 * method reports NETWORK_PARAM_ERROR on the caller's thread and returns. Otherwise it fills a
 * PTZParams and sends it on SingleLiveThreadPool. A send failure is reported from the pool thread
 * with the SDK's PTZ error code, and a successful send produces no callback at all.
 */
package com.ixvivel.singlelive.model;

import android.text.TextUtils;

import com.ixvivel.singlelive.bean.PTZParams;
import com.ixvivel.singlelive.bean.PTZ_Command;
import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.ixvivel.singlelive.model.intrf.IPTZModelCallBack;
import com.ixvivel.singlelive.net.MagNetSDK;
import com.ixvivel.singlelive.utils.SingleLiveThreadPool;
import com.kilo.ecs.CLog;

public class PTZModel {
    private static final String TAG = "PTZModel";
    /**
     * Optional listener that may stay null; every report path checks it first, so commands still
     * run without one.
     */
    private IPTZModelCallBack mCallBack = null;
    private MagNetSDK mMagNetSDK = null;

    public PTZModel() {
        mMagNetSDK = new MagNetSDK();
    }

    public void setPTZCallBack(IPTZModelCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * start PTZ
     */
    public void startPTZCmd(String magAddr,
                            int magPort,
                            String sessionID,
                            String cameraID,
                            int cascadeFlag,
                            int cmd) {

        // Any null or empty address, session ID or camera ID stops the command here with
        // NETWORK_PARAM_ERROR. The port, cascade flag and command are not range-checked.
        if(TextUtils.isEmpty(magAddr) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(cameraID)) {
            CLog.e(TAG,"startPTZCmd::params error");
            if(mCallBack != null) {
                mCallBack.ptzCallBack(SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR, "");
            }
            return;
        }

        if(mMagNetSDK == null) {
            if(mCallBack != null) {
                mCallBack.ptzCallBack(SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR, "");
            }
            CLog.e(TAG,"startPTZCmd::magnetsdk is null");
            return;
        }
        CLog.d(TAG,"startPTZCmd::cascadeFlag:"+"\uff1a" +cascadeFlag + "," +"cmd:"+cmd);

        // Declared final so the Runnable below can capture it; a new instance is built for every
        // call, so overlapping commands do not share state.
        final PTZParams params = new PTZParams();
        params.setCameraID(cameraID);
        // A start/stop flag of 0 marks a start; stopPTZCmd sends 1 and otherwise fills the same
        // fields with the same speed and priority.
        params.setPtzStartOrStop(0);
        params.setPtzCommand(cmd);
        params.setServAddr(magAddr);
        params.setPort(magPort);
        params.setPtzControlSpeed(PTZ_Command.PTZ_SPEED.value());
        params.setSessionID(sessionID);
        params.setPtzPriority(50);
        params.setCascadeFlag(cascadeFlag);

        // The network send runs on the pool rather than on the caller's thread, so this method
        // returns before the command is delivered.
        SingleLiveThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = mMagNetSDK.sendPTZCommand(params);
                // Only a false result produces a callback. The error code is read from the same
                // SDK instance straight after the failed send.
                if (!ret) {
                    if (mCallBack != null) {
                        mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
                    }
                }
            }
        });
    }

    /**
     * stop PTZ
     */
    public void stopPTZCmd(String magAddr,
                           int magPort,
                           String ptzSessionID,
                           String cameraID,
                           int cascadeFlag,
                           int cmd) {

        if(TextUtils.isEmpty(magAddr) || TextUtils.isEmpty(ptzSessionID) || TextUtils.isEmpty(cameraID)) {
            CLog.e(TAG,"stopPTZCmd::params error");
            if(mCallBack != null) {
                mCallBack.ptzCallBack(SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR, "");
            }
            return;
        }

        if(mMagNetSDK == null) {
            if(mCallBack != null) {
                mCallBack.ptzCallBack(SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR, "");
            }
            CLog.e(TAG,"stopPTZCmd::magnetsdk is null");
            return;
        }

        CLog.d(TAG,"stopPTZCmd::cascadeFlag:"+"\uff1a" +cascadeFlag + "," +"cmd:"+cmd);

        final PTZParams params = new PTZParams();
        params.setCameraID(cameraID);
        // Flag 1 marks a stop. Here the session ID comes from ptzSessionID; the rest of the
        // parameter set matches startPTZCmd.
        params.setPtzStartOrStop(1);
        params.setPtzCommand(cmd);
        params.setServAddr(magAddr);
        params.setPort(magPort);
        params.setPtzControlSpeed(PTZ_Command.PTZ_SPEED.value());
        params.setSessionID(ptzSessionID);
        params.setPtzPriority(50);
        params.setCascadeFlag(cascadeFlag);

        SingleLiveThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = mMagNetSDK.sendPTZCommand(params);
                CLog.d(TAG,"stopPTZCmd::ret is "+ret);
                if (!ret) {
                    if (mCallBack != null) {
                        mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
                    }
                }
            }
        });
    }
}

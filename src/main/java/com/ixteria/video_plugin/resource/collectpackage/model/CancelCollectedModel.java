/*
 * Sends one NetSDK request that cancels or collects a camera on the given server. On failure it
 * copies the SDK's error code and description into fields that the getters return. A later success
 * does not clear them, so they hold the most recent failure.
 */
package com.ixteria.video_plugin.resource.collectpackage.model;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.ServerInfo;

public class CancelCollectedModel {
    private final ServerInfo mServerInfo;
    private int mErrorCode;
    private String mErrorDesc;

    public CancelCollectedModel(ServerInfo mServerInfo) {
        this.mServerInfo = mServerInfo;
    }

    public boolean cancelOrCollectedCamera(CameraInfo cameraInfo){
        NetSDK netSDK = NetSDK.getInstance();
        boolean isCancelOrcollected = netSDK.cancelOrCollectedCamera(mServerInfo, cameraInfo);
        if(!isCancelOrcollected){
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesc = netSDK.getErrorDesc();
        }
        return isCancelOrcollected;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }
}

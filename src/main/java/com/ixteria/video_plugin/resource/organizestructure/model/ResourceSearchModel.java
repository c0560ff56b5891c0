/*
 * Wraps the NetSDK calls for searching cameras by text and for one camera's detail, using the
 * ServerInfo fixed at construction. Each call returns null on failure and leaves the cause in
 * mErrorCode, and for searches also in mErrorDesc, for the caller to read afterward.
 */
package com.ixteria.video_plugin.resource.organizestructure.model;

import android.text.TextUtils;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.SearchConfig;

import java.util.List;

/**
 * 根据查询条件获取摄像头的model层
 */
public class ResourceSearchModel {

    private final ServerInfo mServerInfo;
    private String mErrorDesc;
    private int mErrorCode;

    public ResourceSearchModel(ServerInfo serverInfo){
        mServerInfo = serverInfo;
    }

    /**
     * 搜索摄像头.
     * @param searchConfig 查询配置.
     * @return 搜索的摄像头列表.
     */
    public List<ControlUnitInfo> searchCameraByText(
            SearchConfig searchConfig) {
        List<ControlUnitInfo> list;
        NetSDK netSDK = NetSDK.getInstance();
        // Only a null list counts as failure. An empty list is returned as is, without touching
        // the error fields.
        list = netSDK.searchCamera(mServerInfo, searchConfig);
        if (list == null) {
            // 获取数据失败
            mErrorDesc = netSDK.getErrorDesc();
            mErrorCode = netSDK.getNetErrorCode();
        }
        return list;
    }


    public CameraDetailInfo getCameraDetailInfo(String cameraId) {
        CameraDetailInfo cameraDetailInfo = null;
        // An empty or null id, or a missing ServerInfo, fails with NETWORK_PARAM_ERROR before any
        // request is made.
        if(TextUtils.isEmpty(cameraId)){
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return cameraDetailInfo;
        }

        if(mServerInfo == null){
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return cameraDetailInfo;
        }

        NetSDK netSDK = NetSDK.getInstance();
        // Sends the MSP address built by getRequestAddr together with the session id. On failure
        // only the error code is copied, so getErrorDesc may still hold an earlier search's
        // description.
        cameraDetailInfo = netSDK.getCameraDetailInfo(
                getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort()),
                mServerInfo.getSessionID(),
                cameraId);
        if(cameraDetailInfo == null){
            mErrorCode = netSDK.getNetErrorCode();
        }
        return cameraDetailInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    /**
     * Joins address and port as "host:port" and omits a port of zero or less. For example ("host",
     * 443) gives "host:443" and ("host", 0) gives "host", while an empty address yields ""
     * whatever the port.
     */
    private String getRequestAddr(String mspAddr, int mspPort) {
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(mspAddr)){
            return builder.toString();
        }
        builder.append(mspAddr);
        if(mspPort > 0){
            builder.append(":");
            builder.append(mspPort);
        }
        return builder.toString();
    }
}

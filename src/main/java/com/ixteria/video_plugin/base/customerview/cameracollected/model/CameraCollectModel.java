/*
 * Wraps the shared NetSDK instance for one server, making blocking calls to fetch the collect
 * groups, send a camera's collect request and create a named group. When a collect or create call
 * fails, it copies the SDK's last error code and description into its own fields, which the caller
 * reads through the two getters after that call returns.
 */
package com.ixteria.video_plugin.base.customerview.cameracollected.model;

import android.text.TextUtils;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.ServerInfo;

import java.util.List;

public class CameraCollectModel {

    private final ServerInfo mServerInfo;

    /**
     * Only failures write these fields, so after a success they still hold the values of the last
     * failure, or 0 and null if none has happened yet.
     */
    private int mErrorCode;
    private String mErrorDesc;


    public CameraCollectModel(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    /**
     * [获取所有关注摄像机分组]
     *
     * @return 服务器返回的分组列表
     */
    public List<GroupInfo> getAllCollectGroup() {
        NetSDK netSDK = NetSDK.getInstance();
        return netSDK.getAllGroupInfo(mServerInfo);
    }


    /**
     * [收藏摄像机]
     *
     * @param cameraInfo   待收藏的摄像机信息
     */
    public boolean collectCamera(CameraInfo cameraInfo) {
        NetSDK netSDK = NetSDK.getInstance();
        // The group the camera goes into is not a parameter here; the request uses whatever group
        // id is already set on the CameraInfo.
        boolean result = netSDK.cancelOrCollectedCamera(mServerInfo, cameraInfo);
        if (!result) {
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesc = netSDK.getErrorDesc();
        }
        return result;
    }

    /**
     * [新建一个分组]
     *
     * @param groupName 分组名称
     */
    public String createGroup(String groupName) {
        NetSDK netSDK = NetSDK.getInstance();
        String result = netSDK.createGroup(mServerInfo, groupName);
        // A null or empty string from the SDK counts as failure; a non-empty result is returned as
        // is and is used by the presenter as the new group id.
        if (TextUtils.isEmpty(result)) {
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesc = netSDK.getErrorDesc();
        }
        return result;
    }


    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

}

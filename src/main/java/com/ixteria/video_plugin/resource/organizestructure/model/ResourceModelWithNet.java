/*
 * Fetches one page of control units or of cameras for a ResourceConfig from the NetSDK singleton.
 * It records the outcome in two places: the paging status and page counter on the ResourceConfig,
 * and the last error code and description on this object. Each public entry point rejects a null
 * config and then delegates to a private helper for its resource kind. Both helpers follow the
 * same decision tree over a null list, the BaseResult code and the page size. After a null return,
 * callers read getErrorCode and getErrorDesc, which hold whatever the last failure path wrote.
 */
package com.ixteria.video_plugin.resource.organizestructure.model;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.BaseResult;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConstant;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * 设备model层,负责从网络获取设备信息
 */
public class ResourceModelWithNet {

    private static final String TAG = "ResourceModelWithNet";
    /**
     * Last error code. Every failure path sets it and no success path resets it, so it keeps its
     * value across later successful calls.
     */
    private int mErrorCode;
    private String mErrorDesc;

    /**
     * 根据原目录和选择的具体的模块信息获取选择后的model层数据
     * @param resourceConfig 原本显示的信息
     * @param serverInfo 服务器信息
     * @return 更新后的model层数据
     */
    public List<ControlUnitInfo> getControlUnitInfo(ResourceConfig resourceConfig,ServerInfo serverInfo){

        List<ControlUnitInfo> list = null;

        // A null config ends the call with NETWORK_PARAM_ERROR before any network access.
        // mErrorDesc is left unchanged on this path.
        if(resourceConfig == null){
            CLog.e(TAG,"getControlUnitInfo() fail;resourceConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return list;
        }

        list = getControlUnintList(serverInfo,resourceConfig);

        return list;
    }

    /**
     * 根据原目录和选择的具体的模块信息获取选择后的model层数据(摄像头的信息)
     * @param resourceConfig 原目录信息
     * @param serverInfo 服务器信息
     * @return 更新后的model层数据
     */
    public List<ControlUnitInfo> getCameraInfoListByNet(ResourceConfig resourceConfig, ServerInfo serverInfo) {

        List<ControlUnitInfo> list = null;

        if(resourceConfig == null){
            CLog.e(TAG,"getControlUnitInfo() fail;resourceConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return list;
        }

        list = getCameraInfoList(serverInfo,resourceConfig);

        return list;
    }

    /**
     * 获取下一个级别设备信息
     * @param serverInfo 服务器信息
     * @param resourceConfig 查询及配置信息
     * @return 获取的设备列表
     */
    private List<ControlUnitInfo> getControlUnintList(ServerInfo serverInfo,
            ResourceConfig resourceConfig) {

        List<ControlUnitInfo> list = null;
        NetSDK netSDK = NetSDK.getInstance();
        BaseResult baseResult = new BaseResult();
        // NetSDK fills baseResult with the server's result code and description. A null list means
        // the request itself failed, so the error is read from the NetSDK instance rather than
        // from baseResult.
        list = netSDK.getControlUnitInfoList(serverInfo,resourceConfig,baseResult);

        if(list == null){
            resourceConfig.setControlUnitInfoStatus(ResourceConstant.SUCCESS);
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesc = netSDK.getErrorDesc();
            CLog.e(TAG,"getControlUnintList()::fail,parseControlUnitInfo fail");
        }else{
            if(baseResult.getResultCode() ==VideoPluginConstants.NetWorkError.NETWORK_SUCCESS){
                // The control-unit page counter advances only on NETWORK_SUCCESS. A short page
                // then marks the end of data: with getNumberPerPager() of 20, a page of 12 items
                // sets NO_DATA, while a full page of 20 sets SUCCESS.
                resourceConfig.curControlUnitPageAdd();
                // 若当前页返回的多媒体设备小于每页显示的数目时，代表已经加载到了底部数据
                if(list.size() < resourceConfig.getNumberPerPager())
                    resourceConfig.setControlUnitInfoStatus(ResourceConstant.NO_DATA);
                else
                    resourceConfig.setControlUnitInfoStatus(ResourceConstant.SUCCESS);

            }else {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                // A NETWORK_NO_DATA reply keeps the returned list and marks the end of data. Any
                // other non-success code records its error and discards the list, so the caller
                // sees null just as for a request failure.
                if(baseResult.getResultCode() ==VideoPluginConstants.NetWorkError.NETWORK_NO_DATA) {
                    resourceConfig.setControlUnitInfoStatus(ResourceConstant.NO_DATA);
                }else {
                    resourceConfig.setControlUnitInfoStatus(ResourceConstant.SUCCESS);
                    CLog.e(TAG, "getControlUnintList()::"
                            + "getControlUnitList fail,resultCode:" + baseResult.getResultCode()
                            + ";resultDesc:" + baseResult.getDesc());
                    list = null;
                }
            }
        }

        return list;
    }

    /**
     * 获取下一个级别摄像头列表
     * @param serverInfo 服务器信息
     * @param resourceConfig 查询条件及配置信息
     * @return 摄像头列表信息
     */
    private List<ControlUnitInfo> getCameraInfoList(ServerInfo serverInfo,
            ResourceConfig resourceConfig) {

        // Mirrors getControlUnintList but updates the camera status and the camera page counter.
        // Control-unit paging and camera paging on the same ResourceConfig therefore advance
        // independently.
        List<ControlUnitInfo> list = null;
        BaseResult baseResult = new BaseResult();
        NetSDK netSDK = NetSDK.getInstance();
        list = netSDK.getCameraInfoList(serverInfo,resourceConfig,baseResult);

        if(list == null){
            resourceConfig.setCameraInfoStatus(ResourceConstant.SUCCESS);
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesc = netSDK.getErrorDesc();
            CLog.e(TAG,"getCameraInfoList()::fail,parseControlUnitInfo fail");
        }else{
            if(baseResult.getResultCode() ==VideoPluginConstants.NetWorkError.NETWORK_SUCCESS){
                // Only the camera page counter moves here. The control-unit counter is untouched
                // by camera loads.
                resourceConfig.curCameraPageAdd();
                // 若当前页返回的多媒体设备小于每页显示的数目时，代表已经加载到了底部数据
                if(list.size() < resourceConfig.getNumberPerPager())
                    resourceConfig.setCameraInfoStatus(ResourceConstant.NO_DATA);
                else
                    resourceConfig.setCameraInfoStatus(ResourceConstant.SUCCESS);
            }else {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                // As with control units, NO_DATA keeps the list, and any other failing code nulls
                // it after recording the error.
                if(baseResult.getResultCode() ==VideoPluginConstants.NetWorkError.NETWORK_NO_DATA) {
                    resourceConfig.setCameraInfoStatus(ResourceConstant.NO_DATA);
                }else {
                    resourceConfig.setCameraInfoStatus(ResourceConstant.SUCCESS);
                    CLog.e(TAG, "getCameraInfoList()::fail,"
                            + "resultCode:" + baseResult.getResultCode()
                            + ";resultDesc:" + baseResult.getDesc());
                    list = null;
                }
            }
        }
        return list;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }
}

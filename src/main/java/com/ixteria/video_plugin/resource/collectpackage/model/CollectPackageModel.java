/*
 * Runs the blocking NetSDK requests behind the collect-package screen for one ServerInfo. With no
 * group ID in the config it loads the list of groups; with one, it loads a page of that group's
 * collected cameras. It also fetches camera details, renames groups and deletes cameras or groups.
 * Most request methods return null or false on failure and record an error code, and usually a
 * description, that callers read through the getters right after the call. The error fields are
 * never reset on success, so they mean something only after a failed call.
 */
package com.ixteria.video_plugin.resource.collectpackage.model;

import android.text.TextUtils;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectConfig;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectPackageModel {
    private static final String TAG = "CollectPackageModel";
    /**
     * Server used by every request; getCameraDetailInfo and both delete methods check it for null
     * before any SDK call.
     */
    private final ServerInfo mServerInfo;
    /**
     * Taken from NetSDK.getInstance() here and fetched again before each use if it is null.
     */
    private NetSDK mNetSdk;
    /**
     * Set either to NETWORK_PARAM_ERROR for bad input or to the SDK's code after a failed request.
     */
    private int mErrorCode;
    private String mErrorDesc;

    public CollectPackageModel(ServerInfo mServerInfo) {
        this.mServerInfo = mServerInfo;
        mNetSdk = NetSDK.getInstance();
    }

    /**
     * 首次加载时获取数据
     * <p>
     * 拉取服务的分组信息 {@link #onPullDownToRefresh(CollectConfig)} 重复调用同一个方法
     */
    public List<CollectResourceInfo> firstLoadData(CollectConfig collectConfig) {
        if (collectConfig == null) {
            // Only the code is set here; mErrorDesc keeps whatever an earlier failure left.
            CLog.d(TAG, "firstLoadData() fail collectConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return null;
        }

        List<CollectResourceInfo> retCollectResourceInfo = null;
        String groupID = collectConfig.getGroupID();
        // A null or empty group ID selects the top level and lists groups. Otherwise it lists
        // cameras in that group, e.g. groupID "" leads to getAllGroupInfo, and each group becomes
        // one item with data type 1.
        if (TextUtils.isEmpty(groupID)) {
            if (mNetSdk == null) {
                mNetSdk = NetSDK.getInstance();
            }
            List<GroupInfo> groupInfoList = mNetSdk.getAllGroupInfo(mServerInfo);
            // Only null counts as failure; an empty group list converts to an empty, non-null
            // result.
            if (groupInfoList == null) {
                mErrorCode = mNetSdk.getNetErrorCode();
                mErrorDesc = mNetSdk.getErrorDesc();
                return retCollectResourceInfo;
            }
            retCollectResourceInfo = changeToCollectResourceInfoList(groupInfoList);
        } else {
            // The camera branch also moves the config to its next page on success.
            retCollectResourceInfo = getCollectCameraInfoList(mServerInfo, collectConfig);
        }

        return retCollectResourceInfo;
    }

    private List<CollectResourceInfo> getCollectCameraInfoList(ServerInfo mServerInfo, CollectConfig collectConfig) {
        List<CollectResourceInfo> retCollectResourceInfo = null;
        if (collectConfig == null) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return retCollectResourceInfo;
        }

        if (mNetSdk == null) {
            mNetSdk = NetSDK.getInstance();
        }

        // The whole config goes to the SDK, so the request reflects the config's state at the time
        // of this call.
        retCollectResourceInfo = mNetSdk.getCollectCameraInfoList(mServerInfo, collectConfig);
        if (retCollectResourceInfo == null) {
            mErrorCode = mNetSdk.getNetErrorCode();
            mErrorDesc = mNetSdk.getErrorDesc();
            return retCollectResourceInfo;
        }
        // Called only after a non-null result, so a failed request leaves the config unchanged and
        // a retry asks for the same data again.
        collectConfig.curPageAdd();
        return retCollectResourceInfo;
    }

    /**
     * 把部门信息中分组的组名和Id转换收藏包管理的数据
     *
     * @param groupInfoList 部门信息中所有的分组信息
     * @return 返回收藏包管理所需要的分组信息
     */
    private List<CollectResourceInfo> changeToCollectResourceInfoList(List<GroupInfo> groupInfoList) {
        // Null input gives null. Null entries are skipped, so the result can be shorter than the
        // input list.
        if (groupInfoList == null) {
            return null;
        }

        List<CollectResourceInfo> collectResourceInfoList = new ArrayList<>();
        for (GroupInfo groupInfo : groupInfoList) {
            if (null != groupInfo) {
                // Only the group name, the group ID and the data type are filled in; other fields
                // keep their defaults.
                CollectResourceInfo collectResourceInfo = new CollectResourceInfo();
                collectResourceInfo.setGroupName(groupInfo.getGroupName());
                // 标识当前数据是分组信息
                collectResourceInfo.setDataType(1);
                collectResourceInfo.setGroupId(groupInfo.getGroupId());
                collectResourceInfoList.add(collectResourceInfo);
            }
        }
        return collectResourceInfoList;
    }


    /**
     * 下拉刷新拉取数据
     * <p>
     * 调用首次加载时拉取数据的方法
     */
    public List<CollectResourceInfo> onPullDownToRefresh(CollectConfig collectConfig) {
        // Nothing here rewinds the config, so a refresh fetches whatever the config currently
        // selects.
        return firstLoadData(collectConfig);
    }

    public List<CollectResourceInfo> onPullUpToRefresh(CollectConfig collectConfig) {
        if (collectConfig == null) {
            // Returns null without setting mErrorCode.
            CLog.d(TAG, "onPullUpToRefresh() fail collectConfig is null");
            return null;
        }

        List<CollectResourceInfo> retCollectResourceInfo = null;
        String groupID = collectConfig.getGroupID();
        // Only a group's camera list loads more pages. With no group ID this returns null and
        // records no error.
        if (!TextUtils.isEmpty(groupID)) {
            retCollectResourceInfo = getCollectCameraInfoList(mServerInfo, collectConfig);
        }

        return retCollectResourceInfo;
    }

    /**
     * 获取摄像头详细信息
     */
    public CameraDetailInfo getCameraDetailInfo(String cameraId) {
        CameraDetailInfo cameraDetailInfo = null;
        // An empty ID or a missing server fails with NETWORK_PARAM_ERROR before any request is
        // made.
        if (TextUtils.isEmpty(cameraId)) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return null;
        }

        if (mServerInfo == null) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return null;
        }

        if (mNetSdk == null) {
            mNetSdk = NetSDK.getInstance();
        }

        // Builds "address:port", e.g. "host" and 8080 give "host:8080", while port 0 gives just
        // "host".
        String requestAddr = getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort());
        cameraDetailInfo = mNetSdk.getCameraDetailInfo(requestAddr, mServerInfo.getSessionID(), cameraId);
        if (cameraDetailInfo == null) {
            // Only the code is copied on this path; mErrorDesc is left as it was.
            mErrorCode = mNetSdk.getNetErrorCode();
            return null;
        }

        return cameraDetailInfo;

    }

    public boolean updateGroupName(String tempGroupName, String groupID) {
        // The new name and the group ID must both be non-empty, or no request is sent.
        if (TextUtils.isEmpty(tempGroupName) || TextUtils.isEmpty(groupID)) {
            CLog.e(TAG, "updateGroupName()::param is error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return false;
        }

        if (mNetSdk == null) {
            mNetSdk = NetSDK.getInstance();
        }

        boolean isUpdateGroupName = mNetSdk.updateGroupName(tempGroupName, groupID, mServerInfo);
        if (!isUpdateGroupName) {
            mErrorCode = mNetSdk.getNetErrorCode();
            mErrorDesc = mNetSdk.getErrorDesc();
        }

        return isUpdateGroupName;
    }

    public boolean deleteCameraInfos(Map<Integer, CollectResourceInfo> collectResourceInfoMap, String groupID) {
        boolean isDeleteCameraSuccess = false;
        // A null or empty map, or a missing server, returns false without contacting the SDK or
        // setting mErrorCode.
        if (collectResourceInfoMap == null || collectResourceInfoMap.size() <= 0 || mServerInfo == null) {
            CLog.e(TAG, "deleteCameraInfos()::collectResourceInfoMap or mServerInfo is null");
            return isDeleteCameraSuccess;
        }

        Collection<CollectResourceInfo> collections = collectResourceInfoMap.values();
        Iterator<CollectResourceInfo> infoIterators = collections.iterator();
        // Joins the IDs of non-null values in the map's value-iteration order, each followed by a
        // comma, e.g. IDs 3 and 7 give "3,7,".
        StringBuilder stringBuilder = new StringBuilder();
        while (infoIterators.hasNext()) {
            CollectResourceInfo collectResourceInfo = infoIterators.next();
            if (collectResourceInfo != null) {
                stringBuilder.append(collectResourceInfo.getId()).append(",");
            }
        }

        String cameraIds = stringBuilder.toString();
        // Drops the trailing comma, so "3,7," becomes "3,7".
        cameraIds = cameraIds.substring(0, cameraIds.length() - 1);
        if (mNetSdk == null) {
            mNetSdk = NetSDK.getInstance();
        }
        // groupID is passed through unchecked and may be null or empty.
        isDeleteCameraSuccess = mNetSdk.deleteCollectCameraInfos(mServerInfo, cameraIds, groupID);
        if (!isDeleteCameraSuccess) {
            mErrorCode = mNetSdk.getNetErrorCode();
            mErrorDesc = mNetSdk.getErrorDesc();
        }
        return isDeleteCameraSuccess;
    }

    public boolean deleteGroupInfos(Map<Integer, CollectResourceInfo> collectResourceInfoMap) {
        boolean isDeleteGroupSuccess = false;
        if (collectResourceInfoMap == null || collectResourceInfoMap.size() <= 0 || mServerInfo == null) {
            CLog.e(TAG, "deleteGroupInfos()::collectResourceInfoMap or mServerInfo is null");
            return isDeleteGroupSuccess;
        }

        Collection<CollectResourceInfo> collections = collectResourceInfoMap.values();
        Iterator<CollectResourceInfo> infoIterators = collections.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (infoIterators.hasNext()) {
            CollectResourceInfo collectResourceInfo = infoIterators.next();
            if (collectResourceInfo != null) {
                // Same joining as deleteCameraInfos, but it uses group IDs instead of camera IDs.
                stringBuilder.append(collectResourceInfo.getGroupId()).append(",");
            }
        }

        String groudIds = stringBuilder.toString();
        groudIds = groudIds.substring(0, groudIds.length() - 1);
        if (mNetSdk == null) {
            mNetSdk = NetSDK.getInstance();
        }
        isDeleteGroupSuccess = mNetSdk.deleteGroupInfos(mServerInfo, groudIds);
        if (!isDeleteGroupSuccess) {
            mErrorCode = mNetSdk.getNetErrorCode();
            mErrorDesc = mNetSdk.getErrorDesc();
        }
        return isDeleteGroupSuccess;
    }

    /**
     * 得到请求地址
     */
    private String getRequestAddr(String ip, int port) {
        String requestAddr = "";
        // A null or empty address gives "" whatever the port; a port of zero or less is left out.
        if (TextUtils.isEmpty(ip)) {
            requestAddr = "";
        } else {
            requestAddr = ip;
            if (port > 0) {
                requestAddr = requestAddr + ":" + port;
            }
        }
        return requestAddr;
    }

    /**
     * Valid only after a call that returned null or false.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

}

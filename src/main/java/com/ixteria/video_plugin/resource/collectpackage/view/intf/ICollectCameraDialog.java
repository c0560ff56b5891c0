/*
 * Declares the callbacks a view provides so results can be pushed to it: camera detail or its
 * failure, a resource list update tagged with one of the three load codes, a waiting dialog, and
 * success/failure pairs for deleting cameras, deleting groups and updating a group name.
 */
package com.ixteria.video_plugin.resource.collectpackage.view.intf;

import android.content.Context;

import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;

import java.util.List;

/**
 * 收藏组收藏摄像机选择：接口
 */
public interface ICollectCameraDialog
{
    /*****************************************常量*****************************************************/
    public  static final int FIRST_LOAD_DATA             = 1; //首次加载控制单元信息
    public  static final int REFRESH_DATA                = 2; //刷新控制单元信息
    /**
     * The adapter below replaces its list for codes 1 and 2 but appends for this code, and a null
     * list sent with this code leaves its rows untouched.
     */
    public  static final int LOAD_MORE_DATA              = 3; //加载更多控制单元信息

    public Context getContext();
    public void showCameraInfo(CameraDetailInfo cameraDetailInfo);
    public void showCameraInfoFail();

    /**
     * 更新收藏组资源列表
     * @param collectResourceInfoList
     * @param method
     */
    public void updateCollectPackageContentViewPager(List<CollectResourceInfo> collectResourceInfoList, int method);

    /**
     * 显示Waiting对话框
     */
    public void showWaitingDialog();

    /**
     * 删除收藏摄像机信息
     */
    public void deleteCollectedCameraSuccess();
    public void deleteCollectedCameraFail();

    /**
     * 删除收藏组信息
     */
    public void deleteGroupInfoSuccess();
    public void deleteGroupInfoFail();

    /**
     * 更新组信息
     */
    public void updateGroupNameSuccess();
    public void updateGroupNameFail();
}

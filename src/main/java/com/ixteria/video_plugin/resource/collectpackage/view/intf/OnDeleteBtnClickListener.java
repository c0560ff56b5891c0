package com.ixteria.video_plugin.resource.collectpackage.view.intf;

import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.GroupInfo;

import java.util.List;

/**
 * 删除按钮被点击事件监听器
 */
public interface OnDeleteBtnClickListener
{
    /**
     * 删除Camera 被点击
     * @param cameraInfoList
     */
    public void onDeleteClickListener(List<CameraInfo> cameraInfoList);

    /**
     * 删除GroupInfo 被点击
     * @param groupInfoList
     */
    public void onDeleteGroupInfoClickListener(List<GroupInfo> groupInfoList);
}

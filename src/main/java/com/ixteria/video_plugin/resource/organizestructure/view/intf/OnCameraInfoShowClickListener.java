package com.ixteria.video_plugin.resource.organizestructure.view.intf;

/**
 * 查看摄像机窗口点击事件监听
 */
public interface OnCameraInfoShowClickListener
{
    /**
     * 获取摄像机详细信息
     * @param cameraID
     */
    void getCameraDetailInfo(String cameraID);
}

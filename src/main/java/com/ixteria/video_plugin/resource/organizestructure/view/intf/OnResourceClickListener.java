package com.ixteria.video_plugin.resource.organizestructure.view.intf;

import com.ixteria.video_plugin.bean.CameraInfo;

/**
 * 资源窗口监听接口
 */
public interface OnResourceClickListener {

    /**
     * 点击组织结构中的摄像机
     *
     * @param cameraInfo
     */
    void onResourceClickListener(CameraInfo cameraInfo);

    /**
     * 收藏成功
     *
     * @param cameraID
     */
    void onCollectCameraSuccess(String cameraID);

    /**
     * 取消收藏成功
     *
     * @param bean
     */
    void onCancelCollectCameraSuccess(CameraInfo bean);
}

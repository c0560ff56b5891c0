/*
 * Callbacks for a camera info dialog: cancel-collect succeeded with the resulting camera, or
 * failed.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.intf;

import com.ixteria.video_plugin.bean.CameraInfo;

/**
 * 摄像机信息dialog接口
 */
public interface ICameraInfoShowDialog {
    void cancelCollectSuccess(CameraInfo resultCameraInfo);

    void cancelCollectFail();
}

package com.ixteria.video_plugin.resource.organizestructure.view.intf;

import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;

import java.util.List;

/**
 * 查询摄像机窗口接口
 */
public interface ICameraSearchDialog
{
    /**
     * 第一次加载数据
     */
    int FIRST_LOAD_DATA = 1;

    /**
     * 刷新数据
     */
    int REFRESH_DATA = 2;

    /**
     * 加载更多数据
     */
    int LOAD_MORE_DATA = 3;

    /**
     * 显示摄像机信息
     *
     * @param bean
     */
    void showCameraInfo(CameraDetailInfo bean);

    /**
     * 显示摄像机信息失败
     */
    void showCameraInfoFail();

    /**
     * 显示等待窗口
     */
    void showWaitingDialog();

    /**
     * 刷新界面控制单元数据
     * @param controlUnitInfoList
     * @param method
     */
    void updateCameraData(List<ControlUnitInfo> controlUnitInfoList, int method);
}

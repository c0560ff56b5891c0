package com.ixteria.video_plugin.resource.organizestructure.view.intf;

import android.content.Context;

import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;

import java.util.List;

/**
 * 摄像机查询窗口接口
 */
public interface ICameraSelectWindow {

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
     * 增加数据后更新界面
     * @param controlUnitInfoList
     * @param method
     */
    void updateResourceContentViewPager(List<ControlUnitInfo> controlUnitInfoList, int method);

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
     * 获取界面的Context
     * @return
     */
    Context getContext();
}

package com.ixteria.video_plugin.resource.organizestructure.view.intf;

/**
 * 搜索摄像机时数据变化监听
 */
public interface HaveDataStatusChangeListener
{
    /**
     * 有数据时回调
     */
    void haveDataStatus();

    /**
     * 没有数据时回调
     */
    void noDataStatus();
}

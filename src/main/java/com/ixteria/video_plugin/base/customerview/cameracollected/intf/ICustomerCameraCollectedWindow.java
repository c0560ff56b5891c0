package com.ixteria.video_plugin.base.customerview.cameracollected.intf;

import com.ixteria.video_plugin.bean.GroupInfo;

import java.util.List;

/**
 * 关注摄像机指定分组后回调, 根据收藏结果显示提示
 */
public interface ICustomerCameraCollectedWindow {

    /**
     * [关注摄像机成功后的回调，当前关注的摄像机设置为已关注传入的组，直接提示操作成功]
     */
    void collectCameraSuccess(String groupId);

    /**
     * [关注摄像机失败时调用，直接提示操作失败]
     */
    void collectCameraFail();
    /**
     * 关注摄像机到新建群组中失败时，直接提示新建群组失败
     */
    void createGroupFail();

    /**
     * [将群组分组显示在关注摄像机弹框中]
     */
    void updateCollectListView(List<GroupInfo> groupInfoList);

}

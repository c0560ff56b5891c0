package com.ixteria.video_plugin.base.customerview.cameracollected.intf;

/**
 * 关注摄像机成功后回调该方法
 */
public interface OnCollectedCameraSuccessListener {

    /**
     * 关注摄像机成功后回调该方法
     *
     * @param groupId 当前选择的群组 id
     */
    void onCollectCameraSuccess(String groupId);
}

package com.ixteria.video_plugin.playback.bean;

/**
 * Tells a custom dialog which playback action it stands for.
 */
public enum CustomerDialogShowType {
    //停止回放
    STOP_PLAYBACK,
    //切换回放设备
    CHANGE_CAMERA,
    //切换回放日期
    CHANGE_DATE,
    //结束Activity
    FINISH_ACTIVITY

}

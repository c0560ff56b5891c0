package com.ixteria.video_plugin.bean;

/** 摄像头收藏标识. */
public enum CollectFlagEnum {
    /** 摄像头未收藏. */
    NOT_COLLECT_CAMERA,
    /** 摄像头收藏. */
    COLLECT_CAMERA
}

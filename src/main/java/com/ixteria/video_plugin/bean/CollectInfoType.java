package com.ixteria.video_plugin.bean;

/** 组的类型 0 Group,1 Camera. */
public enum CollectInfoType {
    /** 分组. */
    GROUP__TYPE,
    /** 摄像头. */
    CAMERA__TYPE
}

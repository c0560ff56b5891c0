package com.ixteria.video_plugin.resource.collectpackage.bean;

/**
 * 删除资源类型
 *
 */
public enum DeleteResourceType {

    /**
     * 摄像机资源
     */
    CAMERA_INFO_TYPE,

    /**
     * 分组资源
     */
    GROUP_INFO_TYPE
}

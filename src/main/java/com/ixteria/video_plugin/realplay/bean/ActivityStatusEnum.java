package com.ixteria.video_plugin.realplay.bean;

/**
 * Activity lifecycle states, listed in the order Android calls them.
 */
public enum ActivityStatusEnum {
    /**
     * 创建
     */
    CREATE,
    /**
     * 启动
     */
    START,
    /**
     * 重新开始
     */
    RESUME,
    /**
     * 暂停
     */
    PAUSE,
    /**
     * 停止
     */
    STOP,
    /**
     * 销毁释放
     */
    DESTROY
}

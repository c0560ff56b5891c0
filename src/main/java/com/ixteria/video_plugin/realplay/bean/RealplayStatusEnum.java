/*
 * Three live-view states: starting, playing and stopped.
 */
package com.ixteria.video_plugin.realplay.bean;

public enum RealplayStatusEnum {
    /**
     * 正在开启实况
     */
    STARTING,
    /**
     * 正在播放中
     */
    PLAY,
    /**
     * 停止实况
     */
    STOP
}

/*
 * Playback states: stopped or ready, playing, paused.
 */
package com.vallaren.file_plugin.video.bean;

public enum VideoPlayState {
    /**
     * 待播放、停止状态
     */
    STOP,

    /**
     * 播放状态
     */
    PLAY,

    /**
     * 暂停状态
     */
    PAUSE
}

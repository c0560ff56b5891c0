/*
 * Sound states: muted or on.
 */
package com.vallaren.file_plugin.video.bean;

public enum VideoSoundState {
    /**
     * 静音状态
     */
    OFF,

    /**
     * 开声音状态
     */
    ON
}

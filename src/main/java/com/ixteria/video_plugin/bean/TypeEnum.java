package com.ixteria.video_plugin.bean;

/** 播放类型. */
public enum TypeEnum {
    /** 实时. */
    REALPLAY,
    /** 回放. */
    PLAYBACK
}

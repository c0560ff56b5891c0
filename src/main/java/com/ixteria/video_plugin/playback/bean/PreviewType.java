/*
 * Chooses between capturing a picture only and playing a recording.
 */
package com.ixteria.video_plugin.playback.bean;

public enum PreviewType {
        //只抓拍图片
        CAPATURE_PICYURE,
        //播放视频
        PLAY_RECORD
    }

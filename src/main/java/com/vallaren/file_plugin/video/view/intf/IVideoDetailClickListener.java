/*
 * Click hooks for a video detail layout and its play button, which passes along the video to play.
 */
package com.vallaren.file_plugin.video.view.intf;

import com.vallaren.file_plugin.video.bean.VideoInfo;

public interface IVideoDetailClickListener {
    void detailLayoutOnClick();
    void startPlayBtnOnClick(VideoInfo videoInfo);
}

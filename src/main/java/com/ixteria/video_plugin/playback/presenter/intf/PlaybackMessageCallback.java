package com.ixteria.video_plugin.playback.presenter.intf;

/**
 * Receives the three outcomes a playback request can report: success, failure or finish.
 */
public interface PlaybackMessageCallback {

    /**
     * @desc: 处理回放成功的返回消息
     **/
    void onPlaybackSuccessMessage();

    /**
     * @desc: 处理回放失败的返回消息
     * @param: playbackType录像类别：0中心，1设备
     * @param: errinfo错误信息号
     * @param: msg错误的详细信息
     **/
    void onPlaybackFailMessage(int playbackType, int errinfo, String msg);

    /**
     * @desc: 处理回放结束的返回消息
     **/
    void onPlaybackFinishedMessage();
}

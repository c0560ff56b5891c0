/*
 * Playback events pushed to a listener: progress ticks, a successful start, and end of playback.
 */
package com.vallaren.file_plugin.video.model.intf;

public interface IVideoPlayCallBack {
    void updatePlayedTimeAndProgress(int totalTime, float percent);
    void playSuccess();
    void playEnd();
}

/*
 * Callback that receives a stream's current rate and length together.
 */
package com.ixteria.video_plugin.playback.model.playbackModel.intf;

public interface OnStreamListener {
    void onUpdate(long streamRate, long streamLength);
}

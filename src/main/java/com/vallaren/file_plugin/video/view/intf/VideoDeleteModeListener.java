/*
 * Notifies a host when the video list enters or leaves delete mode.
 */
package com.vallaren.file_plugin.video.view.intf;

public interface VideoDeleteModeListener {
    void onVideoDeleteModeShowListener();
    void onVideoDeleteModeHideListener();
}

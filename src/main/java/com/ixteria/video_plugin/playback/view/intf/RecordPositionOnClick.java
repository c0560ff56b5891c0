/*
 * Click callbacks for the center-saved and device-saved recording options.
 */
package com.ixteria.video_plugin.playback.view.intf;

public interface RecordPositionOnClick {
    /**
     * 中心保存的点击事件
     */
    void centerSaveOnClick();

    /**
     * 设备保存的点击事件
     */
    void deviceSaveOnClick();
}

package com.ixteria.video_plugin.main.view.intf;

/**
 * @Class: OnTabShowListener
 * @Description: Tab 显示回调
 */
public interface OnTabShowListener {
    /**
     * Show restores the title bar background; dismiss blacks it out.
     */
    void showTabTitle();
    void disMissTabTitle();
}

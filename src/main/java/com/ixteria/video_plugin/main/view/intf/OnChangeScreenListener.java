/*
 * Callbacks that ask the host to switch between landscape and portrait.
 */
package com.ixteria.video_plugin.main.view.intf;

/**
 * @Class: OnChangeScreenListener
 * @Description:回放进行切换屏幕的接口类
 */
public interface OnChangeScreenListener {
    void changeToLandScape();
    void changeToPortrait();
}

package com.ixteria.video_plugin.main.view.intf;

/**
 * @Class: ITabView
 * @Description: Tab Activity's Interface
 */
public interface ITabView {

}

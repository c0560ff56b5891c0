package com.ixteria.video_plugin.resource.organizestructure.presenter.intf;

/**
 * 更新资源数据的listener
 */
public interface OnUpdateResourceListener {
}

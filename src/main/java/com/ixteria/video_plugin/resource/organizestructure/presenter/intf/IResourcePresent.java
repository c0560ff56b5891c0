package com.ixteria.video_plugin.resource.organizestructure.presenter.intf;

/**
 * 资源列表的presenter类
 */
public interface IResourcePresent {
}

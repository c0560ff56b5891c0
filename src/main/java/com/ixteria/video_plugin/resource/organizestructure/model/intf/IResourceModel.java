/*
 * Declares the three paging loads a resource model offers: an initial load, a user-triggered
 * reload and a next-page load. Each takes the query config and the server and returns the
 * resulting unit list.
 */
package com.ixteria.video_plugin.resource.organizestructure.model.intf;

import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;

import java.util.List;

public interface IResourceModel {
    /** 首次进入显示数据方法 */
    List<ControlUnitInfo> firstLoadData(ResourceConfig resourceConfig, ServerInfo serverInfo);

    /** 用户主动触发重新加载方法 */
    List<ControlUnitInfo> refreshData(ResourceConfig resourceConfig, ServerInfo serverInfo);

    /** 加载更多 */
    List<ControlUnitInfo> loadMoreData(ResourceConfig resourceConfig, ServerInfo serverInfo);
}

/*
 * Adds a group name to the control-unit row type, so one collection list can carry both group rows
 * and camera rows with the same base fields.
 */
package com.ixteria.video_plugin.resource.collectpackage.bean;

import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;

/**
 * 收藏夹中的一行：dataType 1 为分组，2 为摄像机
 */
public class CollectResourceInfo extends ControlUnitInfo {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

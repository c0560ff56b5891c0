/*
 * Holds one favourites group's id and name, plus the status code and description inherited from
 * BaseResult.
 */
package com.ixteria.video_plugin.bean;

/**
 * 收藏分组
 */
public class GroupInfo extends BaseResult {
    /**
     * Both fields stay null until set.
     */
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

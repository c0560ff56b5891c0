/*
 * Maps one row of the recent-play table to fields: a row id, camera id, display name, play type,
 * creation time text and image path. The id can only be set. The other fields have getters and
 * setters and are null or 0 until set.
 */
package com.ixteria.video_plugin.database;

/**
 * 最近播放表（recent_play_table）的一行，type 0 为预览，1 为回放
 */
public class RecentPlayDao {
    private int id;
    private String cameraID;
    private String name;
    private int type;
    private String createTime;
    private String imagePath;

    public void setId(int id) {
        this.id = id;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

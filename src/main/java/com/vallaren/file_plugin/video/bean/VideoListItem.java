/*
 * Groups the videos of one day with date and week text. It keeps its own list and copies the
 * contents of whatever list it is given.
 */
package com.vallaren.file_plugin.video.bean;

import java.util.ArrayList;

public class VideoListItem {
    private String Date = "";
    private String Week = "";
    private ArrayList<VideoInfo> VideoList = new ArrayList<VideoInfo>();

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public ArrayList<VideoInfo> getVideoList() {
        return VideoList;
    }

    public void setVideoList(ArrayList<VideoInfo> videoList) {
        if (null == VideoList) {
            VideoList = new ArrayList<VideoInfo>();
        }
        VideoList.clear();
        VideoList.addAll(videoList);
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        this.Week = week;
    }

    /**
     * After clear, getVideoList returns null until setVideoList builds a new list.
     */
    public void clear() {
        if (VideoList != null) {
            VideoList.clear();
            VideoList = null;
        }
    }

}

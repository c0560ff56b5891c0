/*
 * Holds the paths, name, time, folder name and size text of one video entry, filled through
 * setters by VideoDetailModel. It also works as a comparator that orders entries by the number
 * after the last "_" in each thumbnail's base name, largest first. Any entry whose key is missing
 * or cannot be read counts as equal to the other entry.
 */
package com.vallaren.file_plugin.video.bean;

import java.util.Comparator;

/**
 * Any instance can serve as the comparator, because compare reads only its two arguments and never
 * this instance's fields.
 */
public class VideoInfo implements Comparator<VideoInfo> {
    private String VideoTime;
    private String VideoName;
    private String VideoPath;
    private String OriginalPath;
    private String ThumbPath;
    private String DateTime;
    private String videoSize;//视频大小

    public String getVideoTime() {
        return VideoTime;
    }

    public void setVideoTime(String videoTime) {
        VideoTime = videoTime;
    }

    public String getOriginalPath() {
        return OriginalPath;
    }

    public void setOriginalPath(String originalPath) {
        OriginalPath = originalPath;
    }

    public String getThumbPath() {
        return ThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        ThumbPath = thumbPath;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String size) {

        this.videoSize = size;
    }

    @Override
    public int compare(VideoInfo lhs, VideoInfo rhs) {
        // ret stays 0 whenever a key is null, malformed or non-numeric, because every exception in
        // the try block is caught and logged.
        int ret = 0;
        String firstFilename = null;
        String secondFilename = null;
        try {
        if ((null != lhs) && (null != lhs.getThumbPath()) && (null != lhs.getDate(lhs.getThumbPath().trim()))) {
            firstFilename = lhs.getDate(lhs.getThumbPath().trim());
        }
        if ((null != rhs) && (null != rhs.getThumbPath()) && (null != rhs.getThumbPath().trim()))
            secondFilename = rhs.getDate(rhs.getThumbPath().trim());
            // If either key is still null here, parseLong throws NumberFormatException, which is
            // caught below.
            long firstFilenameLong = Long.parseLong(firstFilename);
            long secondFilenameLong = Long.parseLong(secondFilename);
            // Comparing right with left gives descending order. For example, comparing 100 with 200
            // returns a positive value, so 200 sorts first.
            ret = Long.compare(secondFilenameLong, firstFilenameLong);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For example, "/d/thumbnails/cam_42.jpeg" gives "cam_42" and then "42". A name with no "_"
     * gives the whole base name. A name with no "." makes substring throw, and compare catches
     * that.
     */
    private String getDate(String imagePath) {
        String tempImageName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        String temp = tempImageName.substring(0, tempImageName.lastIndexOf(".")).trim();
        return temp.substring(temp.lastIndexOf("_") + 1);
    }

    @Override
    public String toString() {
        return "VideoInfo [VideoName=" + VideoName + ", ThumbPath=" + ThumbPath + ", OriginalPath=" + OriginalPath
                + ", VideoPath=" + VideoPath + ", DateTime" + DateTime + "]";
    }
}

/*
 * Data operations behind a video detail screen: loading the list, naming or deleting the video at
 * a position, and returning deleted thumbnail paths.
 */
package com.vallaren.file_plugin.video.model.intf;

import java.util.ArrayList;

public interface IVideoDetailModel {
    void getVideoList();
    String getCurrentVideoName(int currentPosition);
    String getCurrentCameraName(int currentPosition);
    void deleteVideo(int currentPosition);
    ArrayList<String> getDeleteThumbPathList();
}

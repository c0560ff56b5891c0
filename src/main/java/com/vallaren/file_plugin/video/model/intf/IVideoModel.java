/*
 * Operations for the video list screen: loading thumbnails, finding an item's index, and deleting
 * by item or by thumbnail path.
 */
package com.vallaren.file_plugin.video.model.intf;

import com.vallaren.file_plugin.video.bean.VideoInfo;

import java.util.ArrayList;

public interface IVideoModel {
    void startLoadVideoThums();
    int getItemIndex(VideoInfo videoInfo);
    void deleteVideoList(ArrayList<VideoInfo> deleteItemArrayList);
    void deleteByThumbPath(ArrayList<String> thumPathList);
}

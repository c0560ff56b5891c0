/*
 * Results a presenter pushes to the video list; VideoFragment wraps each one in runOnUiThread.
 */
package com.vallaren.file_plugin.video.view.intf;

import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoListItem;

import java.util.ArrayList;

public interface IVideoView {

    void updateNoVideoView();

    void updateAdapter(VideoListItem videoListItem);

    void updateDeleteListSuccessView(ArrayList<VideoInfo> deleteList);
}

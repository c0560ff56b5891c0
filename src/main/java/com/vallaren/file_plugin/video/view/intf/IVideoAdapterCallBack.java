/*
 * Callbacks that an adapter uses to report taps, long presses, selection changes and an emptied
 * list to its host; VideoFragment implements each of them.
 */
package com.vallaren.file_plugin.video.view.intf;

import com.vallaren.file_plugin.video.bean.VideoInfo;

public interface IVideoAdapterCallBack {
    void videoItemLongClickCallBack();

    void videoItemClickCallBack(VideoInfo videoInfo);

    void videoItemSelectCallback();

    void videoDeleteAllCallBack();

    void videoItemSelectAllCallBack();

    void videoItemSelectCancelCallBack();
}

/*
 * Results the detail model reports back: a coded result with a payload, plus delete success and
 * failure.
 */
package com.vallaren.file_plugin.video.model.intf;

import com.vallaren.file_plugin.video.bean.VideoInfo;

import java.util.ArrayList;

public interface IVideoDetailModelCallBack {
    void callback(int requestResult, Object ret);
    void deleteVideoSuccess(ArrayList<VideoInfo> itemList, VideoInfo videoInfo);
    void deleteVideoFail();
}

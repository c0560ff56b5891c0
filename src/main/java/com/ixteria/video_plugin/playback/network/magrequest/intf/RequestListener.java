/*
 * Callback that receives one RecordInfo through its single response method.
 */
package com.ixteria.video_plugin.playback.network.magrequest.intf;

import com.ixteria.video_plugin.bean.RecordInfo;

public interface RequestListener {
    public void response(RecordInfo recordInfo);
}

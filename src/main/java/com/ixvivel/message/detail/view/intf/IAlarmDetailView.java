/*
 * Callbacks a presenter uses to update the alarm detail screen: the title, linked camera triggers
 * or their failure, message detail success or error code, and starting playback or live view.
 */
package com.ixvivel.message.detail.view.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;

import java.util.List;

public interface IAlarmDetailView {
    void setTitleToView(String title);
    void refreshLinkageCameraData(List<Trigger> data);
    void refreshLinkageCameraFail();
    void requestMsgDetailSuccess(MessageDetailInfo messageDetailInfo);
    void requestMsgDetailFail(int errorCode);
    void goToPlayback();
    void goToPlayFail(int mediaType);
    void goToLive();
}

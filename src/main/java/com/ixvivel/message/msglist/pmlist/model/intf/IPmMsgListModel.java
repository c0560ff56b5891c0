/*
 * Declares the requests a private-message list model serves; only the unread count comes back as a
 * return value, and the other requests return nothing.
 */
package com.ixvivel.message.msglist.pmlist.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;

public interface IPmMsgListModel {

    UnreadCountInfo getUnreadMsgCount();

    void getPmMsgDetailList();

    void getMsgDetailHistoryList(MessageInfo messageInfo);

    void getPmMsgDetailByID(String msgID);

    void checkMsg(String msgID);

    void deletePmMsgById(String msgID);
}

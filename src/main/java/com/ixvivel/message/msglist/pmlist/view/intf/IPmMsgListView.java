/*
 * Callbacks a private-message list view implements to receive refreshed or appended message pages,
 * request errors, a deletion by telephone number, pushed message details and unread counts.
 */
package com.ixvivel.message.msglist.pmlist.view.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;

import java.util.List;

public interface IPmMsgListView {
    void loadMoreMsgListSuccess(final List<MessageItem> messageItemList);
    void refreshMsgListSuccess(final List<MessageItem> messageItemList);
    void requestError(final int errorType, final int errorCode);
    void deletePmMsgByID(final String telNumber);
    void notifyPushMsgInfo(final MessageDetailInfo msgDetailInfo);
    void updateUnreadPmCount(final long unReadMsgCount);
}

/*
 * Process-wide singleton that reports the total unread message count for a server address and
 * session. It builds a new MsgListModel on each call and adds its PM and AM counts.
 */
package com.ixvivel.message.pluginconn;

import com.ixvivel.message.msglist.amlist.model.MsgListModel;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;

public class MsgPlugin {
    private static final MsgPlugin mMsgPlugin = new MsgPlugin();

    private MsgPlugin() {
    }

    public static MsgPlugin getInstance() {
        return mMsgPlugin;
    }

    /**
     * get total unread message count
     */
    public long getTotalUnreadMsgCount(String address, String sessionID) {
        MsgListModel msgListModel = new MsgListModel(address, sessionID);
        UnreadCountInfo unreadCountInfo = msgListModel.getUnreadMsgCount();
        long totalCount = 0;
        if (unreadCountInfo != null) {
            // A null count info leaves the total at 0; 3 PM plus 4 AM unread gives 7.
            totalCount = unreadCountInfo.getPmCount() + unreadCountInfo.getAmCount();
        }
        return totalCount;
    }

}

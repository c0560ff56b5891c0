/*
 * Declares the callbacks through which a presenter pushes results into a message-list screen:
 * refreshed and paged item lists with counts, select-all and selection state for edit mode, pushed
 * messages, request failures as an error type and code, mark and delete completions, and
 * navigation by message ID.
 */
package com.ixvivel.message.msglist.amlist.view.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;

import java.util.List;

/**
 * Description: 消息列表界面接口
 */

public interface IMsgListView {

    /*刷新列表界面*/
    void refreshMsgListSuccess(List<MessageItem> msgList, int unReadCount);

    /*加载更多列表界面*/
    void loadMoreMsgListSuccess(List<MessageItem> msgList, int msgCount);

    /*编辑列表全选*/
    void noSelectAll();
    void haveSelectAll();

    /*推送自动刷新列表*/
    void notifyPushMsgInfo(MessageInfo messageInfo);

    void changeToSearchMsgByTimeStatus(String timeStatus);
    /*编辑列表是否有select*/
    void noSelectItem();
    void haveSelectItem();

    /*请求错误*/
    void msgListRequestFail(int errorType, int errorCode);

    /*标记、删除\已读消息*/
    void checkMsgSuccess();
    void deleteMsgSuccess();

    /*跳转到普通消息详情界面*/
    void changeToNormalActivity(String msgID);

    void deleteMsgByID(String msgID);
}

/*
 * Receives model results: the presenter implements it, turning detail lists into date-grouped
 * items for the view and forwarding errors with their type and code.
 */
package com.ixvivel.message.msglist.pmlist.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;

import java.util.List;

public interface PmMsgListModelCallback {
    void getPmMsgDetailListSuccess(List<MessageDetailInfo> messageInfoList);

    void getPmMsgDetailHistoryListSuccess(List<MessageDetailInfo> messageInfoList);

    void getMsgDetailInfoSuccess(MessageDetailInfo messageInfo);

    void onError(int type, int resultCode);
}

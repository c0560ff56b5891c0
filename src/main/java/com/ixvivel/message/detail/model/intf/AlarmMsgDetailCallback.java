/*
 * Reports the result of an alarm detail request: the detail object on success, or an integer error
 * code.
 */
package com.ixvivel.message.detail.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;

public interface AlarmMsgDetailCallback
{
    void getMsgDetailInfoSuccess(MessageDetailInfo messageDetailInfo);

    void onError(int errorCode);
}

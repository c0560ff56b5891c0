package com.ixvivel.message.msglist.amlist.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;

import java.util.List;

/**
 * Results of IMsgListModel requests. List results carry a fetch method: 0 is latest messages and 1
 * is by date. MsgListPresent drops a list whose method differs from its current one.
 */
public interface MsgListModelCallback
{
    /**
     * 获取某页的消息列表返回结果信息
     * 
     * @param messageInfoList 消息列表结果列表
     */
    void getMsgListSuccess(List<MessageInfo> messageInfoList, int mGetMsgMethod);
    
    /**
     * 获取某条消息的历史消息返回结果信息
     * 
     * @param messageInfoList 消息列表结果列表
     */
    void getMsgHistoryListSuccess(List<MessageInfo> messageInfoList, int mGetMsgMethod);
    
    /**
     * 获取某条消息的详细内容返回结果信息
     * 
     * @param messageDetailInfoList 消息详细结果列表
     */
    void getMsgDetailListSuccess(List<MessageDetailInfo> messageDetailInfoList);
    
    /**
     * 获取某条消息的历史详细内容返回结果信息
     * 
     * @param messageDetailInfoList 历史详细结果列表
     */
    void getMsgDetailHistoryListSuccess(List<MessageDetailInfo> messageDetailInfoList);
    
    /**
     * 删除某条消息成功
     */
    void deleteMsgSuccess();
    
    /**
     * 关闭某条消息成功
     */
    void checkMsgSuccess();
    
    /**
     * 处理失败结果信息
     *
     * @param moduleType
     *            模块类型
     * @param reason
     *            失败原因
     */
    void onError(int moduleType, int reason);
}

package com.ixvivel.message.search.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;

import java.util.List;

/**
 * Results for page 0 go to refreshMsgSuccess, and results for later pages go to
 * loadModeMsgSuccess.
 */
public interface SearchMsgCallback {
    /**
     * 获取信息成功并且为加载更多
     *
     * @param messageInfoList 获取的信息
     */
    void loadModeMsgSuccess(List<MessageInfo> messageInfoList);

    /**
     * 刷新成功
     *
     * @param messageInfoList 获取的信息
     */
    void refreshMsgSuccess(List<MessageInfo> messageInfoList);

    /**
     * 获取信息失败
     *
     * @param errorType 失败种类
     * @param errorCode 获取失败的原因代码
     */
    void onError(int errorType, int errorCode);
}

package com.ixvivel.message.msglist.amlist.model.intf;

import com.ixvivel.message.msglist.amlist.model.bean.HistoryMsgRequestParam;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Model for the message list. MsgListPresent calls every method from a ThreadPool task and never
 * on the caller's thread. getUnreadMsgCount is the only method that returns its result directly.
 * The presenter treats a null return as zero counts.
 */
public interface IMsgListModel
{
    
    /**
     * 获得某页的消息列表
     * 
     * @param curPage 当前页
     */
    public void getMsgList(int curPage);
    
    /**
     * 获得消息的历史列表
     * 
     * @param historyMsgRequestParam 获得历史消息的参数
     */
    public void getMsgHistoryList(HistoryMsgRequestParam historyMsgRequestParam);

    /**
     * 删除某条消息
     *
     * @param msgid 消息id
     */
    public void deleteMsgById(String msgid);
    
    /**
     * 删除多条消息
     *
     * @param msgidList 消息id
     */
    public void deleteMsgs(List<String> msgidList);
    
    /**
     * 获取当前时间之前的所有未读信息数。
     */
    public UnreadCountInfo getUnreadMsgCount();
    
    /**
     * 关闭某条消息
     * 
     * @param msgid
     */
    public void checkMsgById(String msgid);

    /**
     * 关闭多条条消息
     * @param msgidList
     */
    public void checkMsgs(List<String> msgidList);

    /**
     * 根据某天的某一页消息列表
     *
     * @param date
     *            某天
     * @param msgNum
     *            每页消息数
     * @param curPage
     *            当前页数
     */
    void searchMsgByTime(Calendar date, int msgNum, int curPage);
}

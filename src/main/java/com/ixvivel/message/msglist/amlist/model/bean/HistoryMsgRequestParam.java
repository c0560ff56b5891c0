package com.ixvivel.message.msglist.amlist.model.bean;

/**
 * Request of one history page: the messages of msgType older than msgID, msgNum of them.
 */
public class HistoryMsgRequestParam
{
    private String msgType;

    private String msgID;

    private int msgNum;

    public String getMsgType()
    {
        return msgType;
    }

    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    public String getMsgID()
    {
        return msgID;
    }

    public void setMsgID(String msgID)
    {
        this.msgID = msgID;
    }

    public int getMsgNum()
    {
        return msgNum;
    }

    public void setMsgNum(int msgNum)
    {
        this.msgNum = msgNum;
    }
}

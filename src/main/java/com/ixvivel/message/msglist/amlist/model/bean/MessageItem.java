/*
 * Holds data only: every field is set and read as it stands, and none is derived from another. The
 * two message lists are separate fields, so a group filled for one list type leaves the other null
 * unless it is set.
 */
package com.ixvivel.message.msglist.amlist.model.bean;

import java.util.List;

/**
 * One day group of the message lists: the messages of that day (AM list: MessageInfo, PM list:
 * MessageDetailInfo), how many are left in it, and its date and week texts.
 */
public class MessageItem
{
    private List<MessageInfo> messageInfoList;

    private List<MessageDetailInfo> messageDetailInfoList;

    /**
     * This count is not computed from either list; whoever removes messages from the group has to
     * set it again.
     */
    private int childMsgInfoSize;

    private int dateDay;

    private int dateMonth;

    /**
     * date and week are ready-made texts and are not rebuilt from dateDay and dateMonth.
     */
    private String date;

    private String week;

    public List<MessageInfo> getMessageInfoList()
    {
        return messageInfoList;
    }

    public void setMessageInfoList(List<MessageInfo> messageInfoList)
    {
        this.messageInfoList = messageInfoList;
    }

    public List<MessageDetailInfo> getMessageDetailInfoList()
    {
        return messageDetailInfoList;
    }

    public void setMessageDetailInfoList(List<MessageDetailInfo> messageDetailInfoList)
    {
        this.messageDetailInfoList = messageDetailInfoList;
    }

    public int getChildMsgInfoSize()
    {
        return childMsgInfoSize;
    }

    public void setChildMsgInfoSize(int childMsgInfoSize)
    {
        this.childMsgInfoSize = childMsgInfoSize;
    }

    public int getDateDay()
    {
        return dateDay;
    }

    public void setDateDay(int dateDay)
    {
        this.dateDay = dateDay;
    }

    public int getDateMonth()
    {
        return dateMonth;
    }

    public void setDateMonth(int dateMonth)
    {
        this.dateMonth = dateMonth;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getWeek()
    {
        return week;
    }

    public void setWeek(String week)
    {
        this.week = week;
    }
}

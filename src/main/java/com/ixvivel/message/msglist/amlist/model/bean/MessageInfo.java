package com.ixvivel.message.msglist.amlist.model.bean;

import com.ixvivel.message.base.BaseResultInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Message list entry. Also acts as a Comparator that puts messages newest first by create time,
 * and only uses its two arguments.
 */
public class MessageInfo extends BaseResultInfo implements Comparator<MessageInfo>, Serializable
{
    
    public String msgId;
    
    public String msgType;
    
    public String msgDescribe;
    
    public String msgTitle;
    
    public long createTime;
    
    public int isChecked = -1;
    
    private String msgContent;

    private int dateYear;
    
    private int dateMonth;

    private int dateDay;

    private int dateHour;
    
    private int dateMinute;
    
    private int dateSecond;

    public String getMsgId()
    {
        return msgId;
    }
    
    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }
    
    public String getMsgType()
    {
        return msgType;
    }
    
    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }
    
    public String getMsgDescribe()
    {
        return msgDescribe;
    }
    
    public void setMsgDescribe(String msgDescribe)
    {
        this.msgDescribe = msgDescribe;
    }
    
    public String getMsgTitle()
    {
        return msgTitle;
    }
    
    public void setMsgTitle(String msgTitle)
    {
        this.msgTitle = msgTitle;
    }
    
    /**
     * Only the value 1 counts as read; the default -1 and any other value mean unread.
     */
    public boolean isChecked()
    {
        return isChecked == 1;
    }
    
    public void setChecked(int checkedID)
    {
        this.isChecked = checkedID;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    /**
     * Also splits the millis into date fields in the device's default time zone. The date getters
     * and formatters stay 0 until this has been called.
     */
    public void setCreateTime(long create_time)
    {
        this.createTime = create_time;

        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(create_time);

        setDateYear(calendar.get(Calendar.YEAR));

        // Calendar months start at 0, so they are stored 1-based: January is 0 + 1 = 1.
        setDateMonth(calendar.get(Calendar.MONTH) + 1);

        setDateDay(calendar.get(Calendar.DAY_OF_MONTH));

        setDateHour(calendar.get(Calendar.HOUR_OF_DAY));

        setDateMinute(calendar.get(Calendar.MINUTE));
        
        setDateSecond(calendar.get(Calendar.SECOND));
    }

    private void setDateMonth(int month)
    {
        dateMonth = month;
    }

    private void setDateDay(int day)
    {
        dateDay = day;
    }

    public int getDateMonth()
    {
        return dateMonth;
    }

    public int getDateDay()
    {
        return dateDay;
    }
    
    /**
     * Newer first: the right-hand message is compared against the left, so a later createTime on
     * the left gives a negative result and sorts ahead.
     */
    @Override
    public int compare(MessageInfo msg_lhs, MessageInfo msg_rhs)
    {
        Calendar calendar_lhs = Calendar.getInstance();

        Calendar calendar_rhs = Calendar.getInstance();
        
        calendar_lhs.setTimeInMillis(msg_lhs.getCreateTime());
        
        calendar_rhs.setTimeInMillis(msg_rhs.getCreateTime());
        
        return calendar_rhs.compareTo(calendar_lhs);
    }

    private void setDateHour(int hour)
    {
        dateHour = hour;
    }

    private void setDateMinute(int minute)
    {
        dateMinute = minute;
    }
    
    private void setDateSecond(int second)
    {
        dateSecond = second;
    }
    
    /**
     * Zero-padded 24-hour time, e.g. hour 9, minute 5, second 3 gives "09:05:03".
     */
    public String getDateFormatTime()
    {
        String hour = String.format("%02d", dateHour);
        
        String minute = String.format("%02d", dateMinute);
        
        String second = String.format("%02d", dateSecond);
        
        return hour + ":"+ minute +":"+ second;
    }
    
    /**
     * Month and day are padded to two digits, e.g. month 3 and day 7 give "03-07". The year is
     * printed as is.
     */
    public String getDateFormatTimeWithYear()
    {
        String month = String.format("%02d", dateMonth);
        
        String day = String.format("%02d", dateDay);
        
        String time = getDateFormatTime();
        
        return dateYear + "-"+ month + "-" + day + " " + time;
    }
    
    private void setDateYear(int year)
    {
        dateYear = year;
    }
    
    public int getDateYear()
    {
        return dateYear;
    }
}

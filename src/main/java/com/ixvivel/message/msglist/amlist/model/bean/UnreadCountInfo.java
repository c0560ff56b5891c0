package com.ixvivel.message.msglist.amlist.model.bean;

import com.ixvivel.message.base.BaseResultInfo;

/**
 * Unread counts per message type plus a total. Fields start at 0. The setters take int and widen
 * it into the long fields, so a value outside int range cannot be set.
 */
public class UnreadCountInfo extends BaseResultInfo
{
    
    private long totalCount;
    
    private long smCount;
    
    private long pmCount;
    
    private long tmCount;
    
    private long amCount;
    
    public long getTotalCount()
    {
        return totalCount;
    }
    
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
    
    public long getSmCount()
    {
        return smCount;
    }
    
    public void setSmCount(int smCount)
    {
        this.smCount = smCount;
    }
    
    public long getPmCount()
    {
        return pmCount;
    }
    
    public void setPmCount(int pmCount)
    {
        this.pmCount = pmCount;
    }
    
    public long getTmCount()
    {
        return tmCount;
    }
    
    public void setTmCount(int tmCount)
    {
        this.tmCount = tmCount;
    }
    
    public long getAmCount()
    {
        return amCount;
    }
    
    public void setAmCount(int amCount)
    {
        this.amCount = amCount;
    }
}

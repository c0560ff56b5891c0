package com.ixvivel.message.msglist.amlist.model.bean;

/**
 * Read state of a message: not yet read, or already read.
 */
public enum CheckType
{
    /**
     * 未读
     */
    NO_READ,
    
    /**
     * 已经读
     */
    HAVE_READ,
}

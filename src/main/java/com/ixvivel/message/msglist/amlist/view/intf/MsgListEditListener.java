package com.ixvivel.message.msglist.amlist.view.intf;

/**
 * Description: 消息编辑监听接口
 */


public interface MsgListEditListener {
    /*主动屏蔽账户消息*/
    void shieldMsg();
    /*开启账户消息*/
    void unShieldMsg();
    /*编辑消息列表*/
    void editMsgList();
}

/*
 * Declares one no-argument callback, so implementers learn nothing about why the link dropped.
 */
package com.lordetor.push.listener;

/**
 * Description：这个类主要是对推送连接断开时进行一个回调
 */
public interface IXmppListener {
    void onXmppDisConnected();
}

/*
 * Stand-in for the WeChat SDK request base class com.tencent.mm.sdk.modelbase.BaseReq (WeChat
 * share SDK, not available from any registry).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** True when the request is complete enough to be sent. */
    public abstract boolean checkArgs();
}

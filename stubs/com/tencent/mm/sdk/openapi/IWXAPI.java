package com.tencent.mm.sdk.openapi;
/* TEMP (message helper, replaced by the SDK helper's stand-in) */
public interface IWXAPI { boolean registerApp(String id); boolean isWXAppInstalled(); int getWXAppSupportAPI(); boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req r); void unregisterApp(); }

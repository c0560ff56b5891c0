package com.tencent.mm.sdk.openapi;
/* TEMP */
public class WXAPIFactory { public static IWXAPI createWXAPI(android.content.Context c, String id) { return new IWXAPI() {
 public boolean registerApp(String i) { return true; } public boolean isWXAppInstalled() { return true; } public int getWXAppSupportAPI() { return 0x21020001; }
 public boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req r) { return true; } public void unregisterApp() {} }; } }

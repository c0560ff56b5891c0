package com.tencent.mm.sdk.modelmsg;
/* TEMP */
public class SendMessageToWX { public static class Req { public String transaction; public WXMediaMessage message; public int scene; } }

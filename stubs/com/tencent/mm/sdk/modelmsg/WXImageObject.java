package com.tencent.mm.sdk.modelmsg;
/* TEMP */
public class WXImageObject implements WXMediaMessage.IMediaObject { public String imagePath; public void setImagePath(String p) { imagePath = p; } }

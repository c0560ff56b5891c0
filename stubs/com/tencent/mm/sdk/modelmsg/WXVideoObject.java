package com.tencent.mm.sdk.modelmsg;
/* TEMP */
public class WXVideoObject implements WXMediaMessage.IMediaObject { public String videoUrl; }

package com.tencent.mm.sdk.modelmsg;
/* TEMP */
public class WXMediaMessage { public interface IMediaObject {} public IMediaObject mediaObject; public byte[] thumbData; public String title, description;
 public WXMediaMessage() {} public WXMediaMessage(IMediaObject o) { mediaObject = o; } }

/*
 * Stand-in for the WeChat SDK message com.tencent.mm.sdk.modelmsg.WXMediaMessage (WeChat share SDK,
 * not available from any registry).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The content of a message: a picture, a video... */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public static final int THUMB_LIMIT = 32 * 1024;
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs() && (thumbData == null || thumbData.length <= THUMB_LIMIT);
    }
}

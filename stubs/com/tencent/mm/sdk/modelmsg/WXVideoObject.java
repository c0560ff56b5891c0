/*
 * Stand-in for the WeChat SDK video content com.tencent.mm.sdk.modelmsg.WXVideoObject (WeChat
 * share SDK, not available from any registry): a video given by its URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    @Override
    public boolean checkArgs() {
        return videoUrl != null && !videoUrl.isEmpty();
    }
}

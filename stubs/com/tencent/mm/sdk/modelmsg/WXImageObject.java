/*
 * Stand-in for the WeChat SDK picture content com.tencent.mm.sdk.modelmsg.WXImageObject (WeChat
 * share SDK, not available from any registry): a picture given by its file path.
 */
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }
}

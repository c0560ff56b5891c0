/*
 * Stand-in for the WeChat SDK share request com.tencent.mm.sdk.modelmsg.SendMessageToWX (WeChat
 * share SDK, not available from any registry). scene 0 chat, 1 moments, 2 favourites.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs() && scene >= 0 && scene <= 2;
        }
    }
}

/*
 * Stand-in for the WeChat SDK API com.tencent.mm.sdk.openapi.IWXAPI (WeChat share SDK, not
 * available from any registry).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}

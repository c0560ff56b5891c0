/*
 * Stand-in for the WeChat SDK factory com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat share SDK,
 * not available from any registry). registerApp takes the (non-empty) id the API was created with.
 * The WeChat app counts as installed when the package manager knows "com.tencent.mm" (its
 * versionCode is the supported API level). sendReq accepts a request when registered, WeChat is
 * installed and req.checkArgs() holds; the last accepted request is kept for getLastSentReq().
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static volatile BaseReq sLastSent;

    private WXAPIFactory() {
    }

    /** The last request a created API accepted (null if none). */
    public static BaseReq getLastSentReq() {
        return sLastSent;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id == null || id.isEmpty() || appId != null && !appId.equals(id) ? null : id;
                return registered != null;
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info == null ? 0 : (int) info.getLongVersionCode();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || wechat() == null || req == null || !req.checkArgs()) {
                    return false;
                }
                sLastSent = req;
                return true;
            }

            private PackageInfo wechat() {
                try {
                    return app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}

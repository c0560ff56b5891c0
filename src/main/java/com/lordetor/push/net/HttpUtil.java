package com.lordetor.push.net;

import android.content.Context;

import com.lordetor.push.net.mag.MagHttpUtils;

/**
 * HTTPS POST of a push registration request (text body); the server certificate is checked against
 * the system's trusted certificates.
 */
public class HttpUtil {

    private static HttpUtil mHttpUtil = null;

    private final MagHttpUtils mHttps = new MagHttpUtils();

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstace(Context context) {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil();
        }
        return mHttpUtil;
    }

    /** The reply text; "" when the request fails or the answer is not HTTP 200, never null. */
    public String httpsPostRequest(String url, String body) {
        String reply = mHttps.httpsPostRequest(url, body);
        return reply == null ? "" : reply;
    }
}

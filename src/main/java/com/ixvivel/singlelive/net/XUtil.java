/*
 * Sends a blocking form POST through xUtils and returns the answer body as text, or null on any
 * failure.
 */
package com.ixvivel.singlelive.net;

import com.kilo.ecs.CLog;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils 网络请求封装
 */
public class XUtil {
    private static final String TAG = "XUtil";
    /**
     * Connect timeout of 10 seconds, i.e. 10 * 1000 ms.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * 同步POST表单请求, 失败返回null
     */
    public static String postSync(String url, Map<String, Object> map) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(TIME_OUT);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Every value is turned into text with String.valueOf, so a null value is sent as
                // the word "null".
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        try {
            // Blocks the calling thread until the answer arrives; any Throwable from xUtils is
            // logged and turned into null.
            return x.http().postSync(params, String.class);
        } catch (Throwable throwable) {
            CLog.e(TAG, "postSync fail:" + throwable);
            return null;
        }
    }
}

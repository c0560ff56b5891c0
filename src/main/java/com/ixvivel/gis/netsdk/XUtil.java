package com.ixvivel.gis.netsdk;

import com.kilo.ecs.CLog;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Synchronous form POST through xUtils; call it off the main thread.
 */
public class XUtil {
    private static final String TAG = "XUtil";
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Posts the map as form parameters to url and returns the reply body, or null when the request
     * fails.
     */
    public static String postSync(String url, Map<String, Object> map) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(TIME_OUT);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        try {
            return x.http().postSync(params, String.class);
        } catch (Throwable e) {
            CLog.e(TAG, "postSync() " + url + " failed: " + e);
            return null;
        }
    }
}

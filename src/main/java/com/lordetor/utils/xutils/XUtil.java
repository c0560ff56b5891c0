/*
 * Sends form POST requests through xUtils with a 20-second connect timeout. It returns a handle
 * that can cancel the request, and the outcome goes to the callback.
 */
package com.lordetor.utils.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class XUtil {

    private static final int TIME_OUT = 20 * 1000;

    /** Posts the map as form parameters to url. */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> map, MyCallBack<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(TIME_OUT);
        // A null map sends the request with no parameters.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }
}

/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (xUtils 2 is not available
 * from any registry): only the method names used with HttpUtils.sendSync.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    public enum HttpMethod {
        POST
    }

    private HttpRequest() {
    }
}

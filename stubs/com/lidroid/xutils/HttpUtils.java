// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. The GIS and
// single-live net SDKs only create and configure one; their requests go through xUtils 3.
package com.lidroid.xutils;

public class HttpUtils {
    private long cacheExpiry;
    private int soTimeout, poolSize;
    private String charset = "UTF-8";

    public HttpUtils configCurrentHttpCacheExpiry(long millis) { cacheExpiry = millis; return this; }
    public HttpUtils configSoTimeout(int millis) { soTimeout = millis; return this; }
    public HttpUtils configRequestThreadPoolSize(int size) { poolSize = size; return this; }
    public HttpUtils configResponseTextCharset(String name) { charset = name; return this; }
}

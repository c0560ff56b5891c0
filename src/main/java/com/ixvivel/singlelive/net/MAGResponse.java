/*
 * Holds the url field of the query's JSON answer, read through a single getter.
 */
package com.ixvivel.singlelive.net;

/**
 * MAG queryHlsUrl 的JSON应答(Gson)
 */
public class MAGResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}

package com.ixteria.video_plugin.realplay.network.mag.result;

/**
 * MAG queryHlsUrl 的 JSON 应答：{"url": "..."}
 */
public class MAGResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Bundles what a MAG stream query needs: server address and port, stream kind, camera and stream
 * type, plus cnid, pnid and auth. The class shown offers getters only.
 */
package com.ixvivel.singlelive.net;

/**
 * MAG分享取流(queryHlsUrl)请求参数
 */
public class MAGRequestParams {
    private String servAddr;//MAG地址
    /**
     * Held as an int here, whereas TalkCallInfo keeps its MAG port as a string.
     */
    private int port;//MAG端口
    private String type;//取流类型
    private String cameraId;//监控点ID
    private int streamType;//码流类型
    private String cnid;
    private String pnid;
    private String auth;

    public String getServAddr() {
        return servAddr;
    }

    public int getPort() {
        return port;
    }

    public String getType() {
        return type;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getCnid() {
        return cnid;
    }

    public String getPnid() {
        return pnid;
    }

    public String getAuth() {
        return auth;
    }
}

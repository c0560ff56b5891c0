/*
 * Plain mutable holder for the request fields, with no checks and no field derived from another.
 * String fields start as empty strings and int fields at 0. A request built without calling every
 * setter keeps these defaults, e.g. port 0 and servAddr "". Each getter returns what its setter
 * last stored.
 */
package com.ixteria.video_plugin.realplay.network.mag.params;

/**
 * 获取分享(HLS)地址的请求参数
 */
public class MAGRequestParams {
    private String type = "";// live
    private String cameraId = "";// 监控点编号
    private int streamType;// 码流类型
    private int cnid;// 多媒体所在cn的id
    private int pnid;// 监控点所在pn的id
    private int auth;
    private String servAddr = "";// mag的地址
    private int port;// mag的端口号

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getCnid() {
        return cnid;
    }

    public void setCnid(int cnid) {
        this.cnid = cnid;
    }

    public int getPnid() {
        return pnid;
    }

    public void setPnid(int pnid) {
        this.pnid = pnid;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getServAddr() {
        return servAddr;
    }

    public void setServAddr(String servAddr) {
        this.servAddr = servAddr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

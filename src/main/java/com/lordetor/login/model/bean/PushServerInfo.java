/*
 * Pair of push-server address and port strings nested in the login result. Both are stored exactly
 * as set and read as null until then.
 */
package com.lordetor.login.model.bean;

/**
 * Push服务地址信息
 */
public class PushServerInfo {
    //Push服务地址
    private String PushServerAddr;

    public String getPushServerAddr() {
        return PushServerAddr;
    }

    public void setPushServerAddr(String pushServerAddr) {
        PushServerAddr = pushServerAddr;
    }

    //Push服务端口
    private String PushServerPort;

    public String getPushServerPort() {
        return PushServerPort;
    }

    public void setPushServerPort(String pushServerPort) {
        PushServerPort = pushServerPort;
    }
}

/*
 * Carries an intercom call's MAG address and port, the caller and the callee, all as strings with
 * plain accessors.
 */
package com.ixvivel.singlelive.bean;

/**
 * 对讲呼叫信息
 */
public class TalkCallInfo {
    private String MagServerIP;//MAG对讲地址
    /**
     * The port is kept as text, unlike the int port in MAGRequestParams; a caller that needs a
     * number must parse it.
     */
    private String MagServerPort;//MAG对讲端口
    private String UserID;//呼叫方
    private String ToUserID;//被呼叫方(设备)

    public String getMagServerIP() {
        return MagServerIP;
    }

    public void setMagServerIP(String magServerIP) {
        MagServerIP = magServerIP;
    }

    public String getMagServerPort() {
        return MagServerPort;
    }

    public void setMagServerPort(String magServerPort) {
        MagServerPort = magServerPort;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getToUserID() {
        return ToUserID;
    }

    public void setToUserID(String toUserID) {
        ToUserID = toUserID;
    }
}

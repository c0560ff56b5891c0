/*
 * Groups the media server endpoints returned at login: stream, file, HTTP, notify and talk
 * services, each as an address and a port, plus a user name and password. All values, ports
 * included, are plain Strings stored without parsing or checks, so an unset field reads as null.
 * After auto-login, SplashPresenter copies only the stream and talk pairs into the splash model.
 */
package com.lordetor.login.model.bean;

/**
 * 登录返回的MAGServerInfo
 */
public class MAGServerInfo {
    //媒体流服务地址
    private String MAGStreamAddr;

    public String getMAGStreamAddr() {
        return MAGStreamAddr;
    }

    public void setMAGStreamAddr(String MAGStreamAddr) {
        this.MAGStreamAddr = MAGStreamAddr;
    }

    //媒体流服务端口
    private String MAGStreamPort;

    /**
     * The port is kept as text, so code that opens a connection must convert it and handle a null
     * or non-numeric value.
     */
    public String getMAGStreamPort() {
        return MAGStreamPort;
    }

    public void setMAGStreamPort(String MAGStreamPort) {
        this.MAGStreamPort = MAGStreamPort;
    }

    //文件服务地址
    private String MAGFileSerAddr;

    public String getMAGFileSerAddr() {
        return MAGFileSerAddr;
    }

    public void setMAGFileSerAddr(String MAGFileSerAddr) {
        this.MAGFileSerAddr = MAGFileSerAddr;
    }

    //文件服务端口
    private String MAGFileSerPort;

    /**
     * Like the other ports, this one is stored exactly as given, with no range check.
     */
    public String getMAGFileSerPort() {
        return MAGFileSerPort;
    }

    public void setMAGFileSerPort(String MAGFileSerPort) {
        this.MAGFileSerPort = MAGFileSerPort;
    }

    //用户名
    private String  UserName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    //密码
    private String    Password;

    /**
     * The password is stored and returned exactly as given; the bean does no encoding of its own.
     */
    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    //媒体http服务地址
    private String MAGHttpSerAddr;

    public String getMAGHttpSerAddr() {
        return MAGHttpSerAddr;
    }

    public void setMAGHttpSerAddr(String MAGHttpSerAddr) {
        this.MAGHttpSerAddr = MAGHttpSerAddr;
    }

    //媒体http端口
    private String MAGHttpSerPort;

    public String getMAGHttpSerPort() {
        return MAGHttpSerPort;
    }

    public void setMAGHttpSerPort(String MAGHttpSerPort) {
        this.MAGHttpSerPort = MAGHttpSerPort;
    }


    //媒体前转服务地址
    private String MAGNotifyAddr;

    public String getMAGNotifyAddr() {
        return MAGNotifyAddr;
    }

    public void setMAGNotifyAddr(String MAGNotifyAddr) {
        this.MAGNotifyAddr = MAGNotifyAddr;
    }

    //媒体前转服务端口
    private String MAGNotifyPort;

    /**
     * This value is not among those SplashPresenter copies into the model after auto-login.
     */
    public String getMAGNotifyPort() {
        return MAGNotifyPort;
    }

    public void setMAGNotifyPort(String MAGNotifyPort) {
        this.MAGNotifyPort = MAGNotifyPort;
    }

    //媒体对讲服务地址
    private String MAGTalkAddr;

    /**
     * Read by SplashPresenter and passed to the model's setMagTalkAddr, but only when the result's
     * MAG bean is non-null.
     */
    public String getMAGTalkAddr() {
        return MAGTalkAddr;
    }

    public void setMAGTalkAddr(String MAGTalkAddr) {
        this.MAGTalkAddr = MAGTalkAddr;
    }

    //媒体对讲服务端口
    private String MAGTalkPort;

    /**
     * Read together with the talk address and passed to the model's setMAGTalkPort.
     */
    public String getMAGTalkPort() {
        return MAGTalkPort;
    }

    public void setMAGTalkPort(String MAGTalkPort) {
        this.MAGTalkPort = MAGTalkPort;
    }
}

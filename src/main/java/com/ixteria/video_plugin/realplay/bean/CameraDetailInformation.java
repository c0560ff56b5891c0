/*
 * Mutable holder that bundles a camera's detail record with the play token and the device login
 * name and password used with it, through plain getters and setters with no checks.
 */
package com.ixteria.video_plugin.realplay.bean;

import com.ixteria.video_plugin.bean.CameraDetailInfo;

/**
 * The string fields start empty and the camera info starts null, so getters return those until a
 * setter runs; setters store whatever value they are given, null included.
 */
public class CameraDetailInformation {
    /**
     * 摄像机信息
     */
    private CameraDetailInfo cameraDetailInfo = null;
    /**
     * 令牌，播放地址
     */
    private String playToken = "";

    /**
     * token登录的用户名
     */
    private String deviceLoginName = "";

    /**
     * 设备登录名对应的密码
     */
    private String deviceLoginPsw = "";

    public CameraDetailInfo getCameraDetailInfo() {
        return cameraDetailInfo;
    }

    public void setCameraDetailInfo(CameraDetailInfo cameraDetailInfo) {
        this.cameraDetailInfo = cameraDetailInfo;
    }


    public String getDeviceLoginPsw() {
        return deviceLoginPsw;
    }

    public void setDeviceLoginPsw(String deviceLoginPsw) {
        this.deviceLoginPsw = deviceLoginPsw;
    }

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public String getDeviceLoginName() {
        return deviceLoginName;
    }

    public void setDeviceLoginName(String deviceLoginName) {
        this.deviceLoginName = deviceLoginName;
    }
}

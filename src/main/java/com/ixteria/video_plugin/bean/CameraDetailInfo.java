/*
 * Adds device identity, channel number and coordinates to the inherited CameraInfo fields; only
 * the device id and the net id can be read back here.
 */
package com.ixteria.video_plugin.bean;

/**
 * 监控点详细信息（/mobile/getCameraInfo）
 */
public class CameraDetailInfo extends CameraInfo {
    /**
     * String fields start empty rather than null, so getDeviceId returns "" until a value is set.
     */
    private String deviceId = "";
    private int deviceNetId;
    private int channelNo;
    private String longitude = "";
    private String latitude = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceNetId() {
        return deviceNetId;
    }

    public void setDeviceNetId(int deviceNetId) {
        this.deviceNetId = deviceNetId;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}

/*
 * Carries a device's connection details and login credentials together with the inherited status
 * code and description. Supplier, index code, name, type, address and port can only be set. Of
 * these fields, only the login name and password have getters.
 */
package com.ixteria.video_plugin.bean;

/**
 * 设备信息（/mobile/getDeviceInfo）
 */
public class DeviceInfo extends BaseResult {
    private String supplier;
    private String indexCode;
    private String deviceName;
    private String deviceType;
    private String deviceIP;
    private int devicePort;
    private String loginName;
    /**
     * The string fields have no initialiser, so their getters return null until set.
     */
    private String loginPsw;

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPsw() {
        return loginPsw;
    }

    public void setLoginPsw(String loginPsw) {
        this.loginPsw = loginPsw;
    }
}

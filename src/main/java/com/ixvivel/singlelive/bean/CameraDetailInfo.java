/*
 * Holds one camera's details: ID, name, device and its network-domain ID, channel, type, user
 * capability list and cascade flag, each behind a plain accessor.
 */
package com.ixvivel.singlelive.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点详情(/mobile/getCameraInfo)
 */
public class CameraDetailInfo {
    private String ID;//监控点ID
    private String Name;//监控点名称
    private String DeviceId;//设备ID
    private int DeviceNetId;//设备网域ID
    private int ChannelNo;//通道号
    private String Type;//监控点类型
    private ArrayList<Integer> UserCapability;//用户权限
    private int CascadeFlag;//级联标志

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public int getDeviceNetId() {
        return DeviceNetId;
    }

    public void setDeviceNetId(int deviceNetId) {
        DeviceNetId = deviceNetId;
    }

    public void setChannelNo(int channelNo) {
        ChannelNo = channelNo;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<Integer> getUserCapability() {
        return UserCapability;
    }

    /**
     * Keeps the given list without copying it; the setter takes an ArrayList, while the getter
     * exposes it as a List.
     */
    public void setUserCapability(ArrayList<Integer> userCapability) {
        UserCapability = userCapability;
    }

    public int getCascadeFlag() {
        return CascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        CascadeFlag = cascadeFlag;
    }
}

/*
 * Data bean for one row of the organization tree, extending CameraInfo with organization fields,
 * counts, a parent link and a type tag. ResourceModel also stores marker rows in it: a totalNum of
 * ResourceConfig.NOT_HAVE_DATA records that a unit had no child control units.
 */
package com.ixteria.video_plugin.resource.organizestructure.bean;

import com.ixteria.video_plugin.bean.CameraInfo;

public class ControlUnitInfo extends CameraInfo {
    /**
     * Values meant for dataType; setDataType stores any int without checking it against them.
     */
    public static final int CONTROL_UNIT_TYPE = 1;
    public static final int ORGANIZE_TYPE = 2;
    public static final int CAMERA_TYPE = 3;

    private int organizeID;
    private String organizeName;
    private int controlUnitcascadeFlag;
    private int currentOnlineNum;
    private int totalNum;
    // 1为控制单元类型 2为组织结构 3为摄像机
    private int dataType;
    /**
     * Id of the control unit this row sits under; ResourceModel's marker rows set it to the
     * current control unit id.
     */
    private int parentID;

    public int getOrganizeID() {
        return organizeID;
    }

    public void setOrganizeID(int organizeID) {
        this.organizeID = organizeID;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public int getControlUnitCascadeFlag() {
        return controlUnitcascadeFlag;
    }

    public void setControlUnitCascadeFlag(int cascadeFlag) {
        this.controlUnitcascadeFlag = cascadeFlag;
    }

    public int getCurrentOnlineNum() {
        return currentOnlineNum;
    }

    public void setCurrentOnlineNum(int currentOnlineNum) {
        this.currentOnlineNum = currentOnlineNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }
}

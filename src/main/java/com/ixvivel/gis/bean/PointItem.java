/*
 * Serializable holder for one map point: selection and online flags, a GisPoint, ID, name, point
 * type and a distance value. Fields start unselected, as CAMERA_BOX and with distance 0.5f. The
 * accessors read and write the fields directly, with no validation.
 */
package com.ixvivel.gis.bean;

import java.io.Serializable;

/**
 *
 * 功能描述:摄像头地图显示点
 */
public class PointItem implements Serializable {

    ////是否选中
    private boolean IsSelect = false;
    //是否在线
    private boolean IsOnLine;
    /**
     * Null until setGisPoint runs; since the class is Serializable, default serialization needs
     * this object to be serializable too when it is non-null.
     */
    private GisPoint GisPoint;
    //摄像头ID
    private String ID;
    //摄像头名称
    private String Name;
    //字段描述摄像头类型，有：
// CAMERA_BOX :枪机 CAMERA_BALL：球机 CAMERA_HALF_BALL：半球
    private EnumPointType PointType = EnumPointType.CAMERA_BOX;
    //点位距离
    private float Dis = 0.5f;

    public float getDis() {
        return Dis;
    }

    public void setDis(float dis) {
        Dis = dis;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }

    public GisPoint getGisPoint() {
        return GisPoint;
    }

    public void setGisPoint(GisPoint gisPoint) {
        GisPoint = gisPoint;
    }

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

    public EnumPointType getPointType() {
        return PointType;
    }

    public void setPointType(EnumPointType pointType) {
        PointType = pointType;
    }

    public boolean isOnLine() {
        return IsOnLine;
    }

    public void setOnLine(boolean onLine) {
        IsOnLine = onLine;
    }


}

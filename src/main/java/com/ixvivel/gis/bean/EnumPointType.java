/*
 * Five point kinds a PointItem can carry; PointItem defaults to CAMERA_BOX.
 */
package com.ixvivel.gis.bean;

public enum EnumPointType {
    CAMERA_BOX,
    CAMERA_BALL,
    CAMERA_HALF_BALL,
    DEVICE_PHONE,
    DEVICE_CAR
}

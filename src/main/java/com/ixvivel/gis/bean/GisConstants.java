/*
 * Holds shared constants: two integer tags, string keys, string resType codes for map searches,
 * and SharedPreferences keys.
 */
package com.ixvivel.gis.bean;

public class GisConstants {
    public static final  int GIS_HOME_TO_SEARCH_TAG = 100;// 地图首页跳转到搜索页面时标
    public static final  int GIS_HOME_TO_SEARCH_BACK_CANCEL_TAG = 101;// 点击搜索页面返回,不产生点击结果项时标识,用于在地图首页再次显示显示筛选结果列表
    public static final String GIS_SEARCH_TO_HOME_DATA_TAG = "GIS_SEARCH_TO_HOME_DATA_TAG";// 跳转到地图首页时,传递筛选数据的标识

    public static final String GIS_SEARCH_CAMERA_TAG = "10000";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_CAMERA_BOX = "1";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_CAMERA_BALL =  "6";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_DEVICE_TAG = "30000";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_DEVICE_CAR =  "7";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_DEVICE_PHONE =  "106";//地图搜索监控资源时的resType
    public static final String GIS_SEARCH_KEY = "GIS_SEARCH_KEY";
    public static final String GIS_SEARCH_TYPE = "GIS_SEARCH_TYPE";
    public static final String GIS_ADDRESS_AND_PORT = "GIS_ADDRESS_AND_PORT";//地图IP和端口号
    /**
     * GisModel overwrites this key with the request address on every getRequestGisAddress call
     * with a non-null address.
     */
    public static final String GIS_ADDRESS_AND_PORT_TAG = "GIS_ADDRESS_AND_PORT_TAG";// tag
}

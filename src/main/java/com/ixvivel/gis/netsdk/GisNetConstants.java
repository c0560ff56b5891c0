package com.ixvivel.gis.netsdk;

/**
 * 服务器接口常量类.
 */
public class GisNetConstants {
    // 请求协议头
    public static final String HTTP = "http://";
    // https
    public static final String HTTPS = "https://";
    // gis请求固定部分的uri
    public static final String GIS_BASE_URL = "/gisplatform/services/rest/mobileservice/";
    // msp请求固定部分的uri
    public static final String BASE_MSP_URL = "/mobile/";
    // 获取客户端登录成功，请求Gis服务地址
    public static final String GET_GIS_SERVER_INFO = "getServiceNode";
    // 获取默认底图
    public static final String GET_DEFAULT_TILE_MAP_NAME = "getDefaultTileMapName";
    // 获取地图初始化信息
    public static final String GET_TILE_MAP_INFO = "getTileMapInfo";
    //  查询资源 (Gis查询监控点)
    public static final String QUERY_MAP_RESOURCE = "queryMapResource";
    //  查询轨迹（历史）
    public static final String GPS_HISTORY_PATH = "queryGPSHistoryPath";
    //  查询轨迹（实时）
    public static final String GPS_REAL = "queryGPSRealTimePositionByIds";
    //  更新GPS 实时位置
    public static final String UPDATE_RESOURCE_POSITION = "updateResourcePosition";
}

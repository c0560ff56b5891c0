/*
 * Holds shared constants for the network layer: exception class names as strings, numeric result
 * codes, URL scheme prefixes, an XML declaration header, and relative request paths. The result
 * codes from NETSDK_PARAMS_ERROR to NetSDK_HTTP_GETCAMERA_NO_DATA are derived by adding to
 * NETSDK_BASE, so changing the base shifts all of them together. These are compile-time constants,
 * so classes that use them must be recompiled after a value changes.
 */
package com.ixteria.video_plugin.base.network;

public class NetSDKConstant {

    //网络条件错误
    public static final String HOST_NOT_EXIT = "IOException";
    /**
     * Both values are simple exception class names, not exception messages.
     */
    public static final String TIME_OUT = "ConnectTimeoutException";
    //连接超时
    public static final int CONNECT_TIME_OUT = 404;
    //连接不上主机
    public static final int CONNECT_HOST_FAIL = 405;

    //url地址头
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    //XML格式头
    public static final String XML_BEGIN_DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    //不会抛出异常的基数
    public static final int NETSDK_BASE = 100;//不扔给客户端异常的最小错误码，或者没有考虑异常的异常
    /**
     * Equals 101, and each later code adds one more, so the codes below run from 102 to 107 in
     * declaration order.
     */
    public static final int NETSDK_PARAMS_ERROR = NETSDK_BASE + 1;//传入参数错误

    public static final int NetSDK_HTTP_GETCONTROLUNIT_FAIL = NETSDK_BASE + 2;//获取控制单元信息失败
    public static final int NetSDK_HTTP_GETCONTROLUNIT_SUCCESS = NETSDK_BASE + 3;//获取控制单元信息成功
    public static final int NetSDK_HTTP_GETCONTROLUNIT_NO_DATA = NETSDK_BASE + 4;//获取控制单元信息没数据
    public static final int NetSDK_HTTP_GETCAMERA_FAIL = NETSDK_BASE + 5;//获取摄像头信息失败
    public static final int NetSDK_HTTP_GETCAMERA_SUCCESS = NETSDK_BASE + 6;//获取摄像头信息成功
    public static final int NetSDK_HTTP_GETCAMERA_NO_DATA = NETSDK_BASE + 7;//获取摄像头信息没数据
    /**
     * Set directly to 99, just below NETSDK_BASE, instead of being derived from it, so changing
     * the base leaves this value as it is.
     */
    public static final int NetSDK_PARSE_FAIL = 99;

    //接口命名规范
    public static final String NETSDK_METHOD_GET_CAMERALIST_INFO = "/mobile/getCamera";
    /**
     * Each path begins with a slash and has no scheme or host.
     */
    public static final String NETSDK_METHOD_GET_CONTROLUNITLIST_INFO = "/mobile/getControlUnit";
    public static final String NETSDK_METHOD_GET_GROUP_INFO = "/mobile/getAllGroup";
    public static final String NETSDK_METHOD_GET_CAMERA_DETAILS = "/mobile/getCameraInfo";
    public static final String NETSDK_METHOD_GET_COLLECT_CAMERA_INFO = "/mobile/getCollectedCamera";
    public static final String NETSDK_METHOD_GET_SERVICE_INFO = "/mobile/getServiceNode";
    public static final String NETSDK_METHOD_GET_PLAY_TOKEN = "/mobile/getPlayToken";
    public static final String NETSDK_METHOD_GET_RECORDPOS_INFO = "/mobile/getRecordPos";
    /**
     * Holds the same path as NETSDK_METHOD_GET_CAMERALIST_INFO, but the two are separate
     * constants, so editing one does not change the other.
     */
    public static final String NETSDK_METHOD_GETCAMERA = "/mobile/getCamera";
    /**
     * Holds the same path as NETSDK_METHOD_GET_CONTROLUNITLIST_INFO and is likewise independent of
     * it.
     */
    public static final String NETSDK_METHOD_GETCONTROLUNIT = "/mobile/getControlUnit";
    public static final String NETSDK_METHOD_GET_DEVICE_INFO = "/mobile/getDeviceInfo";
    public static final String NETSDK_METHOD_SEARCH_CAMERA = "/mobile/searchCamera";
    public static final String NETSDK_METHOD_CREATE_GROUP = "/mobile/createGroup";
    public static final String NETSDK_METHOD_DELETE_GROUP = "/mobile/deleteGroup";
    public static final String NETSDK_METHOD_UPDATE_GROUPNAME = "/mobile/updateGroupName";
    public static final String NETSDK_METHOD_CANCEL_OR_COLLECT_CAMERA = "/mobile/collectCamera";

}

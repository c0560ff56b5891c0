/*
 * Defines the codes and keys the live-video module uses to report what failed and which part it
 * came from. Each nested class covers one source of errors and pairs its numeric codes with a
 * one-letter type string, so a code is read as type plus number. Some codes are a private base
 * plus a small offset (1000 network, 2000 RTSP, 3000 player, 4000 talk). Others are literal
 * numbers in the 200, 400, 500, 600 and 10000 ranges. The top-level strings hold an activity class
 * name, an intent extra key and a callback action name for the file plugin.
 */
package com.ixvivel.singlelive.bean;

/**
 * Every member is a static final constant with a constant initializer, so Java inlines the values
 * into callers at compile time; changing a value means recompiling every class that reads it, not
 * just this one.
 */
public class SingleLiveConstants {
    /** 跳转文档插件的Activity */
    public static final String FILE_PLUG_ACTIVITY = "com.vallaren.file_plugin.main.view.FileActivity";
    /** 文件编号的Intent名称 */
    public static final String FILE_INTENT_INDEX = "file_intent_index";
    /** 文档插件回调的Action */
    public static final String FILE_BACK_ACTION = "file_back_action";
    /** 本地错误码类型 */
    public static final String LOCAL_ERROR_TYPE = "L";

    /** 未知错误码*/
    public static class UnkownError
    {
        /**
         * Public base of the unknown-error range and the only unknown code defined here; no
         * offsets are derived from it, so 5000 itself is the code.
         */
        public final static int UNKNOW_ERROR_INIT = 5000;

        /**
         * Type letter for the unknown group, read together with a number such as 5000.
         */
        public final static String UNKNOW_ERROR_TYPE = "U";

    }

    /** 对讲错误码 */
    public static class TalkError
    {
        /**
         * 对讲错误码
         */
        private final static int TALK_ERROR_INIT = 4000;
        /**
         * 参数错误
         */
        public final static int PLAYER_PARAM_ERROR = TALK_ERROR_INIT + 1;
        /**
         * Derived as 4000 + 2 = 4002, one after this group's PLAYER_PARAM_ERROR (4001).
         * PlayerError has a field with that same name worth 3001, so the enclosing class must be
         * named to tell them apart. The remaining talk codes are literal values outside the 4000
         * range.
         */
        public final static int PLAYER_ENCODE_TYPE_ERROR = TALK_ERROR_INIT + 2;
        /**
         * 分配内存空间失败
         */
        public final static int PLAYER_TALK_ALLOC_MEMORY_ERROR = 500;
        /**
         * 对讲错误
         */
        public final static int PLAYER_TALK_ERROR = 400;
        /**
         * 用户或设备未注册，不能进行注册会话操作 
         */
        public final static int PLAYER_TALK_NOT_REGISTER = 403;
        /**
         * 设备已注册在其他PU设备上
         */
        public final static int PLAYER_TALK_REGISTER_ON_OTHER_PU = 404;
        /**
         * 不支持该码流 
         */
        public final static int PLAYER_TALK_PARAM_INVALID = 410;
        /**
         * 成功
         */
        public final static int PLAYER_TALK_SUCCESS = 200;
        /**
         * 对讲设备不可用
         */
        public final static int PLAYER_TALK_UNREACHABLE = 414;
        /**
         * 用户状态错误
         */
        public final static int PLAYER_TALK_STATE_ERROR = 10001;
        /**
         * 用户未注册
         */
        public final static int PLAYER_TALK_USER_NOT_REGISTER = 10000;
        /**
         * 正在进行对讲
         */
        public final static int PLAYER_TALK_DOING_STATE = 10005;

        /**
         * 获取VAG失败
         */
        public final static int PLAYER_TALK_GET_VAG_FAIL = 10002;
        /**
         * 登录VAG失败
         */
        public final static int PLAYER_TALK_LOGIN_VAG_FAIL = 10003;
        /**
         * VAG 开始失败
         */
        public final static int PLAYER_TALK_START_VAG_FAIL = 10004;
        /**
         * 获取编码失败
         */
        public final static int PLAYER_TALK_GET_ENCODETYPE_FAIL = 10006;
        //错误类型
        public final static String TALK_ERROR_TYPE = "M";
    }

    /** 播放器错误码 */
    public static class PlayerError
    {
        /**
         * 播放错误码
         */
        private final static int PLAYER_ERROR_INIT = 3000;
        /**
         * 参数错误
         */
        public final static int PLAYER_PARAM_ERROR = PLAYER_ERROR_INIT + 1;
        /**
         * 内存不足
         */
        public final static int PLAYER_NO_ENOUGH_MEMORY = PLAYER_ERROR_INIT + 2;
        /**
         * 文件异常 
         */
        public final static int PLAYER_FILE_EXCEPTION = PLAYER_ERROR_INIT + 3;
        /**
         * 文件未找到
         */
        public final static int PLAYER_FILE_NOT_FOUND_EXCEPTION = PLAYER_ERROR_INIT + 4;
        /**
         * IO异常
         */
        public final static int PLAYER_IO_EXCEPTION = PLAYER_ERROR_INIT + 5;

        /**
         * 截图异常
         */
        public final static int PLAYER_CAPTURE_EXCEPTION = PLAYER_ERROR_INIT + 6;
        /**
         * 流媒体内存不足
         */
        public final static int PLAYER_OUT_OF_MEMORY_EXCEPTION = PLAYER_ERROR_INIT + 7;
        /**
         * 回放结束
         */
        public final static int PLAYER_PLAY_END = PLAYER_ERROR_INIT + 8;
        /**
         * Type letter for player errors, whose codes run from 3001 to 3008 off the private base
         * 3000. For example, PLAYER_PLAY_END is 3000 + 8 = 3008. A new code here takes the next
         * offset so the values stay distinct.
         */
        public final static String PLAYER_ERROR_TYPE = "P";

    }

    /** RTSP错误码 */
    public static class RtspError
    {
        /**
         * RTSP 错误接码
         */
        private final static int RTSP_ERROR_INIT = 2000;
        /**
         * 参数错误
         */
        public final static int RTSP_PARAM_ERROR = RTSP_ERROR_INIT + 1;
        /**
         * REALPLAY URL 为空
         */
        public final static int RTSP_REALPLAY_URL_EMPTY = RTSP_ERROR_INIT + 2;
        /**
         * 显示超时
         */
        public final static int DISPLAY_TIMEOUT = RTSP_ERROR_INIT + 3;
        /**
         * Type letter for the three RTSP codes, 2001 to 2003 from base 2000. For example,
         * DISPLAY_TIMEOUT is 2000 + 3 = 2003.
         */
        public final static String RTSP_ERROR_TYPE = "R";

    }

    /** 平台接口返回码 */
    public static class MAGError
    {
        //MAG错误
        public final static String MAG_ERROR_TYPE = "M";
        //成功
        public final static int MAG_SUCCESS = 200;
        //参数无效
        public final static int MAG_PARAM_INVAILID = 201;
        //查询录像参数不完整
        public final static int MAG_QUERY_RECORD_PARAM_INCOMPLETE = 205;
        //查询录像失败
        public final static int MAG_QUERY_RECORD_FAIL = 204;
        //查询录像的摄像头不存在
        public final static int MAG_QUERY_RECORD_CAMERA_NOT_EXIST = 206;
        //录像操作失败
        public final static int MAG_QUERY_RECORD_OPERATION_FAIL = 207;
        //不支持的协议或码流
        public final static int MAG_QUERY_RECORD_NOT_SUPPORT = 208;
        //连接服务器失败
        public final static int MAG_QUERY_RECORD_CONNECT_SERVER_FAIL = 209;

        /**
         * 云台控制失败
         */
        public final static int MAG_PTZ_CONTROL_FAIL = 210;
        /**
         * 登录vag失败
         */
        public final static int MAG_PTZ_LOGIN_VAG_FAIL = 211;
        /**
         * 解析命令失败
         */
        public final static int MAG_PTZ_PARSE_COMMAND_FAIL = 212;
        /**
         * 云台优先级过低
         */
        public final static int MAG_PTZ_PROORITY_TOO_LOW = 213;
        /**
         * 云台通道被锁定
         */
        public final static int MAG_PTZ_CHANNEL_LOCKED = 214;
        /**
         * 云台通道不存在
         */
        public final static int MAG_PTZ_CHANNEL_NOT_EXIST = 215;
        /**
         * 请求会话连接设备失败
         */
        public final static int MAG_PTZ_LOGIN_DEVICE_FAIL = 216;
        /**
         * 请求会话连接目录服务器失败 
         */
        public final static int MAG_IO_CONNECT_DIRECTORY_SERVER_FAIL = 217;
        /**
         MAG未知错误 
         */
        public final static int MAG_ERROR = 218;

        /**
         * Literal 219, the value after MAG_ERROR (218). Platform codes are plain numbers, not
         * offsets, and many of them repeat in other groups: 200 is success in MAGError,
         * NetWorkError and TalkError. TalkError also uses the type letter "M", so only the number
         * separates talk codes from platform codes.
         */
        public final static int MAG_GET_PLAT_INFO_FAIL = 219;

    }


    /** 网络错误 */
    public static class NetWorkError
    {
        /**
         * 网络错误错误码
         */
        private final static int NETWORK_ERROR_CODE_INIT = 1000;
        /**
         * 网络接口调用成功
         */
        public final static int NETWORK_SUCCESS = 200;
        /**
         * 网络调用无数据
         */
        public final static int NETWORK_NO_DATA = 201;
        /**
         * 网络调用参数不完整
         */
        public final static int NETWORK_PARAM_ERROR_OF_NET = 205;

        /**
         * 未登录或登录超时
         */
        public final static int NETWORK_SESSION_ERROR = 206;
        /**
         * 不支持的协议或码流类型 
         */
        public final static int NETWORK_SERVER_NOT_SUPPORT = 207;

        /**
         * ACCESS服务器异常 
         */
        public final static int NETWORK_EXCEPTION = 600;
        /**
         * HTTP访问服务器异常 : socket连接
         */
        public final static int NETWORK_CONNECT_EXCEPTION = 601;
        /**
         * HTTP访问服务器异常 : 连接超时
         */
        public final static int NETWORK_CONNECT_TIMEOUT = 602;
        /**
         * HTTP访问服务器异常  : IO异常
         */
        public final static int NETWORK_IO_EXCEPTION = 604;
        /**
         * HTTP访问服务器异常  : URL异常
         */
        public final static int NETWORK_URL_EXCEPTION = 603;
        /**
         * 参数无效
         */
        public final static int NETWORK_PARAM_ERROR = NETWORK_ERROR_CODE_INIT + 1;
        /**
         * 解析xml数据失败
         */
        public final static int PARSE_XML_ERROR = NETWORK_ERROR_CODE_INIT + 2;
        /**
         * 设备不存在
         */
        public final static int NETWORK_DEVICE_NOT_EXIST = 222;
        /**
         * 摄像头不存在
         */
        public final static int NETWORK_CAMERA_NOT_EXIST = 223;
        /***
         * CU不存在
         */
        public final static int NETWORK_CONTROL_UNIT_NOT_EXIST = 225;
        /**
         * 无权限
         */
        public final static int NETWORK_NO_PERMISSION = 228;

        /***
         * VTDU 服务器禁用
         */
        public final static int NETWORK_VTDU_DISABLE = 227;

        /***
         * 分区不存在
         */
        public final static int NETWORK_REGION_NOT_EXIST = 226;

        /**
         * 录像位置不正确
         */
        public final static int NETWORK_RECORD_POSITION_NOT_EXIST = 229;

        /**
         * 服务器内部异常
         */
        public final static int NETWORK_SERVER_EXCEPTION = 230;
        /**
         * 未处理异常
         */
        public final static int NETWORK_SERVER_MESSAGE = 231;

        /**网络错误*/
        public final static String NETWORK_ERROR_TYPE = "N";

    }


}

/*
 * Central table of shared constants: intent-extra and SharedPreferences key names, server result
 * codes, activity result codes, a request timeout and a few fixed strings. Most key strings are
 * equal to their own identifier, and anything saved under a key can no longer be found once that
 * string changes. Server result codes are ints, but NET_REQUEST_FAIL and PARSE_FAIL are Strings,
 * so they are compared with equals against string codes such as BaseResultInfo.getResultCode. Some
 * values repeat across groups: 999 is both NET_REQUEST_FAIL and LOGOUT_TAG, and 100 appears three
 * times. A code must therefore only be compared within its own group.
 */
package com.lordetor.base;

/**
 * 程序中需要用到的静态字符串
 */
public class Constants {
    /**
     * 固定URL
     */
    public static final String HTTPS = "https://";
    /**网络请求超时的设置时间*/
    public static final int TIME_OUT = 5000;
    /**
     * 登录账号
     */
    public static final String USER_NAME = "USER_NAME";
    /**
     * PUSH地址
     */
    public static final String PUSH_ADDR = "PUSH_ADDR";
    /**
     * PUSH端口
     */
    public static final String PUSH_PORT = "PUSH_PORT";
    /**服务器add地址mag*/
    public static final String MAG_NOTIFY_ADDR = "MAG_NOTIFY_ADDR";
    /**服务器port地址mag*/
    public static final String MAG_NOTIFY_PORT = "MAG_NOTIFY_PORT";
    /**服务器add地址mag httpaddr*/
    public static final String MAG_HTTP_ADDR = "MAG_HTTP_ADDR";
    /**服务器port地址mag httpaddr*/
    public static final String MAG_HTTP_PORT = "MAG_HTTP_PORT";
    /**服务器add地址mag stream*/
    public static final String MAG_STREAM_ADDR = "MAG_STREAM_ADDR";
    /**服务器port地址mag stream*/
    public static final String MAG_STREAM_PORT = "MAG_STREAM_PORT";
    /**服务器add地址mag talk*/
    public static final String MAG_TALK_ADDR = "MAG_TALK_ADDR";
    /**服务器port地址mag talk*/
    public static final String MAG_TALK_PORT = "MAG_TALK_PORT";
    /**
     * 注册返回的时间间隔
     */
    public static final String LIFE_TIME = "LIFE_TIME";
    /**
     * 拍照二维码返回的 string
     */
    public static final String QR_RESULT_STR = "QR_RESULT_STR";
    /**
     * 修改密码的ID
     */
    public static final String MODIFY_PASSWORD_ID = "MODIFY_PASSWORD_ID";
    /**
     * 地址
     */
    public static final String ADDRESS = "ADDRESS";
    //////////////////////////////////////////////////////////////////////////////////  请求错误码 start
    /**
     * 网络请求失败
     */
    public static final String NET_REQUEST_FAIL = "999";

    /**
     * 参数错误
     */
    public static final int NET_PARAMS_ERROR_100 = 100;

    /**
     * 登录成功
     */
    public static final int NET_LOGIN_SUCCESS_200 = 200;
    /**
     * 用户不存在
     */
    public static final int NET_USER_NOT_EXIST_220 = 220;

    /**
     * 密码错误
     */
    public static final int NET_PWD_ERROR_221 = 221;

    /**
     * 账号异常
     */
    public static final int NET_LOGIN_EXCEPTION_230 = 230;

    /**
     * 账号被冻结
     */
    public static final int NET_LOGIN_EXCEPTION_231 = 231;

    /**
     * 账号没有登录
     */
    public static final int NET_USER_IS_FORSEN_240 = 240;

    /**
     * 账号已经登陆
     */
    public static final int NET_USER_HAS_LOGIN_241 = 241;
    /**
     * 第一次登录要修改密码
     */
    public static final int NET_LOGIN_FIRST_LOGIN_20030 = 20030;

    /**
     * 登陆密码过弱
     */
    public static final int NET_LOGIN_PWD_WEAK_20031 = 20031;
    /**
     * 密码过期
     */
    public static final int NET_LOGIN_PWD_STALE_20032 = 20032;

    //////////////////////////////////////////////////////////////////////////////////  请求错误码 end

    /**
     * xml 解析错误码 100
     */
    public static final String PARSE_FAIL = "100";

    /**
     * Fixed message paired with the PARSE_FAIL code; it is literal text rather than a resource, so
     * it is not localized.
     */
    public static final String PARSE_FAIL_STR = "解析XML错误";

    /**
     * 登陆密码级别
     */
    public static final String CURRENT_LOGIN_PASSWORD_LEVEL = "CURRENT_LOGIN_PASSWORD_LEVEL";
    /**
     * 登陆的密码级别
     */
    public static final String PLATFORM_REQUIRE_LEVEL = "PLATFORM_REQUIRE_LEVEL";
    /**
     * 是否是从登陆页面跳转过来
     */
    public static final String IS_FROM_LOGIN = "IS_FROM_LOGIN";

    /**
     * 修改密码成功了
     */
    public static final int GO_TO_CHANG_PASSWORD = 996;
    /**
     * 返回到manage页面成功了
     */
    public static final int BACK_FROM_MANGER_TAG = 998;
    /**
     * 返回到manage detail页面
     */
    public static final int BACK_FROM_MANGER_DETAIL_TAG = 997;
    /**
     * 用户强制登出
     */
    public static final int LOGOUT_TAG = 999;

    /**
     * Shares the value 100 with NET_PARAMS_ERROR_100 and the PARSE_FAIL text, so it is only
     * meaningful as an activity result, alongside the 996 to 999 result codes.
     */
    public static final int BACK_FROM_DEFAULT_START_PLUG = 100;
    ////////////////////////////////////////共享参数start
    /**共享参数文件的地址存储的key*/
    public static final String SP_ADDRESS = "SP_ADDRESS";
    /**
     * A preference key kept apart from SP_ADDRESS; the two strings differ, so values saved under
     * one are not found under the other.
     */
    public static final String SP_STORE_ADDRESS = "SP_STORE_ADDRESS";
    /**
     *是否需要sessionid
     */
    public static final String SP_IS_NEED_TOKEN = "SP_IS_NEED_TOKEN";
    /**
     *是否是http平台
     */
    public static final String SP_IS_HTTP_PLATFORM = "SP_IS_HTTP_PLATFORM";

    /**
     * 共享参数文件登录账号存储的key
     */
    public static final String SP_USER_NAME = "SP_USER_NAME";
    /**
     * 用户的权限ID
     */
    public static final String SP_USER_AUTHORITY = "SP_USER_AUTHORITY";

    /**
     * 开始调用默认插件的标志
     */
    public static final String IS_OPEN_DEFAULT_PLUG_TAG = "IS_OPEN_DEFAULT_PLUG_TAG";
    /**
     * 开始vmd标记
     */
    public static final String IS_OPEN_VMD_TAG = "IS_OPEN_VMD_TAG";
    /**
     * 开启开关消息标记
     */
    public static final String IS_START_MSG_PLUG_TAG = "IS_START_MSG_PLUG_TAG";

    /**
     * 自动登录的sessionid
     */
    public static final String SP_AUTO_SESSIONID = "SP_AUTO_SESSIONID";
    /**
     * sessionid
     */
    public static final String SP_SESSION_ID = "SP_SESSION_ID";
    /**
     * 是否允许自动登录
     */
    public static final String SP_IS_AUTO_LOGIN = "SP_IS_AUTO_LOGIN";
    /**
     * 是否弹出升级弹窗
     */
    public static final String IS_CAN_POP_UPDATE_DIALOG = "IS_CAN_POP_UPDATE_DIALOG";
    /**
     * 保存登录成功返回的xml 的sp key
     */
    public static final String SP_LOGIN_XML_INFO = "SP_LOGIN_XML_INFO";

    /**
     * 保存是否有新版本的key
     */
    public static final String IS_HAVE_NEW_VERSION = "IS_HAVE_NEW_VERSION";

    /**
     * 保存下载apk地址的key
     */
    public static final String SP_APP_DOWNLOAD_STRING = "SP_APP_DOWNLOAD_STRING";

    /**
     * 保存更新内容的key
     */
    public static final String SP_APP_UPDATE_INFO_STRING = "SP_APP_UPDATE_INFO_STRING";

    /**软件标识*/
    public static final String SP_APP_NET_ID = "SP_APP_NET_ID";
    /**
     * 是否是第一次启动
     */
    public static final String SP_IS_FIRST_START = "SP_IS_FIRST_START";
    /**
     * 插件详情信息
     */
    public static final String PLUG_INFO = "PLUG_INFO";
    /**
     * 插件信息的ID
     */
    public static final String PLUG_INFO_ID = "PLUG_INFO_ID";
    /**
     * 开启消息与监控的插件信息
     */
    public static final String PLUG_INFO_LIST = "PLUG_INFO_LIST";
    /**br 的版本号*/
    public static final String SP_BR_VERSION = "SP_BR_VERSION";
    /**
     * A literal version label, not a key, unlike SP_BR_VERSION above it.
     */
    public static final String BR_VERSION_6_3_0 = "V6.3.0";

    /**消息是否开启**/
    public static final String SP_IS_MESSAGE_SWITCH_OPEN = "SP_IS_MESSAGE_SWITCH_OPEN";
    ////////////////////////////////////////共享参数end

    /**
     * 是否是通知的标识
     */
    public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
    /**
     * 插件模块进入有没有网络的标识
     */
    public static final String IS_INTERNET = "IS_INTERNET";
}

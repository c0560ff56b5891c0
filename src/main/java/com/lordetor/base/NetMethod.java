/*
 * Relative endpoint paths for the mobile server API. Each value begins with "/mobile/" and has no
 * scheme, host or query, so a caller adds the server address in front of it. Separate paths exist
 * for changing the password at first login and for an ordinary change, so the caller has to pick
 * the one that matches the screen's entry route.
 */
package com.lordetor.base;

public class NetMethod {
    /**登录接口*/
    public static final String LOGIN = "/mobile/login";
    /**登出接口*/
    public static final String LOGOUT = "/mobile/logout";
    /**保活*/
    public static final String KEEP_LIVE = "/mobile/keeplive";
    /**第一次登录修改密码*/
    public static final String CHANGE_PWD_AND_LOGIN = "/mobile/loginModifyPassword";
    /**正常修改密码*/
    public static final String CHANGE_PWD = "/mobile/updatePassword";
    /**更新密码获取的验证码*/
    public static final String UPDATE_PASSWORD_VERIFICATION = "/mobile/updatePasswordVerification";
    /**获取Token*/
    public static final String APPLY_TOKEN = "/mobile/getPlayToken";
    /**获取自动登录的SessionID*/
    public static final String APPLY_AUTO_LOGIN = "/mobile/applyAutoLogin";
    /**
     * 自动登录接口
     */
    public static final String AUTO_LOGIN = "/mobile/autoLogin";
    /**
     * 获取服务器br版本
     */
    public static final String GET_BR_VERSION = "/mobile/getServerVersion";
    /**
     * 获取最新插件
     */
    public static final String GET_LATEST_PLUG = "/mobile/getLatestPlug";
    /**
     * 获取插件信息列表
     */
    public static final String GET_PLUGIN_LIST = "/mobile/getPlugInfoList";
}

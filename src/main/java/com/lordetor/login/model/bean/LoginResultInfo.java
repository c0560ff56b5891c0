/*
 * Holds the decoded result of a login or auto-login: session data, platform details and two nested
 * server-address beans, along with the result code and description it inherits from the base
 * class. Every value is a String except the HTTP-platform flag, so numeric fields such as the
 * session lifetime must be parsed by whoever reads them. The nested MAGServerInfo and
 * PushServerInfo start as empty instances rather than null, and LoginModifyPasswordID starts as an
 * empty string. The other strings stay null until they are set. Both presenters read this object
 * once the model reports a result.
 */
package com.lordetor.login.model.bean;

import com.lordetor.base.BaseResultInfo;

/**
 * 登录返回信息
 */
public class LoginResultInfo extends BaseResultInfo{
    //MAGServerInfo;
    private MAGServerInfo MAGServerInfo = new MAGServerInfo();
    //PushServerInfo;
    private PushServerInfo PushServerInfo = new PushServerInfo();
    //是否为Http平台。
    private boolean IsHttpPlatform;
    //自动登录串
    private String AutoSession;
    /**
     * The getter is named getIsHttpPlatform rather than isHttpPlatform, and the field reads false
     * until it is set.
     */
    public boolean getIsHttpPlatform() {
        return IsHttpPlatform;
    }

    public void setIsHttpPlatform(boolean isHttpPlatform) {
        IsHttpPlatform = isHttpPlatform;
    }

    //平台返回的要求修改密码ID
    private String LoginModifyPasswordID = "";

    /**
     * Returns an empty string, not null, until it is set. LoginPresenter passes it to the view's
     * needChangePwd on the first-login, weak-password and stale-password codes.
     */
    public String getLoginModifyPasswordID() {
        return LoginModifyPasswordID;
    }

    public void setLoginModifyPasswordID(String loginModifyPasswordID) {
        LoginModifyPasswordID = loginModifyPasswordID;
    }

    /**
     * SplashPresenter passes this to the model's setAutoLoginSession after a successful
     * auto-login.
     */
    public String getAutoSession() {
        return AutoSession;
    }

    public void setAutoSession(String autoSession) {
        AutoSession = autoSession;
    }

    //平台地址
    private String AppPlatformAddress;

    public String getAppPlatformAddress() {
        return AppPlatformAddress;
    }

    public void setAppPlatformAddress(String appPlatformAddress) {
        AppPlatformAddress = appPlatformAddress;
    }

    //会话ID，接口中的所有参数，有此SessionID才可请求
    private String  SessionID;

    /**
     * SplashPresenter saves this through the model's setSessionID, and both presenters use it to
     * request the BRVersion.
     */
    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    //会话生效时长
    private String LifeTime;

    /**
     * The lifetime is kept as text, so callers must convert it and handle null.
     */
    public String getLifeTime() {
        return LifeTime;
    }

    public void setLifeTime(String lifeTime) {
        LifeTime = lifeTime;
    }

    //平台版本号
    private String AppVersion;

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    //平台能力集
    private String AppCapability;

    public String getAppCapability() {
        return AppCapability;
    }

    public void setAppCapability(String appCapability) {
        AppCapability = appCapability;
    }

    //平台所属网ID，用于后期与手机通信
    private String AppNetID;

    public String getAppNetID() {
        return AppNetID;
    }

    public void setAppNetID(String appNetID) {
        AppNetID = appNetID;
    }

    //用户权限
    private String UserAuthority;

    public String getUserAuthority() {
        return UserAuthority;
    }

    public void setUserAuthority(String userAuthority) {
        UserAuthority = userAuthority;
    }

    //平台所在网络环境
    private String IsInternet;

    public String getIsInternet() {
        return IsInternet;
    }

    public void setIsInternet(String isInternet) {
        IsInternet = isInternet;
    }

    //是否需要令牌
    private String IsTokenVerify;

    public String getIsTokenVerify() {
        return IsTokenVerify;
    }

    public void setIsTokenVerify(String isTokenVerify) {
        IsTokenVerify = isTokenVerify;
    }

    /**
     * The password level reported by the platform. Presenters forward it to the model's
     * setPlatFormRequireLevel on success, and LoginPresenter also forwards it to the view on the
     * change-password codes.
     */
    private String PlatformPasswordLevel;

    public String getPlatformPasswordLevel() {
        return PlatformPasswordLevel;
    }

    public void setPlatformPasswordLevel(String platformPasswordLevel) {
        PlatformPasswordLevel = platformPasswordLevel;
    }

    /**
     * Returns the nested bean itself, so changes made through it show up in this result. It is
     * non-null unless null was passed to the setter.
     */
    public com.lordetor.login.model.bean.MAGServerInfo getMAGServerInfo() {
        return MAGServerInfo;
    }

    /**
     * Replaces the nested bean outright. Passing null makes the getter return null, which
     * SplashPresenter checks before it reads any addresses.
     */
    public void setMAGServerInfo(com.lordetor.login.model.bean.MAGServerInfo m) {
        MAGServerInfo = m;
    }

    public PushServerInfo getPushServerInfo() {
        return PushServerInfo;
    }

    /**
     * Replaces the push-server bean. Like the MAG setter it accepts null, and getPushServerInfo
     * then returns null.
     */
    public void setPushServerInfo(PushServerInfo pushServerInfo) {
        PushServerInfo = pushServerInfo;
    }
}

/*
 * Contract for the splash model. It reports the saved address and auto-login flag, runs
 * auto-login, and takes each session and media value from a successful result through its own
 * setter.
 */
package com.lordetor.login.model.intrf;

public interface ISplashModel {
    String getAddress();

    boolean getIsAutoLogin();

    void autoLogin(String autoSession, String mac, String serverIp, String clientIp);

    void setBRVersion(String brVersion);

    String getBRVersion(String sessionId);

    void setSessionID(String sid);

    void setStoreAddr(String storeAddr);

    void setAutoLoginSession(String autoSession);

    void setAppNetID(String appNetID);

    void setIsNeedToken(String isNeedToken);

    void setUserAuthority(String userAuthority);

    void setMAGStreamAddr(String magStreamAddr);

    void setMAGStreamPort(String magStreamPort);

    void setMagTalkAddr(String magTalkAddr);

    void setMAGTalkPort(String magTalkPort);

    void setPlatFormRequireLevel(String level);

}

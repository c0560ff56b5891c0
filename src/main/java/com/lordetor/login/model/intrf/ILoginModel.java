/*
 * Contract for the manual-login model: run the login request, fetch the BRVersion, and store the
 * user name, address, login result, auto-login flag and password level.
 */
package com.lordetor.login.model.intrf;

import com.lordetor.login.model.bean.LoginResultInfo;

public interface ILoginModel {
    void login(String userName, String password, String macAddr, String address);

    void setBRVersion(String brVersion);

    String getBRVersion(String sessionId);

    //保存登录的地址
    void setAddress(String address);

    String getAddress();

    void setLoginResultInfo(LoginResultInfo loginResultInfo);

    void setAutoLogin(boolean isAutoLogin);

    String getUserName();

    void setPlatFormRequireLevel(String level);

    void setUserName(String userName);
}

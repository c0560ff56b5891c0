/*
 * Hooks the splash model calls to report auto-login success, failure or unusable parameters.
 */
package com.lordetor.login.model.intrf;

import com.lordetor.login.model.bean.LoginResultInfo;

public interface SplashModelCallback {
    void autoLoginSuccess(LoginResultInfo loginResultInfo);

    void autoLoginFail(LoginResultInfo loginResultInfo);

    void autoLoginParamsError();
}

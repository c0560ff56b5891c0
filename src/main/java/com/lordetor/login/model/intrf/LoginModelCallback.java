/*
 * Hooks the login model calls to report success, failure or rejected input parameters.
 */
package com.lordetor.login.model.intrf;

import com.lordetor.login.model.bean.LoginResultInfo;

public interface LoginModelCallback {
    void requestSuccess(LoginResultInfo loginResultInfo);

    void requestFail(LoginResultInfo loginResultInfo);

    void loginParamsError();
}

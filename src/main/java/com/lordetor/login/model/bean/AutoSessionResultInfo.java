/*
 * Result bean that adds one auto-login session string to the base result fields it inherits.
 */
package com.lordetor.login.model.bean;

import com.lordetor.base.BaseResultInfo;

/**
 * 自动登录返回AutoSession信息
 */
public class AutoSessionResultInfo extends BaseResultInfo {
    //自动登录串
    private String AutoSession;

    public String getAutoSession() {
        return AutoSession;
    }

    public void setAutoSession(String autoSession) {
        AutoSession = autoSession;
    }
}

/*
 * Result bean that carries one BRVersion string on top of the inherited base result fields.
 */
package com.lordetor.login.model.bean;

import com.lordetor.base.BaseResultInfo;

public class BRVersionInfo extends BaseResultInfo{
    private String BRVersion;

    public String getBRVersion() {
        return BRVersion;
    }

    public void setBRVersion(String BRVersion) {
        this.BRVersion = BRVersion;
    }
}

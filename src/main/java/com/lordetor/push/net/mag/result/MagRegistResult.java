/*
 * Registration notification result that adds a version string, an ability string and a timeout to
 * the base success flag, code and description.
 */
package com.lordetor.push.net.mag.result;

/**
 * MAG注册请求通知结果
 */
public class MagRegistResult extends MagResult {
    private String magVersion = "";
    private String ability = "";
    /**
     * Starts at 0 and is stored as given, with no unit or range checked here.
     */
    private int timeOut = 0;

    public MagRegistResult() {

    }

    public String getMagVersion() {
        return magVersion;
    }

    public void setMagVersion(String magVersion) {
        this.magVersion = magVersion;
    }

    public String getAbility() {
        return ability;
    }
    public void setAbility(String ability) {
        this.ability = ability;
    }
    public int getTimeOut() {
        return timeOut;
    }
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}

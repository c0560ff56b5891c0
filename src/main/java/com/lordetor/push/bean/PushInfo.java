/*
 * Mutable holder for push-connection settings: account credentials, two MAC strings, push and
 * notify server addresses and ports, a session id, a registration id and a keep-live time. Every
 * field starts as an empty string, zero or false, except mMagPort, which starts at 6711. Each
 * field has a plain getter and setter with no validation, so any value a caller passes is stored
 * as given, null included, and read back unchanged by the matching getter.
 */
package com.lordetor.push.bean;

public class PushInfo {

    private String mAddress = "";
    private String mUseName = "";
    private String mPassword = "";
    private String mPhoneMac = "";
    private String mPushAddr = "";
    /**
     * The push port is kept as a String, unlike the int ports mMagPort and mMagNotifyPort, so a
     * reader that needs a number must parse it.
     */
    private String mPushPort = "";
    private String mMagAddr = "";
    private int mMagPort = 6711;
    private String mSessionID = "";
    private boolean mIsInternet = false;
    private String mMacAddr = "";
    private String mRegistPushId = "";
    /**
     * Stored as a raw long with no unit conversion in either accessor; it reads 0 until set.
     */
    private long mKeepLiveTime = 0l;
    private String mMagNotifyAddr = "";
    private int mMagNotifyPort = 0;

    public PushInfo() {
    }

    /**
     * The notify address and port accessors keep the m prefix in their names, unlike the other
     * accessors, so callers must use getmMagNotifyAddr and setmMagNotifyAddr as spelled.
     */
    public String getmMagNotifyAddr() {
        return mMagNotifyAddr;
    }

    public void setmMagNotifyAddr(String mMagNotifyAddr) {
        this.mMagNotifyAddr = mMagNotifyAddr;
    }

    public int getmMagNotifyPort() {
        return mMagNotifyPort;
    }

    public void setmMagNotifyPort(int mMagNotifyPort) {
        this.mMagNotifyPort = mMagNotifyPort;
    }

    public long getKeepLiveTime() {
        return mKeepLiveTime;
    }

    public void setKeepLiveTime(long mKeepLiveTime) {
        this.mKeepLiveTime = mKeepLiveTime;
    }

    public String getRegistPushId() {
        return mRegistPushId;
    }

    public void setRegistPushId(String mRegistPushId) {
        this.mRegistPushId = mRegistPushId;
    }

    public String getMacAddr() {
        return mMacAddr;
    }

    public void setMacAddr(String mMacAddr) {
        this.mMacAddr = mMacAddr;
    }

    /**
     * The name carries a doubled Is; it simply returns mIsInternet.
     */
    public boolean isIsInternet() {
        return mIsInternet;
    }

    public void setIsInternet(boolean mIsInternet) {
        this.mIsInternet = mIsInternet;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String mSessionID) {
        this.mSessionID = mSessionID;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getUseName() {
        return mUseName;
    }

    public void setUseName(String mUseName) {
        this.mUseName = mUseName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getPhoneMac() {
        return mPhoneMac;
    }

    public void setPhoneMac(String mPhoneMac) {
        this.mPhoneMac = mPhoneMac;
    }

    public String getPushAddr() {
        return mPushAddr;
    }

    public void setPushAddr(String mPushAddr) {
        this.mPushAddr = mPushAddr;
    }

    public String getPushPort() {
        return mPushPort;
    }

    public void setPushPort(String mPushPort) {
        this.mPushPort = mPushPort;
    }

    public String getMagAddr() {
        return mMagAddr;
    }

    public void setMagAddr(String mMagAddr) {
        this.mMagAddr = mMagAddr;
    }

    public int getMagPort() {
        return mMagPort;
    }

    public void setMagPort(int mMagPort) {
        this.mMagPort = mMagPort;
    }
}

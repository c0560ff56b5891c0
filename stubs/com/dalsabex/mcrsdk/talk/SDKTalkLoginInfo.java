/*
 * Stand-in for the device SDK's talk login parameters com.dalsabex.mcrsdk.talk.SDKTalkLoginInfo
 * (vendor library, not available from any registry).
 */
package com.dalsabex.mcrsdk.talk;

public class SDKTalkLoginInfo {
    public String puid, servIP, userID, password;
    public int servPort, type, codecType;
}

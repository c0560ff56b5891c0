/*
 * Stand-in for the device SDK's talk call parameters com.dalsabex.mcrsdk.talk.SDKTalkCallInfo
 * (vendor library, not available from any registry).
 */
package com.dalsabex.mcrsdk.talk;

public class SDKTalkCallInfo {
    public String fromUserID, toUserID, deviceIndexCode;
    public int deviceType, channelNum;
}

/*
 * Public-field holder for the talk server address, its port and the user IDs.
 */
package com.ixteria.video_plugin.realplay.bean;

/**
 * 语音对讲服务端信息
 */
public class TalkCallInfo {

	public String servIP;

	public int servPort;

	public String userID;

	public String toUserID;
}

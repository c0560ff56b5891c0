/*
 * Holds the server addresses, ports, account and session values a client uses to reach the
 * platform, plus a result code and description for an interface call. String fields start empty
 * and ports start at zero until the setters fill them. Two builders then combine the stored host
 * and ports into HTTPS base URLs. The int overloads of the token and internet flag setters accept
 * only 1 or 0; any other value is logged and the previous flag is kept.
 */
package com.ixvivel.singlelive.bean;

import com.kilo.ecs.CLog;

public class SingleServerInfo {
	
	
	//接口调用结果
	private int resultCode;
	//错误描述
	private String desc;


	//MSP URL服务器地址
	private String mspAddr = "";
	private String HTTPS_PROTOCL = "https://";
	private final String SERVER_TYPE = "/mag";
	private String CLIENT_TYPE = "/mobile";
	private int mspPort = 0;
	//账户
	private String userName = "";
	//session标识符
	private String sessionID = "";

	//是否校验token
	private boolean isTokenVerify = true;

	private static final int NEED_TOKEN = 1;
	private static final int NOT_NEED_TOKEN = 0;

	//mag视频流服务器地址
	private String magStreamAddr = "";
	//mag视频流服务器转发端口
	private int magStreamPort = 0;
	//mag http服务器地址
	private String magHttpAddr = "";
	//mag http服务的转发端口
	private int magHttpPort = 0;
	//mag对讲服务器地址
	private String magTalkAddr = "";
	//mag对讲服务器端口
	private int magTalkPort = 0;

	//网元ID
	private int appNetID = 1;
	//用户权限
	private int userAuthority = 50;

	private boolean isInternet = false;

	private static final int INTERNET = 1;
	private static final int NOT_INTERNET = 0;

	private static final String TAG = "ServerInfo";

	private int magVersion;
	
	
	
	/**
	 * A new object reports success (200, "Success") until setResultCode and setDesc record
	 * something else.
	 */
	public  SingleServerInfo()
	{
		resultCode = SingleLiveConstants.MAGError.MAG_SUCCESS;
		desc = "Success";

	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMspAddr() {
		return mspAddr;
	}

	public void setMspAddr(String mspAddr) {
		this.mspAddr = mspAddr;
	}

	public int getMspPort() {
		return mspPort;
	}

	public void setMspPort(int mspPort) {
		this.mspPort = mspPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean getIsTokenVerify() {
		return isTokenVerify;
	}

	public void setIsTokenVerify(boolean isTokenVerify) {
		this.isTokenVerify = isTokenVerify;
	}

	/**
	 * Maps 1 to true and 0 to false. Any other number, for example 2, is only logged, and the flag
	 * keeps its current value (true by default).
	 */
	public void setIsTokenVerify(int isTokenVerify) {
		if (isTokenVerify == NEED_TOKEN) {
			this.isTokenVerify = true;
		} else if (isTokenVerify == NOT_NEED_TOKEN) {
			this.isTokenVerify = false;
		} else {
			CLog.e(TAG, "setIsTokenVerify,isTokenVerify can not be other value.");
		}
	}

	public String getMagStreamAddr() {
		return magStreamAddr;
	}

	public void setMagStreamAddr(String magStreamAddr) {
		this.magStreamAddr = magStreamAddr;
	}

	public int getMagStreamPort() {
		return magStreamPort;
	}

	public void setMagStreamPort(int magStreamPort) {
		this.magStreamPort = magStreamPort;
	}

	public String getMagHttpAddr() {
		return magHttpAddr;
	}

	public void setMagHttpAddr(String magHttpAddr) {
		this.magHttpAddr = magHttpAddr;
	}

	public int getMagHttpPort() {
		return magHttpPort;
	}

	public void setMagHttpPort(int magHttpPort) {
		this.magHttpPort = magHttpPort;
	}

	public String getMagTalkAddr() {
		return magTalkAddr;
	}

	public void setMagTalkAddr(String magTalkAddr) {
		this.magTalkAddr = magTalkAddr;
	}

	public int getMagTalkPort() {
		return magTalkPort;
	}

	public void setMagTalkPort(int magTalkPort) {
		this.magTalkPort = magTalkPort;
	}

	public int getAppNetID() {
		return appNetID;
	}

	public void setAppNetID(int appNetID) {
		this.appNetID = appNetID;
	}

	public int getUserAuthority() {
		return userAuthority;
	}

	public void setUserAuthority(int userAuthority) {
		this.userAuthority = userAuthority;
	}

	public boolean getIsInternet() {
		return isInternet;
	}

	public void setIsInternet(boolean isInternet) {
		this.isInternet = isInternet;
	}

	/**
	 * Uses the same mapping as setIsTokenVerify(int): 1 sets true and 0 sets false. Other values
	 * log an error and keep the default false or the last value set.
	 */
	public void setIsInternet(int isInternet) {
		if (isInternet == INTERNET) {
			this.isInternet = true;
		} else if (isInternet == NOT_INTERNET) {
			this.isInternet = false;
		} else {
			CLog.e(TAG, "setIsInternet,isInternet can not be other value.");
		}
	}

	/**
	 * 拼接并返回msp服务器的URL
	 */
	public String getMspServerUrl(){
		return HTTPS_PROTOCL + mspAddr + (mspPort > 0 ? ":" + mspPort : "") + CLIENT_TYPE;
	}

	/**
	 * 拼接并返回mag服务器的URL
	 */
	public String getMagServerUrl(){
		return HTTPS_PROTOCL+ mspAddr +":" + magHttpPort +SERVER_TYPE;
	}

	public int getMagVersion() {
		return magVersion;
	}

	public void setMagVersion(int magVersion) {
		this.magVersion = magVersion;
	}
	
	
	
	

}

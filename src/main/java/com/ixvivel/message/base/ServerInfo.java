/*
 * Holds one connection's settings: the msp address and port, the user name and session ID, and
 * address/port pairs for the stream, HTTP, talk and file services. It also holds token-check and
 * internet flags, a network ID, a user authority and a version number. It extends BaseResultInfo,
 * so the same object also carries a result code and description. The int overloads for the two
 * flags map 0 and 1 to booleans. Any other value is logged as an error and leaves the flag
 * unchanged.
 */
package com.ixvivel.message.base;

import com.kilo.ecs.CLog;

public class ServerInfo extends BaseResultInfo {

	private static final String TAG = "ServerInfo";
	private String HTTPS_PROTOCL = "https://";
	private final String SERVER_TYPE = "/mag";
	private String CLIENT_TYPE = "/mobile";

	private String mspAddr = "";
	private int mspPort = 0;

	private String userName = "";
	private String sessionID = "";
	/**
	 * Token checking is on until a setter turns it off.
	 */
	private boolean isTokenVerify = true;

	private int magVersion;

	public void setMagFileAddr(String magFileAddr) {
		this.magFileAddr = magFileAddr;
	}

	public void setMagFilePort(int magFilePort) {
		this.magFilePort = magFilePort;
	}

	/**
	 * Unlike the other addresses, this field has no "" initializer, so getMagFileAddr returns null
	 * and getMagFilePort returns 0 until the setters run.
	 */
	private String magFileAddr;

	private int magFilePort;

	private String magStreamAddr = "";
	private int magStreamPort = 0;

	private String magHttpAddr  = "";
	private int magHttpPort  = 0;

	private String magTalkAddr = "";
	private int magTalkPort  = 0;

	/**
	 * Defaults until overwritten: network ID 1 and user authority 50.
	 */
	private int appNetID = 1;
	private int userAuthority = 50;
	private boolean isInternet = false;
	/**
	 * Wire values for the int setters: 0 and 1 for the token flag, and likewise for the internet
	 * flag.
	 */
	private static final int NOT_NEED_TOKEN = 0;
	private static final int NEED_TOKEN = 1;
	private static final int NOT_INTERNET = 0;
	private static final int INTERNET = 1;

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

	public boolean getIsTokenVerify()
	{
		return isTokenVerify;
	}

	public void setIsTokenVerify(boolean isTokenVerify)
	{
		this.isTokenVerify = isTokenVerify;
	}

	public void setIsTokenVerify(int isTokenVerify)
	{
		if(isTokenVerify == NOT_NEED_TOKEN)
		{
			this.isTokenVerify = false;
		}else if(isTokenVerify == NEED_TOKEN)
		{
			this.isTokenVerify = true;
		}else
		{
			// For example, setIsTokenVerify(2) only logs, and the previous true/false value
			// remains.
			CLog.e(TAG,"setIsTokenVerify,isTokenVerify can not be other value.");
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

	public void setIsInternet(int isInternet)
	{
		// 1 gives true and 0 gives false, the same mapping as the token flag despite the reversed
		// test order.
		if(isInternet == INTERNET)
		{
			this.isInternet = true;
		}else if(isInternet == NOT_INTERNET)
		{
			this.isInternet = false;
		}else
		{
			CLog.e(TAG,"setIsInternet,isInternet can not be other value.");
		}
	}

	public int getMagVersion() {
		return magVersion;
	}

	public void setMagVersion(int magVersion) {
		this.magVersion = magVersion;
	}

	public String getMagFileAddr() {
		return magFileAddr;
	}

	public int getMagFilePort() {
		return magFilePort;
	}


}

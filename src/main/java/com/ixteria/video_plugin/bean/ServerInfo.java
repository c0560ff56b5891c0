package com.ixteria.video_plugin.bean;

import com.kilo.ecs.CLog;

/**
 * Login and service node data for the platform and the MAG server, plus builders for their base
 * URLs.
 */
public class ServerInfo extends BaseResult {
	private static final String TAG = "ServerInfo";

	/**
	 * The scheme and path suffixes here are joined by getMspServerUrl and getMagServerUrl.
	 */
	private final String SERVER_TYPE = "/mag";

	private String CLIENT_TYPE = "/mobile";

    /**
     * Both URL builders use this scheme; this class builds no plain http URL.
     */
    private String HTTPS_PROTOCL = "https://";

    /**
     * mspAddr 平台的服务ip
     */
    private String mspAddr = "";

    /**
     * mspPort 平台的服务port
     */
    private int mspPort = 0;

    /**
     * userName 用户名称
     */
    private String userName = "";

    /**
     * sessionID 用户登录sessionID
     */
    private String sessionID = "";

    /**
     * isTokenVerify 是否进行了token验证，0代表(未做) 1代表(已做)
     */
    private boolean isTokenVerify = true;

    /**
     * magStreamAddr VAG码流的ip
     */
    private String magStreamAddr = "";

    /**
     * magStreamPort VAG码流的port
     */
    private int magStreamPort = 0;

    /**
     * magHttpAddr VAG私有化http通道的ip
     */
    private String magHttpAddr = "";

    /**
     * magHttpPort VAG私有化http通道的port
     */
    private int magHttpPort = 0;

    /**
     * magTalkAddr VAG对讲的ip
     */
    private String magTalkAddr = "";

    /**
     * magTalkPort VAG对讲的port
     */
    private int magTalkPort = 0;

    /**
     * appNetID 平台服务地址对应midIndex
     */
    private int appNetID = 1;

    /**
     * userAuthority 用户登录用户权限
     */
    private int userAuthority = 50;

    /**
     * isInternet 当前是否外网（1：是，0：否）
     */
    private boolean isInternet = false;

    /**
     * magVersion VRM版本 1.异构 2.VRM5 3.VRM4
     */
    private int magVersion;

    /**
     * 1 and 0 are the only values the int overloads of setIsTokenVerify and setIsInternet accept.
     * Any other value is logged and ignored.
     */
    private static final int NEED_TOKEN = 1;
    private static final int NOT_NEED_TOKEN = 0;
    private static final int INTERNET = 1;
    private static final int NOT_INTERNET = 0;

	/**
     * 
     * @return mspAddr 平台ip
     * @see #setMspAddr(String) *
     */
	public String getMspAddr() {
		return mspAddr;
	}

	/**
	 * @param mspAddr 平台ip
	 * @see #getMspAddr() *
	 */
	public void setMspAddr(String mspAddr) {
		this.mspAddr = mspAddr;
	}

	/**
     * 
     * @return mspPort 平台port
     * @see #setMspPort(int) *
     */
	public int getMspPort() {
		return mspPort;
	}

	/**
	 * @param mspPort 平台port
	 * @see #getMspPort() *
	 */
	public void setMspPort(int mspPort) {
		this.mspPort = mspPort;
	}

	/**
     * 
     * @return userName 用户名称
     * @see #setUserName(String) *
     */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName 用户名称
	 * @see #getUserName() *
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
     * 
     * @return sessionID 用户登录sessionID
     * @see #setSessionID(String) *
     */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * @param sessionID 用户登录sessionID
	 * @see #getSessionID() *
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
     * 
     * @return isTokenVerify 是否进行了token验证
     * @see #setIsTokenVerify(boolean) *
     */
	public boolean getIsTokenVerify() {
		return isTokenVerify;
	}

	/**
	 * @param isTokenVerify 是否进行了token验证
	 * @see #getIsTokenVerify() *
	 */
	public void setIsTokenVerify(boolean isTokenVerify) {
		this.isTokenVerify = isTokenVerify;
	}

	/**
     * 
     * @param isTokenVerify 是否进行了token验证，0代表(未做) 1代表(已做)
     * @see #getIsTokenVerify() *
     */
	public void setIsTokenVerify(int isTokenVerify) {
		// A value other than 1 or 0 leaves isTokenVerify unchanged, which is true by default.
		if (isTokenVerify == NEED_TOKEN) {
			this.isTokenVerify = true;
		} else if (isTokenVerify == NOT_NEED_TOKEN) {
            this.isTokenVerify = false;
        } else {
            CLog.e(TAG, "setIsTokenVerify,isTokenVerify can not be other value.");
        }
	}

	/**
     * 
     * @return magStreamAddr VAG码流的ip
     * @see #setMagStreamAddr(String) *
     */
	public String getMagStreamAddr() {
		return magStreamAddr;
	}

	/**
	 * @param magStreamAddr VAG码流的ip
	 * @see #getMagStreamAddr() *
	 */
	public void setMagStreamAddr(String magStreamAddr) {
		this.magStreamAddr = magStreamAddr;
	}

	/**
     * 
     * @return magStreamPort VAG码流的port
     * @see #setMagStreamPort(int) *
     */
	public int getMagStreamPort() {
		return magStreamPort;
	}

	/**
	 * @param magStreamPort VAG码流的port
	 * @see #getMagStreamPort() *
	 */
	public void setMagStreamPort(int magStreamPort) {
		this.magStreamPort = magStreamPort;
	}

	/**
     * 
     * @return magHttpAddr VAG私有化http通道的ip
     * @see #setMagHttpAddr(String) *
     */
	public String getMagHttpAddr() {
		return magHttpAddr;
	}

	/**
	 * @param magHttpAddr VAG私有化http通道的ip
	 * @see #getMagHttpAddr() *
	 */
	public void setMagHttpAddr(String magHttpAddr) {
		this.magHttpAddr = magHttpAddr;
	}

	/**
     * 
     * @return magHttpPort VAG私有化http通道的port
     * @see #setMagHttpPort(int) *
     */
	public int getMagHttpPort() {
		return magHttpPort;
	}

	/**
	 * @param magHttpPort VAG私有化http通道的port
	 * @see #getMagHttpPort() *
	 */
	public void setMagHttpPort(int magHttpPort) {
		this.magHttpPort = magHttpPort;
	}

	/**
     * 
     * @return magTalkAddr VAG对讲的ip
     * @see #setMagTalkAddr(String) *
     */
	public String getMagTalkAddr() {
		return magTalkAddr;
	}

	/**
	 * @param magTalkAddr VAG对讲的ip
	 * @see #getMagTalkAddr() *
	 */
	public void setMagTalkAddr(String magTalkAddr) {
		this.magTalkAddr = magTalkAddr;
	}

	/**
     * 
     * @return magTalkPort VAG对讲的port
     * @see #setMagTalkPort(int) *
     */
	public int getMagTalkPort() {
		return magTalkPort;
	}

	/**
	 * @param magTalkPort VAG对讲的port
	 * @see #getMagTalkPort() *
	 */
	public void setMagTalkPort(int magTalkPort) {
		this.magTalkPort = magTalkPort;
	}

	/**
     * 
     * @return appNetID 平台服务地址对应midIndex
     * @see #setAppNetID(int) *
     */
	public int getAppNetID() {
		return appNetID;
	}

	/**
	 * @param appNetID 平台服务地址对应midIndex
	 * @see #getAppNetID() *
	 */
	public void setAppNetID(int appNetID) {
		this.appNetID = appNetID;
	}

	/**
     * 
     * @return userAuthority 用户登录用户权限
     * @see #setUserAuthority(int) *
     */
	public int getUserAuthority() {
		return userAuthority;
	}

	/**
	 * @param userAuthority 用户登录用户权限
	 * @see #getUserAuthority() *
	 */
	public void setUserAuthority(int userAuthority) {
		this.userAuthority = userAuthority;
	}

	/**
     * 
     * @return isInternet 当前网络是否外网
     * @see #setIsInternet(boolean) *
     */
	public boolean getIsInternet() {
		return isInternet;
	}

	/**
	 * @param isInternet 当前网络是否外网
	 * @see #getIsInternet() *
	 */
	public void setIsInternet(boolean isInternet) {
		this.isInternet = isInternet;
	}

	/**
     * 
     * @param isInternet 当前是否外网（1：是，0：否）
     * @see #getIsInternet() *
     */
	public void setIsInternet(int isInternet) {
		// A value other than 1 or 0 leaves isInternet unchanged, which is false by default.
		if (isInternet == INTERNET) {
			this.isInternet = true;
		} else if (isInternet == NOT_INTERNET) {
            this.isInternet = false;
        } else {
            CLog.e(TAG, "setIsInternet,isInternet can not be other value.");
        }
	}

	/**
     * 
     * @return url 获取平台服务地址url
     */
	public String getMspServerUrl() {
		return HTTPS_PROTOCL + mspAddr + (mspPort > 0 ? ":" + mspPort : "") + CLIENT_TYPE;
	}
	
	/**
     * 
     * @return url 获取MAG服务地址url
     * @see #getMspServerUrl() *
     */
	public String getMagServerUrl() {
		return HTTPS_PROTOCL + magHttpAddr + ":" + magHttpPort + SERVER_TYPE;
	}

	/**
     * 
     * @return magVersion VRM版本 1.异构 2.VRM5 3.VRM4
     * @see #setMagVersion(int) *
     */
	public int getMagVersion() {
		return magVersion;
	}

	/**
	 * @param magVersion VRM版本 1.异构 2.VRM5 3.VRM4
	 * @see #getMagVersion() *
	 */
	public void setMagVersion(int magVersion) {
		// No range check is made; values outside 1 to 3 are stored as given. The default before
		// any set is 0.
		this.magVersion = magVersion;
	}

}

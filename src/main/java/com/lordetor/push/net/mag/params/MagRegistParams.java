/*
 * Register parameters. PID, UserName and McuType are required and sent only when the request is
 * not a redirect; a redirect sends just the SID.
 */
package com.lordetor.push.net.mag.params;

public class MagRegistParams extends MagParams {

	private String mPID;
	private String mUserName;
	private String mMcuType;
	/**
	 * Defaults to false, so PID, UserName and McuType must be filled unless this is set.
	 */
	private boolean mIsRedirect;

	public MagRegistParams() {

	}

	public void setPID(String pID) {
		this.mPID = pID;
	}

	public String getPID() {
		return mPID;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setMcuType(String mcuType) {
		this.mMcuType = mcuType;
	}

	public String getMcuType() {
		return mMcuType;
	}

	public void setIsRedirect(boolean isRedirect) {
		this.mIsRedirect = isRedirect;

	}

	public boolean getIsRedirect() {
		return mIsRedirect;
	}
}

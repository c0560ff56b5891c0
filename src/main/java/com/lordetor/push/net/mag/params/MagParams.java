/*
 * Session ID, server address and port shared by both parameter types.
 */
package com.lordetor.push.net.mag.params;

public class MagParams {
	private String mSID;
	private String mMagAddr = "";
	/**
	 * A port of 0 or less leaves the port out of the built URL.
	 */
	private int mMagPort = 0;

	public void setSID(String sID) {
		this.mSID = sID;
	}

	public String getSID() {
		return mSID;
	}

	public void setMagAddr(String magAddr) {
		this.mMagAddr = magAddr;
	}

	public String getMagAddr() {
		return mMagAddr;
	}

	public void setMagPort(int magPort) {
		this.mMagPort = magPort;
	}

	public int getMagPort() {
		return mMagPort;
	}
}

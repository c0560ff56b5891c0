/*
 * Holds a numeric result code and a text description; ServerInfo extends it to carry both
 * alongside its settings.
 */
package com.ixvivel.message.base;

public class BaseResultInfo {
	private int ResultCode;
	private String describe;
	
	public int getResultCode() {
		return ResultCode;
	}
	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String mDescribe) {
		describe = mDescribe;
	}
	
}

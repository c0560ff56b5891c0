/*
 * Contract for a single-camera live model: fetching camera info from an MSP address and a play
 * token, starting and stopping live video and talk, sound, recording, capture and PTZ commands,
 * plus permission and hardware-decoding queries.
 */
package com.ixvivel.singlelive.model.intrf;

public interface ISingleLiveModel {
	//从MSP中获取监控点信息(通道号)
	boolean getCameraInfo(String mspAddress);
	public String getPlayToken();
	
	public boolean startLive(StringBuffer sbMsg);
	public void stopLive();
	
	public boolean startTalk(StringBuffer sbMsg);
	public boolean stopTalk(StringBuffer sbMsg);
	
	public void openSound();
	public void closeSound();
	public void startRecord();
	public void stopRecord();
	public void startCapture();
	
	public void startPTZCMD(int nCmd);
	public void stopPTZCMD(int nCmd);
	
	public boolean isHaveLivePermission();
	public boolean isHaveTalkPermission();
	public boolean isHaveRecordPermission();
	public boolean isHaveCapturePermission();
	public boolean isHavePTZPermission();
	
	public boolean isUseHardDecord();
	
}

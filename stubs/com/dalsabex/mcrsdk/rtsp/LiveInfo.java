/*
 * Stand-in for the device SDK's live-view parameters com.dalsabex.mcrsdk.rtsp.LiveInfo (vendor
 * library, not available from any registry); RtspClient.generateLiveUrl builds the URL from them.
 */
package com.dalsabex.mcrsdk.rtsp;

public class LiveInfo {
    String magIp, cameraIndexCode, token;
    int magPort, streamType, mcuNetID, deviceNetID, iPriority, cascadeFlag, isInternet;
    boolean bTranscode;

    public void setMagIp(String v) { magIp = v; }
    public void setMagPort(int v) { magPort = v; }
    public void setCameraIndexCode(String v) { cameraIndexCode = v; }
    public void setToken(String v) { token = v; }
    public void setStreamType(int v) { streamType = v; }
    public void setMcuNetID(int v) { mcuNetID = v; }
    public void setDeviceNetID(int v) { deviceNetID = v; }
    public void setiPriority(int v) { iPriority = v; }
    public void setCascadeFlag(int v) { cascadeFlag = v; }
    public void setIsInternet(int v) { isInternet = v; }
    public void setbTranscode(boolean v) { bTranscode = v; }
}

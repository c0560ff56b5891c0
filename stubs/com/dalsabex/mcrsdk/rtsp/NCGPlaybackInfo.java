/*
 * Stand-in for the device SDK's cascade (NCG) playback parameters
 * com.dalsabex.mcrsdk.rtsp.NCGPlaybackInfo (vendor library, not available from any registry).
 */
package com.dalsabex.mcrsdk.rtsp;

public class NCGPlaybackInfo {
    String begin, end, cameraIndexCode, fileName, magIp, token;
    int magPort, recordPos, recordType;

    public void setBegin(String v) { begin = v; }
    public void setEnd(String v) { end = v; }
    public void setCameraIndexCode(String v) { cameraIndexCode = v; }
    public void setFileName(String v) { fileName = v; }
    public void setMagIp(String v) { magIp = v; }
    public void setMagPort(int v) { magPort = v; }
    public void setRecordPos(int v) { recordPos = v; }
    public void setRecordType(int v) { recordType = v; }
    public void setToken(String v) { token = v; }
}

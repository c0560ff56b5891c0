/*
 * Stand-in for the device SDK's recorder (VRM) playback parameters
 * com.dalsabex.mcrsdk.rtsp.PlaybackInfo (vendor library, not available from any registry).
 * begin/end are the caller's time strings; playbackUrl is the segment URL the server returned.
 */
package com.dalsabex.mcrsdk.rtsp;

public class PlaybackInfo {
    String begin, end, magIp, token, playbackUrl;
    int magPort, magVersion;

    public void setBegin(String v) { begin = v; }
    public void setEnd(String v) { end = v; }
    public void setMagIp(String v) { magIp = v; }
    public void setMagPort(int v) { magPort = v; }
    public void setToken(String v) { token = v; }
    public void setPlaybackUrl(String v) { playbackUrl = v; }
    public void setMagVersion(int v) { magVersion = v; }
}

/*
 * Stand-in for the device SDK's stream callback com.dalsabex.mcrsdk.rtsp.RtspClientCallback
 * (vendor library, not available from any registry).
 * onDataCallBack(engine handle, data type: 1 stream header / 2 stream data, data, length,
 *                media time stamp in ms, packet number, 0)
 * onMessageCallBack(engine handle, message: 256 playback finished / 258 connection lost, 0, 0, 0)
 */
package com.dalsabex.mcrsdk.rtsp;

public interface RtspClientCallback {
    void onDataCallBack(int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo, int user);

    void onMessageCallBack(int handle, int msgType, int arg1, int arg2, int arg3);
}

/*
 * Stand-in for the vendor's RTSP client library.
 */
package com.dalsabex.mcrsdk.rtsp;

public class RtspClient {

    private static boolean sInited;

    public static void initLib() {
        sInited = true;
    }
}

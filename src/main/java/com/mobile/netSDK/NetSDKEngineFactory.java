package com.mobile.netSDK;

import android.net.Uri;

/**
 * Makes the stream engine for a URI; every URI is served by the RTSP engine.
 */
public class NetSDKEngineFactory {
    public static NetSDKEngine createNetSDKEngine(Uri uri) {
        return new PNetSDKEngine();
    }
}

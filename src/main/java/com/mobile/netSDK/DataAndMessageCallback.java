package com.mobile.netSDK;

/**
 * Stream data (type 1 header, 2 data) and messages of a NetSDKEngine.
 */
public interface DataAndMessageCallback {
    void onDataCallback(int dataType, byte[] dataBuffer, int dataLength);

    void onMessageCallback(int messageType, int receiver, byte[] messageData);
}

package com.mobile.exception;

/**
 * Thrown when the stream client (RtspClient) failed; the code is the client's last error or the media layer's own.
 */
public class PNetSDKException extends Exception {
    private final int mErrorCode;

    public PNetSDKException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

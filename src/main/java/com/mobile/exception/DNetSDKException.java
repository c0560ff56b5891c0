package com.mobile.exception;

/**
 * Thrown when the device stream client failed.
 */
public class DNetSDKException extends Exception {
    private final int mErrorCode;

    public DNetSDKException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

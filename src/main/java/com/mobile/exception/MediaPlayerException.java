package com.mobile.exception;

/**
 * Thrown by the media players for a wrong call or state; the code tells which (0 when none is given).
 */
public class MediaPlayerException extends Exception {
    private final int mErrorCode;

    public MediaPlayerException(String message) {
        this(message, 0);
    }

    public MediaPlayerException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

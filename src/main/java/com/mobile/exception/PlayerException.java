package com.mobile.exception;

/**
 * Thrown when the renderer (Player) failed; the code is the player's last error.
 */
public class PlayerException extends Exception {
    private final int mErrorCode;

    public PlayerException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

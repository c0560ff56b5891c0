/*
 * Checked exception that carries an integer error code next to its message; the only constructor
 * always sets that code, replacing the NO_ERROR (0) field default.
 */
package com.lordetor.push.net;

public class HttpException extends Exception {
    public static final int NO_ERROR = 0;

    public static final int HTTP_NETWORD_EXCEPTION = 123;

    private static final long serialVersionUID = 1L;

    private int mErrorCode = NO_ERROR;

    public HttpException(String desc, int errorCode){
        super(desc);
        mErrorCode = errorCode;
    }

    public int getErrorCode(){
        return mErrorCode;
    }

}

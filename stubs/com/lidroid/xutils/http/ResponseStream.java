/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseStream (xUtils 2 is not available from
 * any registry): the whole answer body, read once, so readString() can be called again.
 */
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final byte[] body;
    private final String charset;

    public ResponseStream(byte[] body, String charset) {
        this.body = body;
        this.charset = charset;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}

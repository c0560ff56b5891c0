/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (xUtils 2 is not available from any
 * registry): form fields sent as an application/x-www-form-urlencoded body.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] {name, value});
    }

    /** The urlencoded form body, e.g. "sessionID=abc&cameraID=42". */
    public String toFormBody(String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : bodyParams) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], charset)).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1], charset));
        }
        return sb.toString();
    }
}

package com.ixvivel.message.utils;

import com.kilo.ecs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Synchronous HTTPS POST to the platform. The certificate and host name are checked by the system's
 * defaults, so the device has to trust the platform's certificate.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static final int TIME_OUT = 20 * 1000;

    /**
     * Posts body (form or XML text; null sends none) and returns the answer's text, or null when
     * the request fails or the answer is not HTTP 200.
     */
    public static String httpsPostRequest(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CLog.e(TAG, "httpsPostRequest()::http code " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                result.write(buffer, 0, n);
            }
            in.close();
            return new String(result.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            CLog.e(TAG, "httpsPostRequest()::" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

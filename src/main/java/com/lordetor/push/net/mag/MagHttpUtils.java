/*
 * Sends one XML request body by HTTPS POST and reads the whole reply as UTF-8 text, returning null
 * for any failure so callers need a single check. Each call opens and disconnects its own
 * connection and keeps no state between calls.
 */
package com.lordetor.push.net.mag;

import com.kilo.ecs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS POST of a MAG XML request; the server certificate is checked against the system's trusted
 * certificates.
 */
public class MagHttpUtils {
    private static final String TAG = "MagHttpUtils";
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Posts body to url and returns the reply text; null when the request fails or the answer is
     * not HTTP 200.
     */
    public String httpsPostRequest(String url, String body) {
        HttpsURLConnection connection = null;
        try {
            // The cast fails for a non-HTTPS URL; that exception is caught below and yields null
            // like any other failure.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // Timeouts of 10 s apply to connecting and to each read, so a silent server makes the
            // call return null instead of blocking.
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                CLog.e(TAG, "httpsPostRequest():: HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[2048];
                // Reads in 2 KB chunks until end of stream; the bytes are decoded only once the
                // full reply is collected, so a multi-byte character split across chunks stays
                // intact.
                for (int len; (len = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, len);
                }
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            CLog.e(TAG, "httpsPostRequest():: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

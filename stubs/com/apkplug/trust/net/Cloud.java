/* Stand-in for apkplug trust's cloud client: HTTPS to PlugManager's cloud address (system trust). */
package com.apkplug.trust.net;

import com.apkplug.trust.PlugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class Cloud {
    private Cloud() {
    }

    static String url(String pathAndQuery) {
        return "https://" + PlugManager.getInstance().getCloudAddress() + pathAndQuery;
    }

    /** Opens url (a POST of form when it is not null); fails unless the answer is 200. */
    static HttpURLConnection open(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
        }
        return c;
    }

    static String text(String url, String form) throws IOException {
        HttpURLConnection c = open(url, form);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}

/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 is not available from any
 * registry): synchronous requests over HttpURLConnection. Like the original, HTTPS connections made
 * here trust every certificate and host name (set on each connection; the JVM defaults are untouched).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sends each request on the calling thread and reads the whole answer body into memory before
 * returning it. Unlike xUtils 2, it keeps no answer cache and no thread pool.
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;
    private static SSLSocketFactory sTrustAll;

    private int soTimeout = DEFAULT_TIMEOUT_MS;
    private String charset = "UTF-8";

    /** Expiry of the GET answer cache; POST answers are never cached, so nothing is cached here. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
        return this;
    }

    /** Read timeout of each request. */
    public HttpUtils configSoTimeout(int timeoutMs) {
        soTimeout = timeoutMs;
        return this;
    }

    /** Size of the pool for asynchronous sends; only sendSync exists here. */
    public HttpUtils configRequestThreadPoolSize(int size) {
        return this;
    }

    /** Charset of the form body and of ResponseStream.readString(). */
    public HttpUtils configResponseTextCharset(String charsetName) {
        charset = charsetName;
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            if (c instanceof HttpsURLConnection) {
                ((HttpsURLConnection) c).setSSLSocketFactory(trustAll());
                ((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
            }
            c.setConnectTimeout(DEFAULT_TIMEOUT_MS);
            c.setReadTimeout(soTimeout);
            c.setRequestMethod(method.name());
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            byte[] body = (params == null ? "" : params.toFormBody(charset)).getBytes(charset);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int status = c.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status + " " + c.getResponseMessage());
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
            }
            // The body is already fully read at this point, unlike the xUtils 2 ResponseStream,
            // which wraps the live response stream.
            return new ResponseStream(data.toByteArray(), charset);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static synchronized SSLSocketFactory trustAll() throws IOException {
        if (sTrustAll == null) {
            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, new TrustManager[] {tm}, new SecureRandom());
                sTrustAll = ctx.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return sTrustAll;
    }
}

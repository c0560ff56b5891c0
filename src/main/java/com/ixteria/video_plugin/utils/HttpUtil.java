/*
 * Sends a POST with a UTF-8 body and returns the response body as a string, or null on failure.
 * Both public methods differ only in Content-Type and go through post(). Every failure path goes
 * through fail(), which records a code and a description that the caller reads after getting null.
 */
package com.ixteria.video_plugin.utils;

import com.ixteria.video_plugin.bean.VideoPluginConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * MAG 的 HTTPS POST 请求。证书与主机名按系统默认方式校验（设备须信任平台证书）。
 * 失败时返回 null，错误码：600 HTTP 错误，601 连接失败，602 超时，603 地址错误，604 IO 异常
 */
public class HttpUtil {
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Set only on failure and never cleared on success, so these values matter only right after a
     * null return.
     */
    private int mErrorCode;
    private String mErrorDescr;

    /** 发送 XML 请求体 */
    public String httpsPostRequest(String url, String xml) {
        return post(url, xml, "application/xml; charset=UTF-8");
    }

    /** 发送表单参数（如 "cnid=1&pnid=2"），返回 JSON 文本 */
    public String httpsPostHlsRequest(String url, String params) {
        return post(url, params, "application/x-www-form-urlencoded; charset=UTF-8");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescr() {
        return mErrorDescr;
    }

    private String post(String url, String body, String type) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The limit applies separately to connecting and to each read, 10 seconds each.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty body, not skipped.
            out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure and
            // records the status and message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return fail(VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION, conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until read() returns -1, i.e. the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            // The response is decoded as UTF-8 whatever charset the server declares.
            return buf.toString("UTF-8");
        } catch (MalformedURLException e) {
            return fail(VideoPluginConstants.NetWorkError.NETWORK_URL_EXCEPTION, e.toString());
        } catch (SocketTimeoutException e) {
            return fail(VideoPluginConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT, e.toString());
        } catch (ConnectException e) {
            return fail(VideoPluginConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION, e.toString());
        } catch (IOException | IllegalArgumentException e) {
            return fail(VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION, e.toString());
        } finally {
            // Disconnects on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns null so each error branch can end with return fail(...).
     */
    private String fail(int code, String descr) {
        mErrorCode = code;
        mErrorDescr = descr;
        return null;
    }
}

/*
 * Sends one HTTPS POST of UTF-8 XML text and returns the whole answer as a string, or null on
 * failure. When a request fails, the instance's error code records why, mapped from the kind of
 * failure. The caller reads that code afterwards with getErrorCode, so one instance should serve
 * one request at a time.
 */
package com.ixvivel.singlelive.utils;

import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.kilo.ecs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS请求(证书与主机名按系统默认校验, 设备须信任平台证书); 失败时错误码: 600网络异常 601连接异常 602连接超时 603URL异常 604IO异常
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Keeps the last failure's code; a successful request does not reset it, so read it only after
     * a null result.
     */
    private int mErrorCode = 0;

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * POST请求, 返回应答内容, 失败返回null
     */
    public String httpsPostRequest(String url, String data) {
        HttpsURLConnection connection = null;
        try {
            // A plain http URL yields a connection that is not an HttpsURLConnection; the cast
            // failure is caught below as a URL error.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // With null data the request is still sent, with an empty body.
            if (data != null) {
                out.write(data.getBytes("UTF-8"));
            }
            out.close();
            // Any status other than 200 returns null with the general network code, without
            // logging.
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (MalformedURLException | ClassCastException e) {
            mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_URL_EXCEPTION;
        } catch (SocketTimeoutException e) {
            mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT;
        } catch (ConnectException e) {
            mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION;
        } catch (IOException e) {
            mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        } catch (Exception e) {
            mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_EXCEPTION;
        } finally {
            // Runs on every path, including the early returns, so the connection is released in
            // each case.
            if (connection != null) {
                connection.disconnect();
            }
        }
        CLog.e(TAG, "httpsPostRequest fail:" + mErrorCode);
        return null;
    }
}

/*
 * Sends PTZ control commands and HLS share-URL requests to a MAG server over HTTPS, usually
 * through one lazily created shared instance. Each request method checks its input, has
 * RequestData build the URL and body, posts through HttpUtil, then parses the reply: XML through
 * XmlParserUtil for PTZ, JSON through Gson for the video URL. Failures are recorded in mErrorCode,
 * which callers read afterwards through getPTZErrorCode, so that read must follow the call it
 * belongs to.
 */
package com.ixteria.video_plugin.realplay.network.mag;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixteria.video_plugin.realplay.network.mag.params.MAGRequestParams;
import com.ixteria.video_plugin.realplay.network.mag.params.PTZParams;
import com.ixteria.video_plugin.realplay.network.mag.request.RequestData;
import com.ixteria.video_plugin.realplay.network.mag.result.MAGResponse;
import com.ixteria.video_plugin.realplay.network.mag.result.PTZResult;
import com.ixteria.video_plugin.utils.HttpUtil;
import com.ixteria.video_plugin.utils.XmlParserUtil;
import com.kilo.ecs.CLog;

public class MagNetSDK {
    private static final String TAG = "MagNetSDK";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MagNetSDK mMagNetSDK = null;
    private HttpUtil mHttpUtil = null;
    /**
     * Starts at 200 and is written only on failure paths, so after a successful call it still
     * holds whatever an earlier failing call left.
     */
    private int mErrorCode = 200;

    public MagNetSDK() {
        mHttpUtil = new HttpUtil();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static MagNetSDK getInstance() {
        if (null == mMagNetSDK) {
            synchronized (MagNetSDK.class) {
                if (null == mMagNetSDK) {
                    mMagNetSDK = new MagNetSDK();
                }
            }
        }
        return mMagNetSDK;
    }

    public int getPTZErrorCode() {
        return mErrorCode;
    }

    public boolean sendPTZCommand(PTZParams params) {
        boolean ret = false;
        if (null == params) {
            CLog.e(TAG, "sendPTZCommand():: params is null");
            mErrorCode = 1001;
            return ret;
        }
        if (null == mHttpUtil) {
            CLog.e(TAG, "sendPTZCommand::mHttpUtil is null");
            mErrorCode = 1001;
            return ret;
        }

        RequestData requestData = new RequestData();
        String url = requestData.getPTZUrl(params);
        String xmlPost = requestData.getPTZXml(params);
        if (null == xmlPost) {
            mErrorCode = 1001;
            return ret;
        }
        String response = mHttpUtil.httpsPostRequest(url, xmlPost);

        // On an empty reply the code is copied from HttpUtil rather than set here, so transport
        // failures keep HttpUtil's own code.
        if (null == response || 0 == response.length()) {
            CLog.e(TAG, "sendPTZCommand:: response is null.");
            mErrorCode = mHttpUtil.getErrorCode();
            return ret;
        }

        // A reply that parsePTZ rejects sets 1002, which sets it apart from the 1001 set for bad
        // input or a failed XML build.
        PTZResult res = new PTZResult();
        boolean result = XmlParserUtil.parsePTZ(response, res);
        if (!result) {
            CLog.e(TAG, "sendPTZCommand::parsePTZ fail.");
            mErrorCode = 1002;
            return ret;
        }

        ret = true;
        return ret;
    }

    /**
     * Returns null for null params or a missing HttpUtil, an empty string when the reply is empty
     * or parses to nothing, and otherwise the url field of the JSON, so callers must treat both
     * null and empty as failure.
     */
    public String getShareVideoURL(MAGRequestParams params) {
        if (null == params) {
            CLog.e(TAG, "getShareVideoURL():: params is null");
            mErrorCode = 1001;
            return null;
        }
        if (null == mHttpUtil) {
            CLog.e(TAG, "getShareVideoURL::mHttpUtil is null");
            mErrorCode = 1001;
            return null;
        }
        RequestData requestData = new RequestData();
        String url = requestData.getRequestVideoURL(params);
        String dataParams = requestData.getRequestVideoParams(params);
        String response = mHttpUtil.httpsPostHlsRequest(url, dataParams);
        if (TextUtils.isEmpty(response)) {
            CLog.e(TAG, "getShareVideoURL:: response is null.");
            mErrorCode = mHttpUtil.getErrorCode();
            return "";
        }
        CLog.i(TAG, "getVideoShareURL response:" + response);
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed JSON, and this method does not catch it.
        MAGResponse res = gson.fromJson(response, MAGResponse.class);
        if (null == res) {
            return "";
        }
        return res.getUrl();
    }
}

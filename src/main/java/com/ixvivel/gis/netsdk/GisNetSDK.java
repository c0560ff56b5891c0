/*
 * Wraps the GIS and MSP server requests so that each one returns a parsed result to the caller.
 * Every query method follows the same path. It validates its params object, builds a URL from the
 * server address, a fixed base path and a command name, and posts a form map through
 * XUtil.postSync. It then parses the reply, with XML for the MSP server-node lookup and Gson JSON
 * for the others. Failures do not throw: missing or empty inputs, a null reply or malformed JSON
 * yield null, or "" for the default tile map name. getGisServerInfoFromMsp supplies the server
 * node; the other methods take the GIS server address in their params.
 */
package com.ixvivel.gis.netsdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvivel.gis.netsdk.bean.params.CamerasParams;
import com.ixvivel.gis.netsdk.bean.params.DefaultTileMapParams;
import com.ixvivel.gis.netsdk.bean.params.GisServerParams;
import com.ixvivel.gis.netsdk.bean.params.GpsRealParams;
import com.ixvivel.gis.netsdk.bean.params.TileMapInfoParams;
import com.ixvivel.gis.netsdk.bean.params.TrackParams;
import com.ixvivel.gis.netsdk.bean.results.CamerasResult;
import com.ixvivel.gis.netsdk.bean.results.DefaultTileMapNameInfo;
import com.ixvivel.gis.netsdk.bean.results.GisInitInfo;
import com.ixvivel.gis.netsdk.bean.results.GisServerResult;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.GpsRealResult;
import com.ixvivel.gis.netsdk.bean.results.TrackResult;
import com.kilo.ecs.CLog;
import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gis服务端交互接口类.
 */
public class GisNetSDK {

    private static final String TAG = "GisNetSDK";
    /**
     * Created in the constructor; the request methods return early if it is null, though the
     * requests themselves go through XUtil.
     */
    private HttpUtils mHttpUtils = null;
    private GisNetCallback mGisNetCallback = null;

    public GisNetSDK() {
        mHttpUtils = new HttpUtils();
        // Values are in milliseconds, so 10 * 1000 gives a 10-second cache expiry and socket
        // timeout; requests share a pool of 5 threads and responses are decoded as UTF-8.
        mHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        mHttpUtils.configSoTimeout(10 * 1000);
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configResponseTextCharset("UTF-8");
    }

    /**
     * 注册NetSDK回调函数
     *
     * @param gisNetCallback 回调函数
     */
    public void setCallback(GisNetCallback gisNetCallback) {
        // Replaces any earlier callback; null is accepted and simply stored.
        this.mGisNetCallback = gisNetCallback;
    }

    /**
     * 获取Msp
     */
    public GisServerResult getGisServerInfoFromMsp(GisServerParams params) {
        // A null params object returns null without any request.
        if (null == params) {
            return null;
        }
        String url = getMspRequestAddress(params.getMspAddress(), GisNetConstants.GET_GIS_SERVER_INFO);

        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        // MSP expects the session under the key "sessionId", whereas the GIS requests below send
        // it as "ticket".
        httpParams.put("sessionId", params.getSessionID());
        httpParams.put("appNetId", params.getAppNetId());
        httpParams.put("nodeType", params.getNodeType());
        //返回结果
        String result = XUtil.postSync(url, httpParams);
        //解析
        return XmlParse.parseGisServerXML(result);
    }

    /**
     * 获取默认底图名称.
     */
    public String getDefaultTileMapName(DefaultTileMapParams params) {
        // A null params object yields the empty string, the same value this method uses for every
        // failure.
        if (null == params) {
            return "";
        }
        // Address and session ID must be non-null because length() is called on them; an empty
        // value logs an error and returns "".
        if (params.getAddress().length() <= 0 || params.getSessionID().length() <= 0) {
            CLog.e(TAG, "getDefaultTileMapName():: params is error");
            return "";
        }
        if (null == mHttpUtils) {
            CLog.d(TAG, "getDefaultTileMapName():: mHttpUtils is null");
            return "";
        }

        String url = getRequestAddress(params.getAddress(), GisNetConstants.GET_DEFAULT_TILE_MAP_NAME);
        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("ticket", params.getSessionID());
        //返回结果
        String result = XUtil.postSync(url, httpParams);
        //解析
        Gson gson = new Gson();
        DefaultTileMapNameInfo infoList = null;
        try {
            // Gson returns null for a null reply, and malformed JSON is caught here, so both end
            // in the "" return below.
            infoList = gson.fromJson(result, DefaultTileMapNameInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (infoList == null) {
            return "";
        }

        // Returns the result field of the reply, which can itself be null if the JSON lacks it.
        return infoList.getResult();
    }

    /**
     * 获取Gis网络下的地图初始化信息
     */
    public GisInitInfo getGisInitInfo(TileMapInfoParams params) {
        if (null == params) {
            return null;
        }
        // All four values are required; any null or empty one returns null before a request is
        // made.
        if (TextUtils.isEmpty(params.getAddress()) || TextUtils.isEmpty(params.getSessionID())
                || TextUtils.isEmpty(params.getNetZoneId()) || TextUtils.isEmpty(params.getTileMapName())) {
            CLog.e(TAG, "getGisInitInfo():: params is error");
            return null;
        }
        if (null == mHttpUtils) {
            CLog.d(TAG, "getGisInitInfo():: mHttpUtils is null");
            return null;
        }
        String url = getRequestAddress(params.getAddress(), GisNetConstants.GET_TILE_MAP_INFO);
        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("ticket", params.getSessionID());
        httpParams.put("netZoneId", params.getNetZoneId());
        httpParams.put("tileMapName", params.getTileMapName());
        //返回结果
        String result = XUtil.postSync(url, httpParams);
        //解析
        Gson gson = new Gson();
        GisInitInfo resultInfo = null;
        try {
            // The reply is returned as parsed, with no check of its content; a null or malformed
            // reply gives null.
            resultInfo = gson.fromJson(result, GisInitInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return resultInfo;
    }

    /**
     * 查询监控点资源信息.
     */
    public CamerasResult queryCamerasFromGisServer(CamerasParams params) {
        CamerasResult cameraResult = null;
        if (null == params) {
            return null;
        }
        // Only address and session ID are required; the search filters below are optional.
        if (TextUtils.isEmpty(params.getAddress()) || TextUtils.isEmpty(params.getSessionID())) {
            CLog.e(TAG, "getCamerasFromGisServer():: params is error");
            return null;
        }
        if (null == mHttpUtils) {
            CLog.d(TAG, "getCamerasFromGisServer():: mHttpUtils is null");
            return null;
        }
        //请求地址
        String url = getRequestAddress(params.getAddress(), GisNetConstants.QUERY_MAP_RESOURCE);
        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("ticket", params.getSessionID());
        // searchKey is always put in the map, even when null or empty. The next four fields are
        // added only when non-empty, so an empty resType is left out of the form rather than sent
        // blank.
        httpParams.put("searchKey", params.getSearchKey());
        //可选入参
        if (!TextUtils.isEmpty(params.getResType())) {
            httpParams.put("resType", params.getResType());
        }
        //可选入参
        if (!TextUtils.isEmpty(params.getSubResType())) {
            httpParams.put("subResType", params.getSubResType());
        }
        //可选入参
        if (!TextUtils.isEmpty(params.getGeometry())) {
            httpParams.put("geometry", params.getGeometry());
        }
        //可选入参
        if (!TextUtils.isEmpty(params.getUserId())) {
            httpParams.put("userId", params.getUserId());
        }

        CLog.d(TAG, "queryCamerasFromGisServer()::userId is " + params.getUserId());
        CLog.d(TAG, "queryCamerasFromGisServer()::resType is " + params.getResType());
        CLog.d(TAG, "queryCamerasFromGisServer()::subResType is " + params.getSubResType());
        CLog.d(TAG, "queryCamerasFromGisServer()::geometry is " + params.getGeometry());
        CLog.d(TAG, "queryCamerasFromGisServer()::searchKey is " + params.getSearchKey());
        //返回结果
        String result = XUtil.postSync(url, httpParams);

        if (result != null) {
            CLog.d(TAG, "queryCamerasFromGisServer()::result is " + result.toString());
        }
        // 解析
        Gson gson = new Gson();
        try {
            // A null reply or malformed JSON leaves cameraResult null, which is what the caller
            // receives.
            cameraResult = gson.fromJson(result, CamerasResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return cameraResult;
    }

    public void getDevicesFromGisServer() {
    }

    /**
     * 查询实时GPS.
     */
    public GpsRealInfo queryGPSRealTimePositionByIds(GpsRealParams params) {
        if (null == params) {
            return null;
        }
        // Only session ID and index code are checked here; the address goes into the URL as given.
        if (TextUtils.isEmpty(params.getSessionID()) ||
                TextUtils.isEmpty(params.getIndexCode())) {
            CLog.e(TAG, "queryGPSRealTimePositionByIds():: params is error");
            return null;
        }
        if (null == mHttpUtils) {
            CLog.d(TAG, "queryGPSRealTimePositionByIds():: mHttpUtils is null");
            return null;
        }
        //请求地址
        String url = getRequestAddress(params.getAddress(), GisNetConstants.GPS_REAL);
        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("ticket", params.getSessionID());
        // A single index code is sent under the plural key deviceIds.
        httpParams.put("deviceIds", params.getIndexCode());
        //返回结果
        String result = XUtil.postSync(url, httpParams);
        CLog.d(TAG, "queryGPSRealTimePositionByIds()::result is " + result);
        //解析
        Gson gson = new Gson();
        GpsRealResult infoResult = null;
        try {
            infoResult = gson.fromJson(result, GpsRealResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        GpsRealInfo gpsRealInfo = null;
        // Only the first entry of the result list is returned; a missing or empty list gives null.
        if (infoResult != null && infoResult.getResult() != null
                && infoResult.getResult().size() > 0) {
            gpsRealInfo = (GpsRealInfo) infoResult.getResult().get(0);
        }
        return gpsRealInfo;
    }

    /**
     * 查询历史轨迹.
     */
    public TrackResult queryTrackHistoryInfo(TrackParams params) {
        TrackResult trackResult = null;
        if (null == params) {
            return null;
        }
        // All five fields must be non-null because length() is called on each; any empty one
        // returns null.
        if (params.getAddress().length() <= 0 || params.getSessionID().length() <= 0
                || params.getIndexCode().length() <= 0 || params.getStartTime().length() <= 0
                || params.getEndTime().length() <= 0) {
            CLog.e(TAG, "queryTrackHistoryInfo():: params is error");
            return null;
        }
        if (null == mHttpUtils) {
            CLog.d(TAG, "queryTrackHistoryInfo():: mHttpUtils is null");
            return null;
        }
        //请求地址
        String url = getRequestAddress(params.getAddress(), GisNetConstants.GPS_HISTORY_PATH);
        //请求参数
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("ticket", params.getSessionID());
        // The index code is sent here under the singular key deviceId.
        httpParams.put("deviceId", params.getIndexCode());
        httpParams.put("startTime", String.valueOf(params.getStartTime()));
        httpParams.put("endTime", String.valueOf(params.getEndTime()));
        //返回结果
        String result = XUtil.postSync(url, httpParams);
        CLog.d(TAG, "queryTrackHistoryInfo()::result is " + result);

        if (result != null) {
            CLog.d(TAG, "queryTrackHistoryInfo()::result is " + result.toString());
        }
        // 解析
        Gson gson = new Gson();
        try {
            // A null reply or malformed JSON leaves trackResult null.
            trackResult = gson.fromJson(result, TrackResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return trackResult;
    }

    private String getRequestAddress(String http, String cmd) {
        return http + GisNetConstants.GIS_BASE_URL + cmd;
    }

    /**
     * Same joining rule as getRequestAddress, but with the "/mobile/" base path used for MSP
     * commands.
     */
    private String getMspRequestAddress(String http, String cmd) {
        return http + GisNetConstants.BASE_MSP_URL + cmd;
    }
}

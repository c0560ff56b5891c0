/*
 * Performs synchronous HTTPS POST calls to a server's /mobile/ endpoints for play tokens, device
 * and camera details, control units, camera search, favourite groups and favourite cameras. Each
 * public method checks its inputs, builds the address with getRequestAddress (fed by
 * getRequestAddr when the host and port come from a ServerInfo), sends form body parameters that
 * include the sessionID, and hands the response text to an XmlParserUtil method that fills a
 * result object or list. Failures return null or false and record a code in mErrorCode, and
 * sometimes a server description in mErrorDesc. Callers read these through getNetErrorCode and
 * getErrorDesc after the failed call and before the next one, because every caller shares the
 * single instance and its error fields.
 */
package com.ixteria.video_plugin.base.network;

import android.text.TextUtils;

import com.ixteria.video_plugin.bean.BaseResult;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.PlayTokenInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.network.msp.intf.NetSDKCallBack;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectConfig;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.bean.SearchConfig;
import com.ixteria.video_plugin.utils.XmlParserUtil;
import com.kilo.ecs.CLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * NetSDK
 * HTTP协议的网络请求，包括获取 Play Token、获取 Device Info、获取 Camera Info、分组及收藏相关。
 * 接口均为同步接口
 */

public class NetSDK {
    /**
     * Log tag passed to every CLog call in this class, so all request and parse messages can be
     * filtered under one name.
     */
    public static final String TAG = "NetSDK";

    /**
     * Created eagerly when the class loads and handed out by getInstance, so every caller shares
     * one HttpUtils client and one pair of error fields.
     */
    private static NetSDK mNetSDK = new NetSDK();

    /**
     * Assigned once in the constructor, and every request goes through its sendSync method; the
     * null checks in the request methods report PARAM_ERROR if it is ever unset.
     */
    private HttpUtils mHttpUtils = null;

    private NetSDKCallBack mCallBack = null;

    /**
     * Result of the most recent failed call: either a local constant from
     * VideoPluginConstants.NetWorkError or a result code copied from a parsed server response. It
     * starts at NETWORK_SUCCESS, and success paths never write it, so after a successful call it
     * still holds the code of whatever failed earlier.
     */
    private int mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_SUCCESS;

    /**
     * Written only when a parsed response carries a non-success result code; it stays null until
     * the first such response and is never cleared afterwards.
     */
    private String mErrorDesc;

    /**
     * Private so that the static field is the only instance. Both settings are in milliseconds: 10
     * * 1000 = 10000, giving a ten-second cache expiry for the current request and a ten-second
     * socket read timeout.
     */
    private NetSDK() {
        mHttpUtils = new HttpUtils();
        mHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        mHttpUtils.configSoTimeout(10 * 1000);
    }

    /**
     * Returns the shared instance; no new instance is ever created after class loading.
     */
    public static NetSDK getInstance() {
        return mNetSDK;
    }

    /**
     * Only meaningful right after a method has returned null or false, since successful calls
     * leave the previous value unchanged.
     */
    public int getNetErrorCode() {
        return mErrorCode;
    }
    /**
     * Set only on paths where the server answered with a non-success code; parameter, network and
     * parse failures leave the older text in place.
     */
    public String getErrorDesc() {
        return mErrorDesc;
    }
    /**
     * Stores the callback on the shared instance, so a later call replaces the one set before.
     */
    public void setNetSDKCallback(NetSDKCallBack callback) {
        mCallBack = callback;
    }

    /**
     * 获取 Camera Info，根据 cameraID
     * @param URL URL 格式如： https://xxx.xxx.xxx.xxx、http://xxx.xxx.xxx.xxx、xxx.xxx.xxx.xxx
     */
    public CameraDetailInfo getCameraDetailInfo(String URL, String sessionID, String cameraID) {
        // Stays null on the early returns, so a parameter failure gives the same return value as a
        // network failure and only mErrorCode tells them apart.
        CameraDetailInfo info = null;

        // TextUtils.isEmpty treats null and "" alike, so either one for any of the three arguments
        // stops the call before any request is made.
        if(TextUtils.isEmpty(URL) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(cameraID)) {
            CLog.e(TAG, "getCameraDetailInfo::params error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return info;
        }
        // The client is set in the constructor; this case is reported with the same PARAM_ERROR
        // code as bad arguments.
        if(mHttpUtils == null) {
            CLog.e(TAG, "getCameraDetailInfo::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return info;
        }

        String requestAddr = getRequestAddress(URL, "/mobile/getCameraInfo");
        RequestParams params = new RequestParams();
        // Sent as form fields in the POST body, not in the query string; the logged "?" URL only
        // shows the values for reading.
        params.addBodyParameter("sessionID", sessionID);
        params.addBodyParameter("cameraID", cameraID);

        // Allocated before the request because the parser fills this object in place rather than
        // returning a new one.
        info = new CameraDetailInfo();
        try {
            // The session ID is masked in the log while the camera ID is written out in full.
            CLog.d(TAG, "getCameraDetailInfo::request url:" + requestAddr + "?" + "sessionID=***" + "&cameraID=" + cameraID);
            // sendSync blocks the calling thread until the response arrives or an exception is
            // thrown, and Android rejects network access on the main thread, so callers must run
            // this on a worker thread.
            ResponseStream stream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            // Tests the string form of the stream object; if it is empty the call counts as a
            // network exception and returns null.
            if(TextUtils.isEmpty(stream.toString())) {
                CLog.e(TAG, "getCameraDetailInfo::responseStream is null");
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getCameraDetailInfo::responseStream is " + stream.readString());
            // The parser fills info and returns false on failure, which is reported as
            // PARSE_XML_ERROR.
            boolean ret = XmlParserUtil.parseGetCameraDetailInfo(stream.readString(), info);
            if(!ret) {
                CLog.e(TAG, "getCameraDetailInfo::parseGetCameraDetailInfo fail. ");
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return null;
            }

        } catch (HttpException e) {
            // An HTTP-level failure from sendSync maps to NETWORK_EXCEPTION, while an I/O failure
            // while reading, caught below, maps to NETWORK_IO_EXCEPTION; both discard the partly
            // filled info.
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        // On success this is the filled object, and mErrorCode keeps whatever value it held before
        // the call.
        return info;
    }

    /**
     * 获取 Device Info，根据 deviceID
     * @param URL  URL 格式如： https://xxx.xxx.xxx.xxx、http://xxx.xxx.xxx.xxx、xxx.xxx.xxx.xxx
     */
    public DeviceInfo getDeviceInfo(String URL, String sessionID, String deviceID ) {
        // Follows the same steps as getCameraDetailInfo with deviceID in place of cameraID,
        // returning null on every failure path.
        DeviceInfo info = null;

        if(TextUtils.isEmpty(URL) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(deviceID)) {
            CLog.e(TAG, "getDeviceInfo::params error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return info;
        }
        if(mHttpUtils == null) {
            CLog.e(TAG, "getDeviceInfo::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return info;
        }

        //返回https地址
        String requestAddr = getRequestAddress(URL, "/mobile/getDeviceInfo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID", sessionID);
        params.addBodyParameter("deviceID", deviceID);

        // Created before the request so that parseGetDeviceInfo can write the parsed fields into
        // it.
        info = new DeviceInfo();
        try {
            CLog.d(TAG, "getDeviceInfo::request url:" + requestAddr + "?" + "sessionID=***" + "&deviceID=" + deviceID);
            ResponseStream stream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(TextUtils.isEmpty(stream.toString())) {
                CLog.e(TAG, "getDeviceInfo::responseStream is null");
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getDeviceInfo::responseStream is " + stream.readString());
            // A false return becomes PARSE_XML_ERROR; the parsed object itself is not consulted
            // for a code here.
            boolean ret = XmlParserUtil.parseGetDeviceInfo(stream.readString(), info);
            if(!ret) {
                CLog.e(TAG, "getDeviceInfo::parseGetDeviceInfo fail. ");
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return null;
            }

        } catch (HttpException e) {
            // Exceptions discard the object and pick the error code by exception type, as in the
            // other request methods.
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return info;
    }

    /**
     * 获取 Play Token
     * @param URL  URL 格式如： https://xxx.xxx.xxx.xxx、http://xxx.xxx.xxx.xxx、xxx.xxx.xxx.xxx
     */
    public PlayTokenInfo getPlayToken(String URL, String sessionID){

        if(URL == null || sessionID == null) {
            CLog.e(TAG, "getPlayToken::params error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return null;
        }
        if(mHttpUtils == null) {
            CLog.e(TAG, "getPlayToken::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return null;
        }

        //返回https地址
        String requestAddr = getRequestAddress(URL, "/mobile/getPlayToken");

        // The declaration and the allocation below are separate, but info is non-null by the time
        // the request is sent.
        PlayTokenInfo info = null;
        RequestParams params = new RequestParams();
        // The session ID is the only body parameter; the token is tied to the session rather than
        // to a camera.
        params.addBodyParameter("sessionID", sessionID);

        info = new PlayTokenInfo();
        try {
            CLog.d(TAG, "getPlayToken::request url:" + requestAddr + "?" + "sessionID=***");
            ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(TextUtils.isEmpty(responseStream.toString())) {
                CLog.e(TAG, "getPlayToken::responseStream is null");
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getPlayToken::responseStream is " + responseStream.readString());
            // The parser fills info in place, including a result code that is used below if
            // parsing reports failure.
            boolean ret = XmlParserUtil.parseGetPlayToken(responseStream.readString(), info);

            if(!ret) {
                CLog.e(TAG, "getPlayToken::parseGetPlayToken fail. ");
                // Unlike the camera and device lookups, a parse failure takes its error code from
                // the result code the parser stored in info rather than PARSE_XML_ERROR, so the
                // caller sees the server's reason when there is one.
                mErrorCode = info.getResultCode();
                return null;
            }
        } catch (HttpException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        // Holds the filled token object on success, or null when either exception was caught.
        return info;
    }

    //目前只支持 https ，其他协议转换成 https
    private String getRequestAddress(String URL, String netAPI) {
        String requestAddress = "";
        if(URL.startsWith("https://")) {
            requestAddress = URL + netAPI;
        } else if(URL.startsWith("http://")) {
            requestAddress = "https://" + URL.substring(7) + netAPI;
        } else {
            requestAddress = "https://" + URL + netAPI;
        }
        return requestAddress;
    }

    private String getRequestAddr(String addr, int port) {
        String reqAddr = "";
        if(TextUtils.isEmpty(addr)) {
            reqAddr = "";
        } else {
            if(port > 0) {
                reqAddr = addr + ":" + port;
            } else {
                reqAddr = addr;
            }
        }
        return reqAddr;
    }

    /**
     * Returns all groups for the session in serverInfo. On success the list holds what the parser
     * appended, and it may be empty; every failure returns null.
     */
    public List<GroupInfo> getAllGroupInfo(ServerInfo serverInfo) {
        List<GroupInfo> groupInfoList = null;

        if(serverInfo == null) {
            CLog.e(TAG, "getAllGroupInfo()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return groupInfoList;
        }

        if(mHttpUtils == null) {
            CLog.e(TAG, "getAllGroupInfo()::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return groupInfoList;
        }

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/getAllGroup");

        // The full address is logged, but the session ID is not part of it because it travels in
        // the body.
        CLog.d(TAG, "getAllGroupInfo()::requestAddr:" + requestAddr);

        ResponseStream responseStream = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());

        // Created before the request because parseGroupListInfo appends to it instead of returning
        // a list.
        groupInfoList = new ArrayList<GroupInfo>();
        // Receives the result code and description from the response, which are separate from
        // whether the XML itself parsed.
        BaseResult baseResult = new BaseResult();

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            // A null stream is reported as a network exception before any read is tried.
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.d(TAG, "getAllGroupInfo::responseStream is " + responseStream.readString());
            // Parsing can succeed while the server still reports a failure, so two checks follow:
            // a false return means the XML could not be read, and a non-success result code means
            // the server refused.
            boolean ret = XmlParserUtil.parseGroupListInfo(responseStream.readString(), groupInfoList, baseResult);
            if(!ret) {
                CLog.e(TAG, "getAllGroupInfo::parseGroupListInfo fail " + baseResult.getDesc());
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return null;
            }
            // A server refusal copies its code and description into the error fields and returns
            // null, discarding any groups already parsed.
            if(baseResult.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                return null;
            }
        } catch (HttpException e) {
            e.printStackTrace();
            groupInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            groupInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        // Returns null after either exception, or the filled list after both checks pass.
        return groupInfoList;
    }

    /**
     * 获取摄像机信息（单个摄像头或则加控制单元）
     */
    public List<ControlUnitInfo> getCameraInfoList(ServerInfo serverInfo, ResourceConfig config, BaseResult baseResult) {
        // Returns the control units and cameras under config's current control unit for one page
        // of cameras. The caller's baseResult receives the server's result code and description,
        // so it can be inspected after the call returns.
        List<ControlUnitInfo> controlUnitInfoList = null;

        if(serverInfo == null) {
            CLog.e(TAG, "getCameraInfoList()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        if(mHttpUtils == null) {
            CLog.e(TAG, "getCameraInfoList()::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        // The config supplies the paging values, so without it no request is built.
        if(config == null) {
            CLog.e(TAG, "getCameraInfoList()::resourceConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/getCamera");

        CLog.d(TAG, "getCameraInfoList()::requestAddr:" + requestAddr);

        ResponseStream responseStream = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        // Numeric values are turned into strings by concatenation with "", as form fields only
        // take strings.
        params.addBodyParameter("curControlUnitID", "" + config.getCurControlUnitID());
        // This uses the camera page counter; getControlUnitInfoList sends the control-unit page
        // counter instead, with the same page size.
        params.addBodyParameter("curPage",""+config.getCurCameraPage());
        params.addBodyParameter("numPerPage",""+config.getNumberPerPager());

        // The parser appends entries here; this list is the return value unless a failure replaces
        // it with null.
        controlUnitInfoList = new ArrayList<ControlUnitInfo>();

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getCameraInfoList::responseStream is " + responseStream.readString());
            // The same parser is used for the control-unit listing and for search results, so all
            // three return ControlUnitInfo lists.
            boolean ret = XmlParserUtil.parseControlUnitInfo(responseStream.readString(), controlUnitInfoList, baseResult);

            if(!ret) {
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return null;
            }

            // When the server reports a non-success code, the error fields are set but the list is
            // still returned, unlike getAllGroupInfo, so callers need to check baseResult or the
            // error code as well as the return value.
            if(baseResult.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
            }
        } catch (HttpException e) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
            e.printStackTrace();
            controlUnitInfoList = null;
        } catch (IOException e) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
            e.printStackTrace();
            controlUnitInfoList = null;
        }

        return controlUnitInfoList;
    }

    /**
     * 获取控制单元列表
     */
    public List<ControlUnitInfo> getControlUnitInfoList(ServerInfo serverInfo, ResourceConfig config, BaseResult baseResult) {
        // Lists the child control units of config's current control unit, one page at a time, and
        // returns them as ControlUnitInfo entries, using the caller's baseResult to report the
        // server's result.
        List<ControlUnitInfo> controlUnitInfoList = null;

        if(serverInfo == null) {
            CLog.e(TAG, "getControlUnitInfoList()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        if(mHttpUtils == null) {
            CLog.e(TAG, "getControlUnitInfoList()::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        if(config == null) {
            CLog.e(TAG, "getControlUnitInfoList()::resourceConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/getControlUnit");

        CLog.d(TAG, "getControlUnitInfoList()::requestAddr:" + requestAddr);

        ResponseStream responseStream = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        params.addBodyParameter("curControlUnitID",""+config.getCurControlUnitID());
        // Paging here follows the control-unit page counter, which the caller keeps apart from the
        // camera page counter.
        params.addBodyParameter("curPage",""+config.getCurControlUnitPage());
        params.addBodyParameter("numPerPage",""+config.getNumberPerPager());

        controlUnitInfoList = new ArrayList<ControlUnitInfo>();

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getControlUnitInfoList::responseStream is " + responseStream.readString());
            // Parsed with the same parser as getCameraInfoList, so the entries have the same
            // shape.
            boolean ret = XmlParserUtil.parseControlUnitInfo(responseStream.readString(), controlUnitInfoList, baseResult);

            if(!ret) {
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return null;
            }
            // As in getCameraInfoList, a server refusal records the error but still returns the
            // list.
            if(baseResult.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
            }
        } catch (HttpException e) {
            e.printStackTrace();
            controlUnitInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            controlUnitInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return controlUnitInfoList;
    }

    /**
     * 获取收藏列表中摄像机信息
     * @param serverInfo ServerInfo 此 ServiceInfo 含有 sessionID
     * @param collectConfig CollectConfig 此 CollectConfig 含有 groupID
     */
    public List<CollectResourceInfo> getCollectCameraInfoList(ServerInfo serverInfo, CollectConfig collectConfig){
        // Returns one page of the favourite cameras in collectConfig's group; a server refusal, a
        // parse failure or an exception all return null.
        List<CollectResourceInfo> collectResourceInfoList = null;

        if(serverInfo == null) {
            CLog.e(TAG, "getCameraInfoList()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return collectResourceInfoList;
        }

        if(mHttpUtils == null) {
            CLog.e(TAG, "getCameraInfoList()::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return collectResourceInfoList;
        }

        if(collectConfig == null) {
            CLog.e(TAG, "getCameraInfoList()::collectConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return collectResourceInfoList;
        }

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/getCollectedCamera");

        CLog.d(TAG, "getAllGroupInfo()::requestAddr:" + requestAddr);

        ResponseStream responseStream = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        // The group ID and paging values come from collectConfig and are sent as strings built by
        // concatenation.
        params.addBodyParameter("groupID",""+collectConfig.getGroupID());
        params.addBodyParameter("curPage",""+collectConfig.getCurPage());
        params.addBodyParameter("numPerPage",""+collectConfig.getNumPerPage());

        collectResourceInfoList = new ArrayList<CollectResourceInfo>();

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            // Created locally, so the caller cannot see the result code except through the error
            // fields.
            BaseResult baseResult = new BaseResult();
            CLog.d(TAG, "getCameraInfoList::responseStream is " + responseStream.readString());
            boolean ret = XmlParserUtil.parseCollectCameraInfo(responseStream.readString(), collectResourceInfoList, baseResult);

            // A parse failure takes its code and description from whatever the parser wrote into
            // baseResult, not from PARSE_XML_ERROR.
            if(!ret) {
                CLog.e(TAG, "getCameraInfoList::parseGroupListInfo fail " + baseResult.getDesc());
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                return null;
            }

            // A server refusal drops the list, so the caller gets null together with the server's
            // code and description.
            if(baseResult.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                collectResourceInfoList = null;
            }
        } catch (HttpException e) {
            e.printStackTrace();
            collectResourceInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            collectResourceInfoList = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return collectResourceInfoList;
    }

    /**
     * Toggles one camera's favourite state in a group: the flag sent is the opposite of
     * cameraInfo's current flag. Returns true only when the request succeeds, the XML parses and
     * the result code is success.
     */
    public boolean cancelOrCollectedCamera(ServerInfo serverInfo, CameraInfo cameraInfo){
        boolean ret = false;

        if(serverInfo == null) {
            CLog.e(TAG, "cancelOrCollectedCamera()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        if(mHttpUtils == null) {
            CLog.e(TAG, "cancelOrCollectedCamera()::mHttpUtils is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        if(cameraInfo == null) {
            CLog.e(TAG, "cancelOrCollectedCamera()::cameraInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/collectCamera");

        CLog.d(TAG, "cancelOrCollectedCamera()::requestAddr:" + requestAddr);

        CLog.d(TAG, "cancelOrCollectedCamera()::collectFlag:" + cameraInfo.getCollectedFlag());
        CLog.d(TAG, "cancelOrCollectedCamera()::groupID:" + cameraInfo.getGroupId());

        ResponseStream responseStream = null;
        RequestParams params = new RequestParams();
        // Holds the value sent to the server so that it can be written back into cameraInfo after
        // a successful reply.
        int flag;
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        params.addBodyParameter("groupID",""+cameraInfo.getGroupId());
        params.addBodyParameter("cameraID",""+cameraInfo.getId());

        // 请求的收藏标志与当前状态相反
        if(cameraInfo.getCollectedFlag() == CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal()){
            // The camera is currently not a favourite, so this asks the server to add it.
            flag = CollectFlagEnum.COLLECT_CAMERA.ordinal();
            params.addBodyParameter("collectFlag",""+CollectFlagEnum.COLLECT_CAMERA.ordinal());
        } else {
            // Any flag other than the NOT_COLLECT_CAMERA ordinal lands here, so unknown values are
            // treated as collected and a removal request is sent.
            flag = CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal();
            params.addBodyParameter("collectFlag",""+CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal());
        }

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            // An empty string form of the stream counts as a network exception, and ret is still
            // false.
            if(TextUtils.isEmpty(responseStream.toString())) {
                CLog.e(TAG, "cancelOrCollectedCamera::responseStream is null");
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return ret;
            }
            CLog.d(TAG, "cancelOrCollectedCamera::responseStream is " + responseStream.readString());
            // The parser writes the result code and description into cameraInfo itself, and the
            // next checks read them from it.
            boolean xmlParse = XmlParserUtil.parseCancelOrCollectCameraResult(responseStream.readString(), cameraInfo);
            if(!xmlParse) {
                CLog.e(TAG, "cancelOrCollectedCamera::parseCancelOrCollectCameraResult fail ");
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return ret;
            }
            // On refusal the flag in cameraInfo is left unchanged, so it keeps matching the
            // server.
            if(cameraInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = cameraInfo.getResultCode();
                mErrorDesc = cameraInfo.getDesc();
                return ret;
            }
            ret = true;
            // The flag is updated only after the server confirms, so a repeated call toggles it
            // again from the new state.
            cameraInfo.setCollectedFlag(flag);

        } catch (HttpException e) {
            e.printStackTrace();
            ret = false;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return ret;
    }

    /**
     * 搜索摄像头
     */
    public List<ControlUnitInfo> searchCamera(ServerInfo serverInfo, SearchConfig searchConfig) {
        // Searches cameras by name, one page at a time, and returns the matches as ControlUnitInfo
        // entries, or null on any failure.
        List<ControlUnitInfo> controlUnitInfoList = null;

        if(searchConfig == null) {
            CLog.e(TAG, "searchCamera()::searchConfig is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        if(serverInfo == null) {
            CLog.e(TAG, "searchCamera()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return controlUnitInfoList;
        }

        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/searchCamera");

        CLog.d(TAG, "cancelOrCollectedCamera()::requestAddr:" + requestAddr);

        ResponseStream responseStream;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        // The search text is sent as entered, with no trimming or emptiness check.
        params.addBodyParameter("cameraName",searchConfig.getSearchText());
        params.addBodyParameter("numPerPage", "" + searchConfig.getNumPerPage());
        params.addBodyParameter("curPage", "" + searchConfig.getCurPage());

        // Filled by parseControlUnitInfo, as in the control-unit listing.
        controlUnitInfoList = new ArrayList<ControlUnitInfo>();

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            CLog.d(TAG, "getCameraInfoList::responseStream is " + responseStream.readString());
            BaseResult baseResult = new BaseResult();
            boolean ret = XmlParserUtil.parseControlUnitInfo(responseStream.readString(), controlUnitInfoList, baseResult);
            // A parse failure uses the parser's result code from baseResult as the error code.
            if(!ret) {
                CLog.e(TAG, "getCameraInfoList::parseGroupListInfo fail " + baseResult.getDesc());
                mErrorCode = baseResult.getResultCode();
                controlUnitInfoList = null;
                return controlUnitInfoList;
            }

            // A server refusal returns null together with its code and description.
            if(baseResult.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = baseResult.getResultCode();
                mErrorDesc = baseResult.getDesc();
                controlUnitInfoList = null;
                return controlUnitInfoList;
            }
        } catch (HttpException e) {
            // Each catch returns at once, so the final return is reached only on success.
            e.printStackTrace();
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
            controlUnitInfoList = null;
            return controlUnitInfoList;
        } catch (IOException e) {
            e.printStackTrace();
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
            controlUnitInfoList = null;
            return controlUnitInfoList;
        }

        return controlUnitInfoList;
    }

    /**
     * Creates a favourite group with the given name and returns the server's new group ID, or null
     * when anything fails.
     */
    public String createGroup(ServerInfo serverInfo, String inputContent) {
        String groupId = null;

        if (serverInfo == null) {
            CLog.e(TAG, "createGroup()::serverInfo is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return groupId;
        }

        // The check runs before trimming, so "   " passes and is sent as an empty name.
        if (TextUtils.isEmpty(inputContent)) {
            CLog.e(TAG, "createGroup()::inputContent is null");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return groupId;
        }

        GroupInfo groupInfo = new GroupInfo();

        // GroupInfo carries the name to the request and then receives the parsed reply, including
        // the new ID.
        groupInfo.setGroupName(inputContent.trim());
        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/createGroup");

        CLog.d(TAG, "createGroup()::requestAddr:" + requestAddr);

        ResponseStream responseStream;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        params.addBodyParameter("groupName",groupInfo.getGroupName());

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            CLog.d(TAG, "createGroup::responseStream is " + responseStream.readString());
            // parseCreateGroupInfo writes the result code, description and group ID into
            // groupInfo.
            boolean ret = XmlParserUtil.parseCreateGroupInfo(responseStream.readString(), groupInfo);
            if(!ret) {
                CLog.e(TAG, "createGroup::parseGroupListInfo fail " + groupInfo.getDesc());
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return groupId;
            }

            // Only a success code copies the ID out; a refusal leaves groupId null and records the
            // server's code and description.
            if(groupInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = groupInfo.getResultCode();
                mErrorDesc = groupInfo.getDesc();
            } else {
                groupId = groupInfo.getGroupId();
            }

        } catch (HttpException e) {
            // Exceptions leave groupId null and set the error code by exception type.
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
            e.printStackTrace();
        } catch (IOException e) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
            e.printStackTrace();
        }

        return groupId;
    }

    /**
     * Renames a group; the arguments come in the order name, ID, server. Returns true only on a
     * server success code.
     */
    public boolean updateGroupName(String tempGroupName, String groupID, ServerInfo serverInfo) {
        boolean ret = false;

        if(TextUtils.isEmpty(tempGroupName) || TextUtils.isEmpty(groupID) || serverInfo == null) {
            CLog.e(TAG, "createGroup()::param is error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        GroupInfo groupInfo = new GroupInfo();

        // The name is trimmed before sending, while the emptiness check above runs on the
        // untrimmed value.
        groupInfo.setGroupName(tempGroupName.trim());
        groupInfo.setGroupId(groupID);
        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/updateGroupName");

        CLog.d(TAG, "updateGroupName()::requestAddr:" + requestAddr);

        CLog.d(TAG, "updateGroupName()::groupID:" + groupInfo.getGroupId());
        CLog.d(TAG, "updateGroupName()::groupName:" + groupInfo.getGroupName());

        ResponseStream responseStream;
        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        params.addBodyParameter("groupID",groupInfo.getGroupId());
        params.addBodyParameter("groupName",groupInfo.getGroupName());

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return ret;
            }
            CLog.d(TAG, "updateGroupName::responseStream is " + responseStream.readString());

            // The parser stores the server's result code and description into groupInfo for the
            // check below.
            boolean xmlParse = XmlParserUtil.parseUpdateGroupNameInfo(responseStream.readString(), groupInfo);
            if(!xmlParse) {
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return ret;
            }

            // A parsed reply with a non-success code keeps ret false and records the server's
            // reason.
            if(groupInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = groupInfo.getResultCode();
                mErrorDesc = groupInfo.getDesc();
            } else {
                ret = true;
            }

        } catch (HttpException e) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
            e.printStackTrace();
        } catch (IOException e) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Removes cameras from a favourite group by sending a collect-toggle request. The whole
     * cameraIds string goes into the single cameraID parameter unchanged, so any list format is
     * the server's to read.
     */
    public boolean deleteCollectCameraInfos(ServerInfo serverInfo, String cameraIds, String groupId) {
        boolean ret = false;

        if(serverInfo == null || TextUtils.isEmpty(cameraIds) || TextUtils.isEmpty(groupId)) {
            CLog.e(TAG, "deleteCollectCameraInfos()::param is error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        CLog.d(TAG, "deleteCollectCameraInfos()::cameraIds:" + cameraIds);
        CLog.d(TAG, "deleteCollectCameraInfos()::groupId:" + groupId);

        // 标记为已收藏，cancelOrCollectedCamera 会据此发送取消收藏请求
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setGroupId(groupId);
        cameraInfo.setId(cameraIds);
        // Setting the collected flag makes cancelOrCollectedCamera send NOT_COLLECT_CAMERA, which
        // is a removal.
        cameraInfo.setCollectedFlag(CollectFlagEnum.COLLECT_CAMERA.ordinal());

        // The delegated call sets the error fields, so they read the same as after a direct
        // cancelOrCollectedCamera call.
        ret = cancelOrCollectedCamera(serverInfo,cameraInfo);

        return ret;
    }

    /**
     * Deletes groups; the groupIds string is sent unchanged as the groupID parameter. Returns true
     * only on a server success code.
     */
    public boolean deleteGroupInfos(ServerInfo serverInfo, String groupIds) {
        boolean ret = false;

        if(serverInfo == null || TextUtils.isEmpty(groupIds)) {
            CLog.e(TAG, "deleteGroupInfos()::param is error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return ret;
        }

        GroupInfo groupInfo = new GroupInfo();

        groupInfo.setGroupId(groupIds);

        //返回https地址
        String requestAddr = getRequestAddress(getRequestAddr(serverInfo.getMspAddr(),serverInfo.getMspPort()), "/mobile/deleteGroup");

        CLog.d(TAG, "deleteGroupInfos()::requestAddr:" + requestAddr);

        CLog.d(TAG, "deleteGroupInfos()::groupIds:" + groupInfo.getGroupId());

        ResponseStream responseStream;
        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionID",serverInfo.getSessionID());
        params.addBodyParameter("groupID",groupInfo.getGroupId());

        try {
            responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(responseStream == null) {
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return ret;
            }
            CLog.d(TAG, "deleteGroupInfos::responseStream is " + responseStream.readString());

            // The parser fills groupInfo's result code and description, and the check below reads
            // them from it.
            boolean xmlParse = XmlParserUtil.parseDeleteGroupsInfo(responseStream.readString(), groupInfo);
            if(!xmlParse) {
                mErrorCode = VideoPluginConstants.NetWorkError.PARSE_XML_ERROR;
                return ret;
            }

            // A parsed reply with a non-success code keeps ret false and records the server's code
            // and description.
            if(groupInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                mErrorCode = groupInfo.getResultCode();
                mErrorDesc = groupInfo.getDesc();
            } else {
                ret = true;
            }

        } catch (HttpException e) {
            e.printStackTrace();
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return ret;
    }

    /**
     * Asks where a camera's recordings are stored. The argument order is cameraID, sessionID,
     * mspAddr, which is the reverse of getCameraDetailInfo's.
     */
    public CameraInfo getRecordSaveType(String cameraID, String sessionID, String mspAddr) {
        CameraInfo info = null;

        if(TextUtils.isEmpty(mspAddr) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(cameraID)) {
            CLog.e(TAG, "getRecordSaveType()::param is error");
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
            return info;
        }

        // mspAddr goes straight to getRequestAddress with no port joined, so any port must already
        // be part of the string.
        String requestAddr = getRequestAddress(mspAddr, "/mobile/getRecordPos");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID", sessionID);
        params.addBodyParameter("cameraID", cameraID);

        info = new CameraInfo();
        try {
            // The camera ID is left out of this log line, and the session ID is masked.
            CLog.d(TAG, "getRecordSaveType::request url:" + requestAddr + "?" + "sessionID=***");
            ResponseStream stream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddr, params);
            if(TextUtils.isEmpty(stream.toString())) {
                CLog.e(TAG, "getRecordSaveType::responseStream is null");
                mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
                return null;
            }
            CLog.e(TAG, "getRecordSaveType::responseStream is " + stream.readString());
            // parseGetRecordPos fills the new CameraInfo, including a result code that is used
            // below if parsing fails.
            boolean ret = XmlParserUtil.parseGetRecordPos(stream.readString(), info);
            if(!ret) {
                CLog.e(TAG, "getRecordSaveType::parseGetPlayToken fail. ");
                // As in getPlayToken, a parse failure reports the parser's stored result code
                // rather than PARSE_XML_ERROR.
                mErrorCode = info.getResultCode();
                return null;
            }

        } catch (HttpException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION;
        }

        return info;
    }
}

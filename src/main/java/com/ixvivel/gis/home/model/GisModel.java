/*
 * Implements IGisModel by turning connection data stored in SharedPreferences into GisNetSDK and
 * SingleNetSDK requests, and reports each outcome through GisModelCallback. Each public method
 * builds a params object from the session ID and an address, then calls the SDK, which hands its
 * result back as a return value. Null, empty and valid results are mapped to fail, empty or
 * success callbacks. getBaseTileInfo fills mGisIpAndPort, which getCamerasFromGis and
 * queryTrackHistory read with no fallback. queryGPSRealTimePositionByIds reloads the saved
 * preference copy instead.
 */
package com.ixvivel.gis.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.home.model.intrf.GisModelCallback;
import com.ixvivel.gis.home.model.intrf.IGisModel;
import com.ixvivel.gis.netsdk.GisNetSDK;
import com.ixvivel.gis.netsdk.bean.params.CamerasParams;
import com.ixvivel.gis.netsdk.bean.params.DefaultTileMapParams;
import com.ixvivel.gis.netsdk.bean.params.GisServerParams;
import com.ixvivel.gis.netsdk.bean.params.GpsRealParams;
import com.ixvivel.gis.netsdk.bean.params.TileMapInfoParams;
import com.ixvivel.gis.netsdk.bean.params.TrackParams;
import com.ixvivel.gis.netsdk.bean.results.CamerasResult;
import com.ixvivel.gis.netsdk.bean.results.GisInitInfo;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.TrackResult;
import com.ixvivel.gis.utils.GisSharePrefenceUtil;
import com.ixvivel.singlelive.bean.CameraDetailInfo;
import com.ixvivel.singlelive.net.SingleNetSDK;

public class GisModel implements IGisModel {
    private Context mContext;
    /**
     * May be null; every method checks it before invoking a callback.
     */
    private GisModelCallback mGisModelCallback;
    private GisNetSDK mNetSDK;
    private String mGisIpAndPort;

    public GisModel(Context context, GisModelCallback gisModelCallback) {
        mContext = context;
        mGisModelCallback = gisModelCallback;
        mNetSDK = new GisNetSDK();
    }

    @Override
    public void getBaseTileInfo() {
        // With no callback the method does nothing, so no request is sent when no one can receive
        // the result.
        if (mNetSDK != null && mGisModelCallback != null) {

            GisServerParams mGisServerParams = new GisServerParams();
            mGisServerParams.setMspAddress(getMSPAddress());
            mGisServerParams.setNodeType("1001");//固定参数
            mGisServerParams.setSessionID(getSessionID());
            mGisServerParams.setAppNetId(getAppNetID());

            //保存地图地址ip+port
            mGisIpAndPort = getMSPAddress();
            if (!TextUtils.isEmpty(mGisIpAndPort) && mGisIpAndPort.contains("https://")) {
                mGisIpAndPort = mGisIpAndPort.replace("https://", "");
            }
            GisSharePrefenceUtil.putValue(mContext, GisConstants.GIS_ADDRESS_AND_PORT, mGisIpAndPort);

            //请求通过gis-SDK获取默认地图名称
            DefaultTileMapParams params = new DefaultTileMapParams();
            params.setSessionID(getSessionID());
            params.setAddress(getRequestGisAddress(mGisIpAndPort));
            String tileMapName = mNetSDK.getDefaultTileMapName(params);
            // A null or empty name ends the chain here. The init request needs this name, so it
            // runs only after the name request succeeds.
            if (TextUtils.isEmpty(tileMapName)) {
                mGisModelCallback.getDefaultTileMapNameFail();
            } else {
                //请求通过gis-SDK初始化地图信息
                final TileMapInfoParams tileMapInfoParams = new TileMapInfoParams();
                tileMapInfoParams.setAddress(getRequestGisAddress(mGisIpAndPort));
                tileMapInfoParams.setSessionID(getSessionID());
                tileMapInfoParams.setTileMapName(tileMapName);
                tileMapInfoParams.setNetZoneId(getAppNetID());
                GisInitInfo info = mNetSDK.getGisInitInfo(tileMapInfoParams);
                // Null info means failure; any non-null info is passed on without further checks.
                if (info == null) {
                    mGisModelCallback.getGisInitInfoFail();
                } else {
                    mGisModelCallback.getGisInitInfoSuccess(info);
                }
            }
        }
    }


    /**
     * 功能描述：根据GIS-SDK获取地图上的监控摄像头/设备资源点
     * 参数描述：key:搜索关键字；resType:资源类型；subResType:资源子类型；geometry:当前视图范围的边框；userId
     */
    @Override
    public String getCamerasFromGis(String key, String resType, String subResType, String geometry, String userId) {
        // Returns "" only when there is no SDK. Otherwise it returns null, and the cameras arrive
        // only through getCamerasFromGisSuccess.
        if (mNetSDK == null) {
            return "";
        }
        CamerasParams camerasParams = new CamerasParams();
        camerasParams.setSessionID(getSessionID());
        // Reads mGisIpAndPort with no preference fallback, so before getBaseTileInfo runs the
        // address passed on is null.
        camerasParams.setAddress(getRequestGisAddress(mGisIpAndPort));
        camerasParams.setResType(resType);
        camerasParams.setSearchKey(key);
        camerasParams.setSubResType(subResType);
        camerasParams.setGeometry(geometry);
        // The user id sent is read from SP_USER_NAME in preferences.
        camerasParams.setUserId(getUserId());
        CamerasResult camerasResult = mNetSDK.queryCamerasFromGisServer(camerasParams);
        // A null result or null result list produces no callback at all.
        if (mGisModelCallback != null && camerasResult != null && camerasResult.getResult() != null) {
            mGisModelCallback.getCamerasFromGisSuccess(camerasResult.getResult());
        }
        return null;
    }

    @Override
    public void queryTrackHistory(String indexCode, long startTime, long endTime, String timeType) {
        if (mNetSDK != null) {
            TrackParams trackParams = new TrackParams();
            trackParams.setSessionID(getSessionID());
            trackParams.setAddress(getRequestGisAddress(mGisIpAndPort));
            //根据开始结束时间request取历史轨迹
            trackParams.setStartTime(startTime + "");
            trackParams.setEndTime(endTime + "");
            trackParams.setIndexCode(indexCode);
            TrackResult result = mNetSDK.queryTrackHistoryInfo(trackParams);
            if (mGisModelCallback != null) {
                // Three outcomes: a null result or list fails, an empty list goes to
                // queryTrackFromGisNull, and one or more items go to success.
                if (result == null || result.getResult() == null) {
                    mGisModelCallback.queryTrackFromGisFail();
                } else if (result.getResult().size() <= 0) {
                    mGisModelCallback.queryTrackFromGisNull();
                } else if (mGisModelCallback != null && result != null && result.getResult() != null) {
                    mGisModelCallback.queryTrackFromGisSuccess(result.getResult());
                }
            }
        }
    }


    /**查询GPS实时数据
     * @param token */
    @Override
    public void queryGPSRealTimePositionByIds(String token) {
        if (mNetSDK != null) {
            GpsRealParams params = new GpsRealParams();
            // Reloads the saved host when getBaseTileInfo has not run on this instance. If nothing
            // was saved, the default "" is used.
            if (TextUtils.isEmpty(mGisIpAndPort)) {
                mGisIpAndPort = GisSharePrefenceUtil.getValue(mContext, GisConstants.GIS_ADDRESS_AND_PORT, "");
            }
            params.setAddress(getRequestGisAddress(mGisIpAndPort));
            // The token argument is sent as the index code.
            params.setIndexCode(token);
            params.setSessionID(getSessionID());
            GpsRealInfo gpsRealInfo = mNetSDK.queryGPSRealTimePositionByIds(params);
            // Only success is reported; a null result triggers no callback.
            if(mGisModelCallback!=null && gpsRealInfo!=null){
                mGisModelCallback.queryGpsRealSuccess(gpsRealInfo);
            }
        }
    }


    @Override
    public void getIsHaveLivePermission(final String cameraName, final String cameraID) {
        // A new SingleNetSDK is made for each check. It gets the full MSP address with its scheme,
        // not the GIS request address.
        SingleNetSDK singleNetSDK = new SingleNetSDK();
        CameraDetailInfo info = singleNetSDK.getCameraInfo(getMSPAddress(), cameraID, getSessionID());
        if (mGisModelCallback != null) {
            if (info == null) {
                mGisModelCallback.getCameraInfoFail();
            } else {
                // Live access needs capability code 1 in the user's capability list. A null list
                // counts as no permission, and so does a list without 1.
                if (info.getUserCapability() == null) {
                    mGisModelCallback.noPermission();
                } else if (!info.getUserCapability().contains(1)) {
                    mGisModelCallback.noPermission();
                } else {
                    mGisModelCallback.getLivePermissionSuccess(cameraName,cameraID);
                }
            }
        }
    }

    @Override
    public void getIsHavePlaybackPermission(String cameraName, final String cameraID) {
        SingleNetSDK singleNetSDK = new SingleNetSDK();
        CameraDetailInfo info = singleNetSDK.getCameraInfo(getMSPAddress(), cameraID, getSessionID());
        if (mGisModelCallback != null) {
            if (info == null) {
                mGisModelCallback.getCameraInfoFail();
            } else {
                // Same flow as the live check, but playback needs code 2.
                if (info.getUserCapability() == null) {
                    mGisModelCallback.noPermission();
                } else if (!info.getUserCapability().contains(2)) {
                    mGisModelCallback.noPermission();
                } else {
                    mGisModelCallback.getPlaybackPermissionSuccess(cameraName,cameraID);
                }
            }
        }
    }


    private String getMSPAddress() {
        String address = GisSharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
        if (!address.contains("http")) {
            if (GisSharePrefenceUtil.getValue(mContext, "SP_IS_HTTP_PLATFORM", true)) {
                address = "http://" + address;
            } else {
                address = "https://" + address;
            }
        }
        return address;
    }


    private String getSessionID() {
        // Like the other preference getters, returns "" when the key is absent.
        return GisSharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", "");
    }

    private String getUserId() {
        return GisSharePrefenceUtil.getValue(mContext, "SP_USER_NAME", "");
    }

    private String getAppNetID() {
        return GisSharePrefenceUtil.getValue(mContext, "SP_APP_NET_ID", "");
    }


    /**
     * 功能描述：为缺少http/https前缀的地图地址补全前缀
     */
    private String  getRequestGisAddress(String address) {
        String requestGisAddress = "";
        // A null address is returned as null, and an already prefixed one is returned unchanged.
        // Either way the prefixed address is stored under GIS_ADDRESS_AND_PORT_TAG for the search.
        if (address != null && !address.contains("http")) {
            if (GisSharePrefenceUtil.getValue(mContext, "SP_IS_HTTP_PLATFORM", true)) {
                requestGisAddress = "http://" + address;
            } else {
                requestGisAddress = "https://" + address;
            }
            GisSharePrefenceUtil.putValue(mContext, GisConstants.GIS_ADDRESS_AND_PORT_TAG, requestGisAddress);//保存地图地址
            return requestGisAddress;
        } else {
            if (address != null) {
                GisSharePrefenceUtil.putValue(mContext, GisConstants.GIS_ADDRESS_AND_PORT_TAG, address);
            }
            return address;
        }
    }
}

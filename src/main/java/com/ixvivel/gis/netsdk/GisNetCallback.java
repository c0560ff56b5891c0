/*
 * Receives the outcomes of GIS server requests. There is one success method for each kind of
 * parsed result: server node, map init data, default tile map name, camera list and track history.
 * A single method signals that map initialisation failed.
 */
package com.ixvivel.gis.netsdk;

import com.ixvivel.gis.netsdk.bean.results.GisCameraInfo;
import com.ixvivel.gis.netsdk.bean.results.GisServerResult;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.netsdk.bean.results.tileinitinfo.Result;

import java.util.List;

/**
 * 获取GIS请求结果的回调接口
 *
 */
public interface GisNetCallback {

    void getGisServerSuccess(GisServerResult gisServerInfo);

    void getGisInitInfoSuccess(Result result);

    void getDefaultTileMapNameSuccess(String value);

    void queryCamerasSuccess(List<GisCameraInfo> gisCameraList);

    void getMapInitInfoFail();

    void queryTrackHistorySuccess(List<TrackItemInfo> trackItemInfoList);

}

/*
 * Callbacks for map clicks, data refresh, location failure, playback progress and marker clicks on
 * the map.
 */
package com.ixvivel.gis.layers.intrf;

import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;

/**
 * 地图事件回调.
 */
public interface OverlayManagerListener {

    void onMapClick();

    void updateGisData();

    void locationFail();

    void gisPlaybackFinish();

    void drawCurrentPoint(TrackItemInfo info);

    void onMarkerClick(Object data, float zoom);

}

/*
 * Callbacks for track playback, reporting each drawn point and the end.
 */
package com.ixvivel.gis.layers.intrf;

import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;

/**
 * 轨迹地图回调.
 */
public interface TrackOverlayCallback {

    void gisPlaybackFinish();

    void drawCurrentPoint(TrackItemInfo info);

}

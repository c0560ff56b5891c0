/*
 * Callbacks that drive the main map screen: navigation to the live, playback, search and track
 * screens, point popups, permission results, and error tips when location, config, tile, track or
 * network requests fail.
 */
package com.ixvivel.gis.home.view.intrf;

import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;

import java.util.List;

public interface IGisView {

    void hideSinglePopAndClearSelectState();

    void showSingleHideResultList();

    void startDeviceFollow();

    void popResultListHideSingle();

    void goToLive(String deviceCode, String photoPath);

    void goToPlayback(String deviceCode, String photoPath);

    void popTrackSearchPanelFromList();

    void tipLocationFail();

    void backToSearch();

    void tipGetGisInitInfoFail();

    void tipGetDefaultTileMapNameFail();

    void goToSearch();


    void noPermission();

    void haveLivePermission(String deviceCode, String photoPath);

    void havePlaybackPermission(String deviceCode, String photoPath);

    void tipGetGisServerInfoFromMspFail();

    void tipUseMobile();

    void popPointWindow(String devName, EnumPointType pointType, String devCode, float distance);

    /**
     * A track query has three outcomes: success with items, failure, or an empty result, and each
     * one has its own call.
     */
    void queryTrackFromGisSuccess(List<TrackItemInfo> trackItemInfos);

    void queryTrackFromGisFail();

    void queryTrackFromGisNull();

    void tipNetError();

    void finishActivity();
}

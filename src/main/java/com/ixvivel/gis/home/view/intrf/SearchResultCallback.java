/*
 * Click handlers for a search result: live and playback pass a name and code, while track and
 * follow pass the whole point.
 */
package com.ixvivel.gis.home.view.intrf;

import com.ixvivel.gis.bean.PointItem;

public interface SearchResultCallback {

    void liveBtnOnClick(String deviceName, String deviceCode);

    void playbackBtnOnClick(String deviceName, String deviceCode);

    void trackBtnOnClick(PointItem pointItem);

    void deviceFollowBtnOnClick(PointItem pointItem);
}

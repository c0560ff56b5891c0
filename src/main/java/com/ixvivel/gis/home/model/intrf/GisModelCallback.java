/*
 * Callbacks through which GIS model results reach the presenter: base tile and init info, camera
 * search results, track history and real-time GPS queries, and live or playback permission checks.
 * Failures arrive as separate no-argument methods, and an empty track result has its own
 * queryTrackFromGisNull. GisPresenter implements it and passes itself to GisModel.
 */
package com.ixvivel.gis.home.model.intrf;

import com.ixvivel.gis.netsdk.bean.results.GisCameraInfo;
import com.ixvivel.gis.netsdk.bean.results.GisInitInfo;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;

import java.util.List;

public interface GisModelCallback {

	public void getGisInitInfoSuccess(GisInitInfo info);

	public void getDefaultTileMapNameFail();

	public void getGisInitInfoFail();

	public void getCamerasFromGisSuccess(List<GisCameraInfo> result);

	public void queryTrackFromGisSuccess(List<TrackItemInfo> trackList);

	public void queryGpsRealSuccess(GpsRealInfo result);

	public void queryTrackFromGisFail();

	public void getGisServerInfoFromMspFail();

	public void getCameraInfoFail();

	public void queryTrackFromGisNull();

	public void getLivePermissionSuccess(String realName, String cameraID);

	public void getPlaybackPermissionSuccess(String realName, String cameraID);

	public void noPermission();

}

/*
 * Requests the presenter makes of the GIS model. GisPresenter runs each of them on GisThreadPool,
 * and only getCamerasFromGis returns a value, which the presenter ignores.
 */
package com.ixvivel.gis.home.model.intrf;

public interface IGisModel {

	public void getBaseTileInfo();


	public String getCamerasFromGis(String key, String resType, String subResType, String geometry, String userId);

	public void queryTrackHistory(String index, long startTime, long endTime, String speedType);

	public void queryGPSRealTimePositionByIds(String ids);

	public void getIsHaveLivePermission(String realName, String cameraID);

	public void getIsHavePlaybackPermission(String realName, String cameraID);

}

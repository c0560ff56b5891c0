/*
 * Contract through which a location fix or a failed location attempt is reported.
 */
package com.ixvivel.gis.layers.intrf;

import com.amap.api.maps.model.LatLng;

/**
 * 定位信息回调.
 */
public interface LocationCallback {

    void locationCallback(LatLng latLng);

    void locationFail();

}

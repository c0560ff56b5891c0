/*
 * Shows one marker that follows a live GPS position. The first addMaker call creates a flat,
 * rotated marker; later calls move and rotate that same marker, and removeMarker deletes it so
 * that the next call creates it again. Each update converts the item's WKT geometry from mercator
 * to lon/lat and pans the camera there. The selection hooks required by BaseOverlay do nothing,
 * since there is only one marker.
 */
package com.ixvivel.gis.layers;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.GisPoint;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.utils.GisFormatUtil;

public class SinglePointOverlay extends BaseOverlay {

    private static final String TAG = "SinglePointOverlay";
    private AMap mAMap;
    /**
     * The single follow marker; null means none is on the map.
     */
    private Marker mMarker;
    private Context mContext;

    public SinglePointOverlay(Context context, AMap map) {
        this.mContext = context;
        this.mAMap = map;
    }

    @Override
    void updateOtherMarkers(PointItem selectMarker) {
        // nothing to do
    }

    @Override
    void updateOtherMarkers(Marker selectMarker) {
        // nothing to do
    }

    @Override
    void clearAllMarkersState() {
        // nothing to do
    }

    public void addMaker(GpsRealInfo points) {
        if (points != null && mAMap != null) {
            if (mMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.gis_point_follow_bg)));
                // The geometry is parsed from WKT and converted from mercator. If this yields
                // null, no marker is created and mMarker stays null, so the next call tries again.
                GisPoint gisPoint = GisFormatUtil.mercator2lonLat(GisFormatUtil.WKTToGisPoint(points.getGeometry()));
                if (gisPoint != null) {
                    // A missing or non-numeric direction leaves the rotation at 0 degrees.
                    float rotate = 0f;
                    try {
                        rotate = Float.parseFloat(points.getDirection());
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    markerOptions.position(new LatLng(gisPoint.getLat(), gisPoint.getLon()));
                    // A flat marker lies on the map surface, so its rotation angle stays tied to
                    // the map.
                    markerOptions.setFlat(true);
                    mMarker = mAMap.addMarker(markerOptions);
                    mMarker.setRotateAngle(rotate);
                    try {
                        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(gisPoint.getLat(), gisPoint.getLon())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Updates reuse the existing marker, so its icon is not decoded again.
                GisPoint gisPoint = GisFormatUtil.mercator2lonLat(GisFormatUtil.WKTToGisPoint(points.getGeometry()));
                if (gisPoint != null) {
                    float rotate = 0f;
                    try {
                        rotate = Float.parseFloat(points.getDirection());
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    mMarker.setRotateAngle(rotate);
                    mMarker.setPosition(new LatLng(gisPoint.getLat(), gisPoint.getLon()));
                    try {
                        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(gisPoint.getLat(), gisPoint.getLon())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Nulling the field lets the next addMaker create a fresh marker.
     */
    public void removeMarker() {
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
    }
}

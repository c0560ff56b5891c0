// Stand-in for the map SDK's AMapUtils: great-circle distance (haversine on the mean earth radius).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    /** Metres between two points; a null point throws NullPointerException. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double sLat = Math.sin((p2 - p1) / 2), sLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        double h = sLat * sLat + Math.cos(p1) * Math.cos(p2) * sLng * sLng;
        return (float) (2 * 6371008.8 * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}

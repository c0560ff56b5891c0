/*
 * Converts map coordinates. It parses a WKT POINT string into a GisPoint and converts between
 * Mercator-projected values and degrees, with three variants of the inverse that return a
 * GisPoint, an AMap LatLng or a "lat,lon" string.
 */
package com.ixvivel.gis.utils;

import com.amap.api.maps.model.LatLng;
import com.ixvivel.gis.bean.GisPoint;
import com.kilo.ecs.CLog;

/**
 * 工具类
 */

public class GisFormatUtil {

    private static final String TAG = "GisFormatUtil";

    /**
     * 功能说明：WKT转GisPoint
     */
    public static GisPoint WKTToGisPoint(String wkt) {
        GisPoint mPoint = null;
        if (wkt != null && !wkt.equals("")) {
            // The text before the first "(" is the type, and the text between it and the last ")"
            // holds the coordinates, so "POINT (120.5 30.2)" gives "POINT " and "120.5 30.2".
            // Input missing either parenthesis makes substring throw.
            String headStr = wkt.substring(0, wkt.indexOf("("));
            String temp = wkt.substring(wkt.indexOf("(") + 1, wkt.lastIndexOf(")"));

            // Any other geometry type returns null, as do null and empty input. Coordinates must
            // be separated by a single space, because a double space yields an empty token that
            // Double.valueOf rejects.
            if (headStr.replace(" ", "").equals("POINT")) {
                String[] values = temp.split(" ");
                mPoint = new GisPoint(Double.valueOf(values[0]), Double.valueOf(values[1]));
            }
        }

        return mPoint;
    }

    /**
     * 功能说明：墨卡托转经纬度方法1
     */
    public static GisPoint mercator2lonLat(GisPoint p) {
        GisPoint lonlat = new GisPoint();

        CLog.d(TAG, "point.getLon() is " + p.getLon());
        CLog.d(TAG, "point.getLat() is " + p.getLat());

        // Scales so that ±20037508.34 maps to ±180 degrees. Latitude is then unprojected with
        // 2·atan(e^y)−π/2, so y = 0 gives 0 and larger y approaches 90.
        double x = p.getLon() / 20037508.34 * 180;
        double y = p.getLat() / 20037508.34 * 180;
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);

        lonlat.setLon(x);
        lonlat.setLat(y);

        return lonlat;
    }

    /**
     * 功能说明：墨卡托转经纬度方法2
     */
    public static LatLng mercator2lonLat(double lon, double lat) {

        double x = lon / 20037508.34 * 180;
        double y = lat / 20037508.34 * 180;
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        // LatLng takes latitude first, hence (y, x).
        LatLng latlon = new LatLng(y, x);

        return latlon;
    }

    /**
     * 功能说明：墨卡托转经纬度方法3
     */
    public static String mercator2lonLatString(double lon, double lat) {

        double x = lon / 20037508.34 * 180;
        double y = lat / 20037508.34 * 180;
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        LatLng latlon = new LatLng(y, x);

        return latlon.latitude + "," + latlon.longitude;
    }

    /**
     * 功能说明：经纬度转墨卡托
     */
    public GisPoint lonLat2Mercator(GisPoint lonlat) {

        GisPoint p = new GisPoint();
        // Longitude scales linearly. Latitude uses ln(tan((90+lat)·π/360)), converted to degrees,
        // before the same scaling, so latitude 0 gives tan(π/4) = 1 and y = 0.
        double x = lonlat.getLon() * 20037508.34 / 180;
        double y = Math.log(Math.tan((90 + lonlat.getLat()) * Math.PI / 360)) / (Math.PI / 180);
        y = y * 20037508.34 / 180;

        p.setLon(x);
        p.setLat(y);

        return p;
    }

}

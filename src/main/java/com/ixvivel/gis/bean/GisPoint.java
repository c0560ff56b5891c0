package com.ixvivel.gis.bean;

import java.io.Serializable;

/**
 * A map point: longitude and latitude in degrees, or mercator x and y before conversion. It travels
 * inside PointItem through Bundles, so it is Serializable.
 */
public class GisPoint implements Serializable {
    private double Lon;
    private double Lat;

    public GisPoint() {
    }

    public GisPoint(double lon, double lat) {
        Lon = lon;
        Lat = lat;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }
}

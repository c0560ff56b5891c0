package com.ixvivel.gis.netsdk.bean.results;

/**
 * A device's latest GPS position: geometry is WKT in mercator metres, direction the heading in
 * degrees.
 */
public class GpsRealInfo {
    private String geometry;
    private String direction;

    public String getGeometry() {
        return geometry;
    }

    public String getDirection() {
        return direction;
    }
}

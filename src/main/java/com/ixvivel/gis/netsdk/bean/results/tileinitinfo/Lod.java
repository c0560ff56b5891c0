package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

/**
 * One level of detail of the tile scheme.
 */
public class Lod {
    private double resolution;
    private double scale;

    public double getResolution() {
        return resolution;
    }

    public double getScale() {
        return scale;
    }
}

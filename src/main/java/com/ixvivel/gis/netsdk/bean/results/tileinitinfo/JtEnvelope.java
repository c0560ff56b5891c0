package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

/**
 * An extent in mercator metres: x from xmin to xmax, y from ymin to ymax.
 */
public class JtEnvelope {
    private Double xmin;
    private Double ymin;
    private Double xmax;
    private Double ymax;

    public Double getXmin() {
        return xmin;
    }

    public Double getYmin() {
        return ymin;
    }

    public Double getXmax() {
        return xmax;
    }

    public Double getYmax() {
        return ymax;
    }
}

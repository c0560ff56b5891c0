/*
 * Wraps a spatial reference's well-known ID, kept as a string.
 */
package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

public class SpatialReference {

    private String wkid;

    public String getWkid() {
        return wkid;
    }

    public void setWkid(String wkid) {
        this.wkid = wkid;
    }
}

package com.ixvivel.gis.netsdk.bean.results;

/**
 * One map resource of queryMapResource. resType 10000 is a camera (cameraType 0 box, 1 half ball,
 * 2 ball), 30000 a device (subResType 7 car, 106 phone). geometry is WKT in mercator metres.
 */
public class GisCameraInfo {
    private String name;
    private String resType;
    private String cameraType;
    private String subResType;
    private String indexCode;
    private String gpsId;
    private String geometry;
    private int isOnline;

    public String getName() {
        return name;
    }

    public String getResType() {
        return resType;
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getSubResType() {
        return subResType;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getGpsId() {
        return gpsId;
    }

    public String getGeometry() {
        return geometry;
    }

    public int getIsOnline() {
        return isOnline;
    }
}

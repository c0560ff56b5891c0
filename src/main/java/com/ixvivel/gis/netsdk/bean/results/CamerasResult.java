package com.ixvivel.gis.netsdk.bean.results;

import java.util.List;

/**
 * Reply of queryMapResource (JSON): the cameras and devices found; null result when the query
 * failed.
 */
public class CamerasResult {
    private List<GisCameraInfo> result;

    public List<GisCameraInfo> getResult() {
        return result;
    }
}

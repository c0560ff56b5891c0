package com.ixvivel.gis.netsdk.bean.results;

import java.util.List;

/**
 * Reply of queryGPSRealTimePositionByIds (JSON): the latest position of each device asked for.
 */
public class GpsRealResult {
    private List<GpsRealInfo> result;

    public List<GpsRealInfo> getResult() {
        return result;
    }
}

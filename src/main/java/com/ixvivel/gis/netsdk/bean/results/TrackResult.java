package com.ixvivel.gis.netsdk.bean.results;

import java.util.List;

/**
 * Reply of queryGPSHistoryPath (JSON): the track points in time order; null result when the query
 * failed.
 */
public class TrackResult {
    private List<TrackItemInfo> result;

    public List<TrackItemInfo> getResult() {
        return result;
    }
}

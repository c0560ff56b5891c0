package com.ixvivel.gis.netsdk.bean.results;

import com.ixvivel.gis.netsdk.bean.results.tileinitinfo.Result;

/**
 * Reply of getTileMapInfo (JSON): the tile scheme and initial bounds of a tile map.
 */
public class GisInitInfo {
    private Result result;

    public Result getResult() {
        return result;
    }
}

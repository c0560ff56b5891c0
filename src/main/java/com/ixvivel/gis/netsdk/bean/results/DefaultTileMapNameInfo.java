package com.ixvivel.gis.netsdk.bean.results;

/**
 * Reply of getDefaultTileMapName (JSON): result is the default tile map's name.
 */
public class DefaultTileMapNameInfo {
    private String result;

    public String getResult() {
        return result;
    }
}

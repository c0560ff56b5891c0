package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

/**
 * getTileMapInfo's result: the tile scheme and the map's initial extent in mercator metres.
 */
public class Result {
    private TileInfo tileInfo;
    private JtEnvelope initialBounds;

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public JtEnvelope getInitialBounds() {
        return initialBounds;
    }
}

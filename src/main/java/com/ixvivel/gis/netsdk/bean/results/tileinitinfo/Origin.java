package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

/**
 * The tile scheme's origin. TileInfo keeps it; nothing reads its coordinates.
 */
public class Origin {
}

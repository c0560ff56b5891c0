// Stand-in for the map SDK's TileProvider: the app's source of tile images (slippy-map x, y, zoom).
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}

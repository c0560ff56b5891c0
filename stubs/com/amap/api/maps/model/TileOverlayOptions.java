// Stand-in for the map SDK's TileOverlayOptions: the provider of a tile layer.
package com.amap.api.maps.model;

public class TileOverlayOptions {
    private TileProvider provider;

    public TileOverlayOptions tileProvider(TileProvider provider) { this.provider = provider; return this; }
    public TileProvider getTileProvider() { return provider; }
}

// Stand-in for the map SDK's Tile: one tile image (encoded bytes) and its size in pixels.
package com.amap.api.maps.model;

public final class Tile {
    public final int width, height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) { this.width = width; this.height = height; this.data = data; }
}

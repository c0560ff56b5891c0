// Stand-in for the map SDK's PolylineOptions: the points and style of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10, zIndex;
    int color = 0xff000000;
    boolean geodesic, gradient;

    public PolylineOptions add(LatLng... points) { Collections.addAll(this.points, points); return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions useGradient(boolean gradient) { this.gradient = gradient; return this; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
}

// Stand-in for the map SDK's Polyline: a line held by the map until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline; owner is the map's polyline list. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
    }

    public void remove() { owner.remove(this); }
}

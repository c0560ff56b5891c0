// Stand-in for the map SDK's CameraUpdateFactory: builds the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(p -> new CameraPosition(target, zoom)); }
    public static CameraUpdate changeLatLng(LatLng target) { return new CameraUpdate(p -> new CameraPosition(target, p.zoom)); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(p -> new CameraPosition(p.target, zoom)); }
    public static CameraUpdate zoomIn() { return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom + 1)); }
    public static CameraUpdate zoomOut() { return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom - 1)); }

    /** Moves the centre by (x, y) screen pixels at the current zoom. */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate(p -> {
            double size = AMap.worldSize(p.zoom), c[] = AMap.merc(p.target);
            return new CameraPosition(AMap.unmerc(c[0] + x / size, c[1] + y / size), p.zoom);
        });
    }
}

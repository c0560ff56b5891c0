// Stand-in for the map SDK's Marker: a point on the map with an icon and an attached object. Thread-safe fields,
// as the app moves markers from timer threads.
package com.amap.api.maps.model;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class Marker {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final String id = "Marker" + COUNT.incrementAndGet();
    private final Collection<Marker> owner;
    private final String title;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile float rotateAngle;
    private volatile Object object;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        title = options.title;
        position = options.position;
        icon = options.icon;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setRotateAngle(float angle) { rotateAngle = angle; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public void hideInfoWindow() {} // the stand-in shows no info windows
    public void remove() { owner.remove(this); }
}

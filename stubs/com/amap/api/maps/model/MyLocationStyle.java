// Stand-in for the map SDK's MyLocationStyle: the icon of the my-location layer.
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
}

// Stand-in for a location-SDK internal used by the project's d.java: a GPS LocationListener of d that marks
// GPS as delivering when a fix arrives.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class f implements LocationListener {
    private final d owner;

    f(d owner) { this.owner = owner; }

    @Override
    public void onLocationChanged(Location location) { owner.e.b(true); }
}

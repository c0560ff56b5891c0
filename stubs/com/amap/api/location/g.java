// Stand-in for a location-SDK internal used by the project's d.java: passes GPS status events to d.
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
    private final d owner;

    g(d owner) { this.owner = owner; }

    @Override
    public void onGpsStatusChanged(int event) { d.access$9600(owner, event, owner.a.getGpsStatus(null)); }
}

// Stand-in for the location SDK's AMapLocation: a fix, copied from an Android Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) { super(location); }
}

// Stand-in for the location SDK's LocationManagerProxy: wraps Android's LocationManager and delivers its
// fixes as AMapLocation on the main thread. "lbs" (the SDK's network location) maps to the network provider,
// plus GPS when enabled; a provider that is missing or not permitted gives no fixes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new proxy each time: destroy() releases it. */
    public static LocationManagerProxy getInstance(Context context) { return new LocationManagerProxy(context); }

    public void setGpsEnable(boolean enabled) { gpsEnabled = enabled; }

    /** Registers for updates and hands over the newest last-known fix of those providers at once (posted). */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener l) {
        removeUpdates(l);
        final LocationListener wrapper = loc -> l.onLocationChanged(new AMapLocation(loc));
        listeners.put(l, wrapper);
        String[] providers = !"lbs".equals(provider) ? new String[]{provider}
                : gpsEnabled ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        Location last = null;
        for (String p : providers) {
            try {
                manager.requestLocationUpdates(p, minTime, minDistance, wrapper, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(p);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            } catch (RuntimeException e) { // unknown provider or no permission
                android.util.Log.w("LocationManagerProxy", p + ": " + e);
            }
        }
        final Location fix = last;
        if (fix != null) new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.get(l) == wrapper) wrapper.onLocationChanged(fix);
        });
    }

    public void removeUpdates(AMapLocationListener l) {
        LocationListener wrapper = listeners.remove(l);
        if (wrapper != null) manager.removeUpdates(wrapper);
    }

    public void destroy() {
        for (LocationListener wrapper : listeners.values()) manager.removeUpdates(wrapper);
        listeners.clear();
    }
}

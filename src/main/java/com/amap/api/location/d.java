/*
 * Drives GPS through the system LocationManager: a(long, float) registers a satellite-status
 * listener and two GPS location listeners, and b() removes all three. The constructor stores the
 * context, manager, config and callback objects and builds the three listeners, each handed this
 * instance. Status events reach the private a(int, GpsStatus) through the static bridge. That
 * method writes a timestamp into the callback object once enough satellites are used in a fix, and
 * calls the callback's b(false) when GPS stops.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

public class d {
    Context f;
    public LocationManager a;
    a e;
    a.a_2 d;
    LocationListener b;
    LocationListener c;
    private final GpsStatus.Listener g;

    // Lets the GPS status listener reach the private status handler.
    static void access$9600(d locator, int event, GpsStatus status) {
        locator.a(event, status);
    }

    d(Context context, LocationManager locationManager, a.a_2 config, a callback) {
        this.a = null;
        this.b = new e(this);
        this.c = new f(this);
        this.g = new g(this);
        this.f = context;
        this.a = locationManager;
        this.e = callback;
        this.d = config;
    }

    void a(long interval, float distance) {
        try {
            Looper mainLooper = this.f.getMainLooper();
            // A thread without a looper gets one prepared before the listeners are registered;
            // location updates themselves are still delivered on the main looper.
            if(Looper.myLooper() == null) {
                Looper.prepare();
            }

            this.a.addGpsStatusListener(this.g);
            this.a.requestLocationUpdates("gps", interval, distance, this.c, mainLooper);
            // Second GPS registration with a fixed 5000 ms interval and no minimum distance,
            // independent of the caller's values used for c.
            this.a.requestLocationUpdates("gps", 5000L, 0.0F, this.b, mainLooper);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    void a() {
    }

    void b() {
        if(this.c != null) {
            this.a.removeUpdates(this.c);
        }

        if(this.g != null) {
            this.a.removeGpsStatusListener(this.g);
        }

        if(this.b != null) {
            this.a.removeUpdates(this.b);
        }

    }

    // Event 4: satellite status, records the time once at least 3 satellites are used in a fix.
    // Event 2: GPS stopped.
    private void a(int event, GpsStatus status) {
        if(event == 4) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> iterator = status.getSatellites().iterator();

            int usedCount;
            // Counts satellites flagged usedInFix; for example, five satellites of which three are
            // used give usedCount 3, which passes the check below.
            for(usedCount = 0; iterator.hasNext() && usedCount <= maxSatellites; usedCount += iterator.next().usedInFix()?1:0) {
                ;
            }

            if(usedCount >= 3) {
                this.e.i = SystemClock.elapsedRealtime();
            }
        } else if(event == 1) {
        } else if(event == 2) {
            this.e.b(false);
        }

    }
}

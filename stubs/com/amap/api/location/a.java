// Stand-in for a location-SDK internal used by the project's d.java: the state the GPS locator d reports to.
package com.amap.api.location;

class a {
    long i;              // elapsedRealtime of the last GPS status with at least 3 satellites in the fix
    private boolean gps; // whether GPS is delivering fixes

    void b(boolean delivering) { gps = delivering; }

    /** The request settings d is built with. */
    static class a_2 {}
}

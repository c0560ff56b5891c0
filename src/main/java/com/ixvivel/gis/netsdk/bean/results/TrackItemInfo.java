package com.ixvivel.gis.netsdk.bean.results;

import java.io.Serializable;

/**
 * One track point: point is [x, y] in mercator metres, time in epoch milliseconds, speed in km/h.
 * The list travels to TrackActivity in a Bundle, so it is Serializable.
 */
public class TrackItemInfo implements Serializable {
    private String name;
    private long time;
    private double[] point;
    private float speed;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public double[] getPoint() {
        return point;
    }

    public float getSpeed() {
        return speed;
    }
}

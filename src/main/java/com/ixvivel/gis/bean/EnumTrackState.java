/*
 * Three track states: PLAYING, PAUSE or STOP, with no extra data.
 */
package com.ixvivel.gis.bean;

public enum EnumTrackState {
    PLAYING ,
    PAUSE,
    STOP
}

/*
 * Preference keys shared by the video presenters for the decode and quality settings.
 */
package com.lordetor.set.model;

public class VideoSetConstant {
    public static final String VIDEO_DECODE_TYPE = "VIDEO_DECODE_TYPE";
    public static final String VIDEO_QUALITY_TYPE = "VIDEO_QUALITY_TYPE";
}

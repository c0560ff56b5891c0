/*
 * Viewing capabilities, each mapped to a distinct single-bit value that getValue returns.
 */
package com.ixteria.video_plugin.resource.organizestructure.bean;

public enum UserCapability {
    REALPLAY_CAPABILITY(0x01), PLAYBACK_CAPABILITY(0x02);

    private final int mCapability;

    UserCapability(int capability) {
        mCapability = capability;
    }

    public int getValue() {
        return mCapability;
    }
}

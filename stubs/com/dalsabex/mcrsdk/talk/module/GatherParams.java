/*
 * Stand-in for the device SDK's audio format com.dalsabex.mcrsdk.talk.module.GatherParams (vendor
 * library, not available from any registry).
 */
package com.dalsabex.mcrsdk.talk.module;

public class GatherParams {
    int sampleRate, channels, bitPerSample;

    public void setSampleRate(int v) { sampleRate = v; }
    public void setChannels(int v) { channels = v; }
    public void setBitPerSample(int v) { bitPerSample = v; }

    boolean valid() {
        return sampleRate > 0 && (channels == 1 || channels == 2) && (bitPerSample == 8 || bitPerSample == 16);
    }

    /** Bytes of 20 ms of audio. */
    int frameBytes() {
        return sampleRate / 50 * channels * bitPerSample / 8;
    }
}

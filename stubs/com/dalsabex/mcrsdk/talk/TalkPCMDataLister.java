/*
 * Stand-in for the device SDK's received-audio listener com.dalsabex.mcrsdk.talk.TalkPCMDataLister
 * (vendor library, not available from any registry): 16-bit mono PCM from the device.
 */
package com.dalsabex.mcrsdk.talk;

public interface TalkPCMDataLister {
    void onTalkPCMDataListener(byte[] data, int length, long user);
}

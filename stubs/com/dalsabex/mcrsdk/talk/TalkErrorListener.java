/*
 * Stand-in for the device SDK's talk error listener com.dalsabex.mcrsdk.talk.TalkErrorListener
 * (vendor library, not available from any registry).
 */
package com.dalsabex.mcrsdk.talk;

public interface TalkErrorListener {
    void onTalkErrorListener(int errorCode, String describe, long user);
}

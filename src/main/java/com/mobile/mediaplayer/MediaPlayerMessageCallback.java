package com.mobile.mediaplayer;

/**
 * Messages of a MediaPlayer: 1 first frame shown, 2 stream header refused, 101 playback at its end,
 * 102 no frame within 40 s, 258 stream connection lost.
 */
public interface MediaPlayerMessageCallback {
    void onMessageCallback(int messageId, int userId, int useData);
}

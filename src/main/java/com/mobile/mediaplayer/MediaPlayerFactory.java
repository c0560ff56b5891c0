package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

/**
 * Makes the player for a URI: a playback URI (the RTSP URL followed by "|&startTime=...") gets a
 * VodPlayer, any other a Live player.
 */
public class MediaPlayerFactory {
    public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
        if (uri != null && uri.toString().contains("|&startTime=")) {
            return new VodPlayer(uri);
        }
        return new Live(uri);
    }
}

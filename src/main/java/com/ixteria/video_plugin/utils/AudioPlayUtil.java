/*
 * Plays a short raw sound resource and frees the player once playback finishes.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音（如抓图快门声）
 */
public class AudioPlayUtil {

    public static void playAudioFile(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        // MediaPlayer.create returns null when the resource cannot be opened, and then nothing
        // plays.
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player after playback, since no reference to it is kept
                    // elsewhere.
                    mp.release();
                }
            });
            player.start();
        }
    }
}

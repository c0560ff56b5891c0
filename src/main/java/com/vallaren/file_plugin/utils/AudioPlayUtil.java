package com.vallaren.file_plugin.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from res/raw, such as the shutter sound of a capture.
 */
public class AudioPlayUtil {

    public static void playAudioFile(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}

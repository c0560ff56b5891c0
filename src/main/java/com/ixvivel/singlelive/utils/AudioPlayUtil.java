/*
 * Plays a raw sound resource once and frees the player when it finishes.
 */
package com.ixvivel.singlelive.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音
 */
public class AudioPlayUtil {

    /**
     * 播放raw目录下的音频文件, 播完释放
     */
    public static void playAudioFile(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // MediaPlayer.create returns null when the resource can't be prepared; the sound is then
        // skipped.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees the player without the caller holding a reference
                // to it.
                mp.release();
            }
        });
        player.start();
    }
}

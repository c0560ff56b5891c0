/*
 * Switches the device ringer between silent and normal, and reads its current mode, through
 * AudioManager.
 */
package com.ixvivel.message.utils;

import android.content.Context;
import android.media.AudioManager;

//系统相关工具类
public class SystemUtil {
   public static void setPhoneMute(Context context) {
       AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
       audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
   }

    /**
     * Always sets normal, so a ringer that was on vibrate before setPhoneMute is not restored.
     */
    public static void setPhoneUnMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Returns the raw AudioManager RINGER_MODE constant, so vibrate is reported as a value of its
     * own.
     */
    public static int getPhoneMuteStatus(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getRingerMode();
    }
}

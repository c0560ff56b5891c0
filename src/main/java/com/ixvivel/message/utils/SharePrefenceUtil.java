package com.ixvivel.message.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences: the one file every part uses, so the login state the
 * host writes is what the message plug-in reads.
 */
public class SharePrefenceUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(com.lordetor.utils.SharePrefenceUtil.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}

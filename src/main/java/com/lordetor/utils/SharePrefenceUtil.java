package com.lordetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences. Every plug-in's copy uses this same file, so the keys the
 * host writes at login are the ones the plug-ins read.
 */
public class SharePrefenceUtil {

    public static final String SP_NAME = "app_prefs";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}

/*
 * Forwards every read and write unchanged to the class of the same name in com.lordetor.utils, so
 * the storage file, key handling and defaults are whatever that class uses. Strings and booleans
 * can be written here, while strings, booleans and ints can be read. No int writer exists in this
 * class.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;

/**
 * 视频插件的配置读写，与宿主使用同一个配置文件（宿主登录写入的键在此可读）
 */
public class SharePrefenceUtil {

    public static void putValue(Context context, String key, String value) {
        com.lordetor.utils.SharePrefenceUtil.putValue(context, key, value);
    }

    public static void putValue(Context context, String key, boolean value) {
        com.lordetor.utils.SharePrefenceUtil.putValue(context, key, value);
    }

    public static String getValue(Context context, String key, String defValue) {
        return com.lordetor.utils.SharePrefenceUtil.getValue(context, key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return com.lordetor.utils.SharePrefenceUtil.getValue(context, key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return com.lordetor.utils.SharePrefenceUtil.getValue(context, key, defValue);
    }
}

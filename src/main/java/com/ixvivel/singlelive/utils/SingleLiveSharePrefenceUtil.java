/*
 * Reads string, boolean and int values from the preferences file that the host app names, so this
 * module sees what the host stored at login.
 */
package com.ixvivel.singlelive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordetor.utils.SharePrefenceUtil;

/**
 * 读取主程序登录时写入的配置(与主程序同一个配置文件)
 */
public class SingleLiveSharePrefenceUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SharePrefenceUtil.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * SharedPreferences throws a ClassCastException when the key holds a value of another type,
     * and the same holds for the int overload.
     */
    public static boolean getValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}

package com.vallaren.file_plugin.utils;

import android.content.Context;

/**
 * Reads the app's one preferences file, the one the host writes its settings to.
 */
public class SharePrefenceUtil {

    public static boolean getValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(com.lordetor.utils.SharePrefenceUtil.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }
}

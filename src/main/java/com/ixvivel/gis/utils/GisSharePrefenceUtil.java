package com.ixvivel.gis.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lordetor.utils.SharePrefenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The map's preferences, kept in the host's preferences file so the login values (SP_ADDRESS,
 * SP_SESSION_ID...) are read from where the host wrote them. The search history is stored oldest
 * first as one comma-joined value.
 */
public class GisSharePrefenceUtil {
    private static final String GIS_SEARCH_HISTORY = "GIS_SEARCH_HISTORY";

    public static String getValue(Context context, String key, String defValue) {
        return SharePrefenceUtil.getValue(context, key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return SharePrefenceUtil.getValue(context, key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        SharePrefenceUtil.putValue(context, key, value);
    }

    public static ArrayList<String> getGisSearchHistory(Context context) {
        String saved = getValue(context, GIS_SEARCH_HISTORY, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        return list;
    }

    public static void saveGisSearchHistory(Context context, ArrayList<String> list) {
        putValue(context, GIS_SEARCH_HISTORY, TextUtils.join(",", list));
    }

    public static void clearHistoryList(Context context) {
        putValue(context, GIS_SEARCH_HISTORY, "");
    }
}

/*
 * Keeps the camera search history as an in-memory list, newest first, loaded once from shared
 * preferences, where it is stored as one comma-joined string. updateSearchHistoryList changes only
 * the list, so saveSearchHistory must be called to persist it. clearData empties both the list and
 * the stored value at once.
 */
package com.ixteria.video_plugin.resource.organizestructure.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixteria.video_plugin.utils.SharePrefenceUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class CameraSearchHistoryModel {

    private static final String TAG = "SearchHistoryModel";

    /**
     * 历史搜索记录
     */
    public static final String MSG_SEARCH_HISTORY = "CAMERA_SEARCH_HISTORY";

    // 记录历史搜索字列表
    private List<String> mSearchHistoryList;

    // 当前环境变量
    private Context mContext;

    public CameraSearchHistoryModel(Context context) {
        mContext = context;

        // A missing key yields the empty default, which copyStrToList turns into an empty list, so
        // the list is non-null after construction.
        String searchHistoryList = SharePrefenceUtil.getValue(context,
                MSG_SEARCH_HISTORY, "");

        mSearchHistoryList = copyStrToList(searchHistoryList);
    }

    /**
     * 获取搜索历史记录List
     */
    public List<String> getSearchHistoryList() {
        return mSearchHistoryList;
    }

    /**
     * 更新搜索历史list
     */
    public void updateSearchHistoryList(String searchKey) {
        if (null == mSearchHistoryList) {
            CLog.e(TAG, "updateSearchHistoryList()::mSearchHistoryList is null");
            return;
        }

        if (TextUtils.isEmpty(searchKey)) {
            CLog.e(TAG, "updateSearchHistoryList()::searchKey is null");
            return;
        }

        // 去掉首尾空白后为空则不记录
        searchKey = searchKey.trim();
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // 搜索历史字已经存在，则先删除
        if (mSearchHistoryList.contains(searchKey)) {
            mSearchHistoryList.remove(searchKey);
        }

        // 搜索历史表超过最大值
        while (mSearchHistoryList.size() >= 10) {
            mSearchHistoryList.remove(mSearchHistoryList.size() - 1);
        }

        mSearchHistoryList.add(0, searchKey);
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchHistory() {
        // An empty list writes nothing, so a previously saved value stays in place; clearData is
        // what erases it.
        if (null != mSearchHistoryList && mSearchHistoryList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String item : mSearchHistoryList) {
                sb.append(item).append(",");
            }
            String str = sb.toString();
            // Drops the trailing comma: entries a and b build "a,b," and are stored as "a,b".
            SharePrefenceUtil.putValue(mContext, MSG_SEARCH_HISTORY, str.substring(0, str.length() - 1));
        }
    }

    /**
     * 将短字符串记录恢复到list
     */
    private List<String> copyStrToList(String searchHistory) {
        List<String> searchHistoryStringList;

        if (TextUtils.isEmpty(searchHistory)) {
            CLog.e(TAG, "copyStrToList()::searchHistoryList is null");
            searchHistoryStringList = new ArrayList<>();
        } else {
            String[] searchHistories = searchHistory.split(",");

            // split removes trailing empty strings, so a stored value of only commas, such as ",",
            // gives a zero-length array.
            if (0 == searchHistories.length) {
                searchHistoryStringList = new ArrayList<>();
            } else {
                searchHistoryStringList = new ArrayList<>();

                for (String searchKey : searchHistories) {
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchHistoryStringList.add(searchKey);
                    }
                }
            }
        }

        return searchHistoryStringList;
    }

    /**
     * 清除搜索记录
     */
    public void clearData() {
        if (null != mSearchHistoryList) {
            mSearchHistoryList.clear();
        }

        SharePrefenceUtil.putValue(mContext, MSG_SEARCH_HISTORY, "");
    }
}

/*
 * Keeps a most-recent-first list of up to ten search keywords and stores it in shared preferences
 * as one comma-joined string. The Context constructor loads the stored string and splits it into
 * the list. updateSearchHistoryList changes only the in-memory list, so saveSearchHistory must be
 * called to write the changes. clearData empties both the list and the stored value. The
 * no-argument constructor starts with an empty list and no Context.
 */
package com.ixvivel.message.search.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.utils.SharePrefenceUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryModel {
    public final static String MSG_SEARCH_HISTORY = "MSG_SEARCH_HISTORY";
    private static final String TAG = "SearchHistoryModel";
    /**
     * Newest keyword is at index 0; getSearchHistoryList returns this live list, not a copy.
     */
    private List<String> mSearchHistoryList;
    private Context mContext;

    public SearchHistoryModel(Context context) {
        mContext = context;
        String searchHistoryList = SharePrefenceUtil.getValue(context, MSG_SEARCH_HISTORY, "");
        mSearchHistoryList = copyStrToList(searchHistoryList);
    }

    public SearchHistoryModel() {
        mSearchHistoryList = new ArrayList<>();
    }

    public List<String> getSearchHistoryList() {
        return mSearchHistoryList;
    }

    /**
     * 更新mSearchHistoryList
     *
     * @param searchKey 当前要更新的搜索关键字
     */
    public void updateSearchHistoryList(String searchKey) {
        if (mSearchHistoryList == null) {
            CLog.e(TAG, "updateSearchHistoryList()::mSearchHistoryList is null");
            return;
        }

        if (TextUtils.isEmpty(searchKey)) {
            CLog.e(TAG, "updateSearchHistoryList()::searchKey is null");
            return;
        }

        // Trimmed so " abc " and "abc" count as one entry; a key made only of spaces is dropped.
        String str = searchKey.trim();
        if (TextUtils.isEmpty(str)) {
            return;
        }

        //如果存在对应的searchKey就删除
        if (mSearchHistoryList.contains(str)) {
            mSearchHistoryList.remove(str);
        }

        //搜索历史只显示10个
        while (mSearchHistoryList.size() >= 10) {
            // Removes the oldest entries from the tail until 9 remain, so the insert below caps
            // the list at 10; 10 entries lose the last, leaving 9, and the insert brings it back
            // to 10.
            mSearchHistoryList.remove(mSearchHistoryList.size() - 1);
        }

        mSearchHistoryList.add(0, str);
    }

    /**
     * 添加当前mSearchHistoryList内容到本地
     */
    public void saveSearchHistory() {
        if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String content : mSearchHistoryList) {
                stringBuilder.append(content).append(",");
            }

            String resultStr = stringBuilder.toString();
            // Cuts the trailing comma, so ["b","a"] builds "b,a," and stores "b,a". An empty list
            // writes nothing and leaves the old stored value.
            SharePrefenceUtil.putValue(mContext, MSG_SEARCH_HISTORY, resultStr.substring(0, resultStr.length() - 1));
        }
    }

    /**
     * 拷贝String类型的Item为list类型
     *
     * @param searchHistory 要拷贝的值
     * @return 构造的mSearchHistoryList
     */
    private List<String> copyStrToList(String searchHistory) {
        List<String> searchHistoryList = null;
        if (TextUtils.isEmpty(searchHistory)) {
            CLog.e(TAG, "copyStrToList()::searchHistoryList is null");
            searchHistoryList = new ArrayList<>();
        } else {
            // Pieces left empty by the split, as in "a,,b", are skipped below, so only non-empty
            // keys are loaded.
            String[] splitSearchHistory = searchHistory.split(",");
            if (splitSearchHistory.length == 0) {
                searchHistoryList = new ArrayList<>();
            } else {
                searchHistoryList = new ArrayList<>();
                for (String searchKey : splitSearchHistory) {
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchHistoryList.add(searchKey);
                    }
                }
            }
        }

        return searchHistoryList;
    }

    public void clearData() {
        if (mSearchHistoryList != null) {
            mSearchHistoryList.clear();
        }

        // Writing "" makes the next Context constructor load an empty list.
        SharePrefenceUtil.putValue(mContext, MSG_SEARCH_HISTORY, "");
    }
}

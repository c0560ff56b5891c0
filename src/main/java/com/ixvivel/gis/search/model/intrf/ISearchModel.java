package com.ixvivel.gis.search.model.intrf;

import com.ixvivel.gis.search.model.SearchHistoryAdapter;

public interface ISearchModel {
    /**
     * Typed searches pass a fixed resType and subResType; searching all types passes empty strings
     * for every filter.
     */
    void startSearchFromGis(String key,String resType,String subResType,String geometry);
    void saveCurrentSearch(String searchStr);
    void updateHistoryData();
    SearchHistoryAdapter getHistoryAdapter();
    int getHistoryListSize();
    void clearHistory();
}

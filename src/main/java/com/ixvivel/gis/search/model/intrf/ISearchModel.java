package com.ixvivel.gis.search.model.intrf;

import com.ixvivel.gis.search.model.SearchHistoryAdapter;

public interface ISearchModel {
    /**
     * Typed searches pass a fixed distance and bidtype; searching all types passes empty strings
     * for every filter.
     */
    void startSearchFromGis(String string,String distance,String bidtype,String bDecrypt);
    void saveCurrentSearch(String searchStr);
    void updateHistoryData();
    SearchHistoryAdapter getHistoryAdapter();
    int getHistoryListSize();
    void clearHistory();
}

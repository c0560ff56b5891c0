/*
 * Keeps the search text and a 1-based page cursor with a fixed page size of 20. initSearchConfig
 * rewinds to page 1 for a new search, and curPageAdd moves on before each further page is fetched.
 */
package com.ixteria.video_plugin.resource.organizestructure.bean;

/**
 * 摄像机搜索条件与分页
 */
public class SearchConfig {
    private static final int FIRST_PAGE = 1;
    private static final int NUM_PER_PAGE = 20;
    private String searchText;
    private int curPage = FIRST_PAGE;

    public void initSearchConfig() {
        curPage = FIRST_PAGE;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getNumPerPage() {
        return NUM_PER_PAGE;
    }

    public void curPageAdd() {
        curPage++;
    }
}

package com.ixvivel.message.search.view.adapter;

/**
 * Told whether the search history list has entries, so the screen shows or hides its delete row.
 */
public interface HaveDataStatusChangeListener {
    void haveDataStatus();

    void noDataStatus();
}

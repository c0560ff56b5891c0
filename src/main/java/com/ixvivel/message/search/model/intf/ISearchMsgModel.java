/*
 * Starts one page of a keyword message search for a session.
 */
package com.ixvivel.message.search.model.intf;

public interface ISearchMsgModel {
    void searchMsg(final String mSessionID, final String searchText, final int numPerPage, final int curPage);
}

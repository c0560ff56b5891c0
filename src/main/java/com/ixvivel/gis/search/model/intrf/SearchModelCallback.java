/*
 * Receives a search's outcome: the found points, or a failure.
 */
package com.ixvivel.gis.search.model.intrf;

import com.ixvivel.gis.bean.PointItem;

import java.util.List;

public interface SearchModelCallback {
    void searchSuccess(List<PointItem> pointItems);
    void searchFail();
}

/*
 * Contract for a search view: receive the found PointItems, or show a failure tip or an
 * empty-result tip.
 */
package com.ixvivel.gis.search.views.intrf;

import com.ixvivel.gis.bean.PointItem;

import java.util.List;

public interface ISearchView {


    public void goToGisHome(List<PointItem> pointItems);

    public void tipSearchFail();

    public void tipSearchNull();

}

/*
 * Sits between a search screen and SearchModle. The view calls in to run searches and manage
 * history, and the model reports back through this class's SearchModelCallback methods. The
 * presenter builds the model with itself as the callback. It keeps the current EnumSearchType and
 * turns it into the resType and subResType filters of each request. Searches run on GisThreadPool,
 * and results reach the view as a list of points, an empty-result tip or a failure tip.
 */
package com.ixvivel.gis.search.presenter;

import android.content.Context;

import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.search.model.EnumSearchType;
import com.ixvivel.gis.search.model.SearchHistoryAdapter;
import com.ixvivel.gis.search.model.SearchModle;
import com.ixvivel.gis.search.model.intrf.ISearchModel;
import com.ixvivel.gis.search.model.intrf.SearchModelCallback;
import com.ixvivel.gis.search.views.intrf.ISearchView;
import com.ixvivel.gis.utils.GisThreadPool;

import java.util.List;

public class SearchPresenter implements SearchModelCallback{
    private ISearchView mISearchView;
    private ISearchModel mISearchModel;
    /**
     * Defaults to ALL, and setSearchType may replace it at any time. The value read when the
     * pooled task runs is the one the request uses.
     */
    private EnumSearchType mSearchType;

    public SearchPresenter(Context context, ISearchView searchView){
        mSearchType = EnumSearchType.ALL;
        this.mISearchView = searchView;
        // Passing this registers the presenter as the model's SearchModelCallback.
        mISearchModel = new SearchModle(context,this);
    }

    public SearchHistoryAdapter getHistoryAdapter(){
        return mISearchModel.getHistoryAdapter();
    }

    public int getHistorySize(){
        return mISearchModel == null ? 0 : mISearchModel.getHistoryListSize();
    }

    public void saveSearchStr(String string){
        if (mISearchModel != null){
            mISearchModel.saveCurrentSearch(string);
        }
    }

    /**
     * The term is saved to history first, then the request is queued on the pool. The history
     * refresh runs at once on the caller's thread, without waiting for the search to finish.
     */
    public void startSearch(final String string){
        saveSearchStr(string);
        if (mISearchModel != null){
            GisThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Any type not listed here, null included, matches no branch, so no request is
                    // sent.
                    if (mSearchType == EnumSearchType.ALL){
                        mISearchModel.startSearchFromGis(string,"","","");
                    }else if (mSearchType == EnumSearchType.BALL){
                        // Each typed search sends its own fixed resType and subResType strings;
                        // geometry is always empty here.
                        mISearchModel.startSearchFromGis(string,GisConstants.GIS_SEARCH_CAMERA_TAG,GisConstants.GIS_SEARCH_CAMERA_BALL,"");
                    }else if (mSearchType == EnumSearchType.BOX){
                        mISearchModel.startSearchFromGis(string,GisConstants.GIS_SEARCH_CAMERA_TAG,GisConstants.GIS_SEARCH_CAMERA_BOX,"");
                    }else if (mSearchType == EnumSearchType.PHONE){
                        mISearchModel.startSearchFromGis(string,GisConstants.GIS_SEARCH_DEVICE_TAG,GisConstants.GIS_SEARCH_DEVICE_PHONE,"");
                    }else if (mSearchType == EnumSearchType.CAR){
                        mISearchModel.startSearchFromGis(string,GisConstants.GIS_SEARCH_DEVICE_TAG,GisConstants.GIS_SEARCH_DEVICE_CAR,"");
                    }
                }
            });
        }
        updateHistoryData();
    }

    public void updateHistoryData(){
        if (mISearchModel != null){
            mISearchModel.updateHistoryData();
        }
    }

    public void setSearchType(EnumSearchType searchType){
        this.mSearchType = searchType;
    }

    public EnumSearchType getSearchType(){
        return mSearchType;
    }

    @Override
    public void searchSuccess(List<PointItem> pointItems) {
        if (mISearchView != null){
            // A null or empty list counts as "no result", not as a failure.
            if (pointItems != null && pointItems.size() > 0){
                mISearchView.goToGisHome(pointItems);
            }else{
                mISearchView.tipSearchNull();
            }
        }
    }

    @Override
    public void searchFail() {
        if (mISearchView != null){
            mISearchView.tipSearchFail();
        }
    }

    public void clearHistory() {
        if (mISearchModel != null){
            mISearchModel.clearHistory();
        }
    }
}

/*
 * Shows saved search keywords in a list and tells a HaveDataStatusChangeListener whether any
 * keywords remain. notifyDataSetChanged(List) replaces the contents of the list the caller passed
 * in, fires haveDataStatus or noDataStatus, then refreshes the view. clearData empties the list
 * and fires noDataStatus. Row text color follows the activity's requested orientation.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewadpater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.HaveDataStatusChangeListener;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.List;

/**
 * 根据搜索文字查找摄像机历史记录适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private static final String TAG = "SearchHistoryAdapter";

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Held by reference, so replacing and clearing change the caller's list in place.
     */
    private List<String> mSearchHistoryList;
    //是否有数据状态改变监变
    private HaveDataStatusChangeListener mHaveDataStatusChangeListener;

    public SearchHistoryAdapter(Context context, List<String> searchHistoryList) {
        mContext = context;
        mSearchHistoryList = searchHistoryList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSearchHistoryList == null ? 0 : mSearchHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchHistoryList == null ? null : mSearchHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.camera_search_history_item_layout, null, false);
            viewHolder.searchKeyTV = (TextView) convertView.findViewById(R.id.camera_search_key_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The context must be an Activity, since it is cast here. Only an explicitly requested
        // landscape gives white text; any other requested value, including sensor-driven ones,
        // gives the dark color.
        if(((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            viewHolder.searchKeyTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            viewHolder.searchKeyTV.setTextColor(ContextCompat.getColor(mContext,R.color.playback_black));
        }

        String searchKey = (String) getItem(position);
        // A null or empty keyword leaves the text as it is, so a recycled row keeps the keyword it
        // showed before.
        if (!TextUtils.isEmpty(searchKey)) {
            viewHolder.searchKeyTV.setText(searchKey);

        }
        return convertView;
    }

    private class ViewHolder {
        //搜索关键字
        TextView searchKeyTV;
    }

    /**
     * A null argument or a null held list only logs, with no callback and no refresh. Otherwise,
     * e.g., three keywords fire haveDataStatus and an empty list fires noDataStatus, both before
     * the list view is refreshed.
     */
    public void notifyDataSetChanged(List<String> searchHistoryList) {
        if (searchHistoryList == null) {
            CLog.e(TAG, "notifyDataSetChanged()::searchHistoryList is null");
        } else {
            if (mSearchHistoryList == null) {
                CLog.e(TAG, "notifyDataSetChanged()::mSearchHistoryList is null");
            } else {
                mSearchHistoryList.clear();
                mSearchHistoryList.addAll(searchHistoryList);
                if (mSearchHistoryList.size() > 0) {
                    haveDataCallback();
                } else {
                    noDataCallback();
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 无数据时执行回调
     */
    private void noDataCallback() {
        if (mHaveDataStatusChangeListener != null) {
            mHaveDataStatusChangeListener.noDataStatus();
        }
    }

    /**
     * 有数据时执行回调
     */
    private void haveDataCallback() {
        if (mHaveDataStatusChangeListener != null) {
            mHaveDataStatusChangeListener.haveDataStatus();
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (mSearchHistoryList != null) {
            mSearchHistoryList.clear();
            noDataCallback();
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否有数据状态改变监变
     *
     * @param haveDataStatusChangeListener
     */
    public void setHaveDataStatusChangeListener(HaveDataStatusChangeListener haveDataStatusChangeListener) {
        // Only one listener is kept: a later call replaces it, and null stops the callbacks.
        this.mHaveDataStatusChangeListener = haveDataStatusChangeListener;
    }
}

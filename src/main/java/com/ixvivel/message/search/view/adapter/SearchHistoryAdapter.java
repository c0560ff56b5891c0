/*
 * Keeps its own copy of the keys, so the caller's list can change without affecting the rows until
 * it is passed in again. Every refresh path ends in the overridden notifyDataSetChanged, which
 * redraws the rows and then reports an empty or non-empty state to the listener.
 */
package com.ixvivel.message.search.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent search keys, newest first. Every change tells the listener whether any are left.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final List<String> mSearchHistoryList;
    private HaveDataStatusChangeListener mHaveDataStatusChangeListener;

    public SearchHistoryAdapter(Context context, List<String> searchHistoryList) {
        mLayoutInflater = LayoutInflater.from(context);
        // The copy detaches the caller's list; passing null here throws NullPointerException from
        // the ArrayList constructor.
        mSearchHistoryList = new ArrayList<>(searchHistoryList);
    }

    public void setHaveDataStatusChangeListener(HaveDataStatusChangeListener listener) {
        // Setting a listener does not report the current state; the first report comes with the
        // next change.
        mHaveDataStatusChangeListener = listener;
    }

    /**
     * Shows a copy of the given keys (none for null).
     */
    public void notifyDataSetChanged(List<String> searchHistoryList) {
        mSearchHistoryList.clear();
        if (searchHistoryList != null) {
            mSearchHistoryList.addAll(searchHistoryList);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // This is the same as passing null: the list empties and noDataStatus is reported.
        notifyDataSetChanged(null);
    }

    @Override
    public void notifyDataSetChanged() {
        // super runs first so observers redraw before the listener hears the new state.
        super.notifyDataSetChanged();
        if (mHaveDataStatusChangeListener != null) {
            if (mSearchHistoryList.isEmpty()) {
                mHaveDataStatusChangeListener.noDataStatus();
            } else {
                mHaveDataStatusChangeListener.haveDataStatus();
            }
        }
    }

    @Override
    public int getCount() {
        return mSearchHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift whenever keys are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows get their text set again on every call, so a recycled row never shows an old
        // key.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_history_item_tv)).setText(mSearchHistoryList.get(position));
        return convertView;
    }
}

/*
 * Turns a list of strings into BaseAdapter rows, each row a layout item whose text view shows one
 * string. Rows come back as recycled views where possible, and the list can be replaced or
 * emptied, each followed by a redraw notice.
 */
package com.ixvivel.gis.search.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.gis.R;

import java.util.ArrayList;

/**
 * Rows of earlier search keys, newest first as the model hands them over.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mHistoryList;

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up on the next redraw.
     */
    public SearchHistoryAdapter(Context context, ArrayList<String> historyList) {
        mInflater = LayoutInflater.from(context);
        mHistoryList = historyList;
    }

    public void updateData(ArrayList<String> historyList) {
        mHistoryList = historyList;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the list the caller handed in is emptied too.
     */
    public void clearData() {
        mHistoryList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; attach is false because the list adds the
        // row to itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gis_search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.gis_search_history_txt)).setText(mHistoryList.get(position));
        return convertView;
    }
}

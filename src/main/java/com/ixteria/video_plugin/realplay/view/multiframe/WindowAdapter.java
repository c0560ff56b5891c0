/*
 * Adapter for the grid of video windows. Each item is a WindowInfo whose tag already holds a built
 * view, and getView returns that view instead of inflating or reusing convertView. updateData
 * swaps in a whole new list and refreshes the grid. A background color marks the selected window,
 * but only while that window is in small mode.
 */
package com.ixteria.video_plugin.realplay.view.multiframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.ixteria.video_plugin.R;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class WindowAdapter extends ArrayAdapter {
    private static final String TAG = "WindowAdapter";
    private List<WindowInfo<View>> mDataList = new ArrayList<WindowInfo<View>>();

    public WindowAdapter(Context context, int resource, List<WindowInfo<View>> list) {
        super(context, resource);

        // The list is kept by reference, and the ArrayAdapter's own storage stays empty. Count and
        // items therefore come only from the overrides below.
        mDataList = list;
    }

    public void updateData(ArrayList<WindowInfo<View>> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public WindowInfo<View> getItem(int position) {
        // Returns null for a negative position or a null or empty list. A position past the end
        // still reaches List.get.
        return position < 0 || mDataList == null || mDataList.isEmpty() ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WindowInfo<View> windowInfo = mDataList.get(position);
        if (null != windowInfo) {
            // The incoming convertView is replaced by the view stored in the WindowInfo, so each
            // position always shows its own surface. If the entry is null, convertView is returned
            // unchanged.
            convertView = windowInfo.getTag();
            ViewHolder holder = new ViewHolder(convertView);

            // Only small windows show the selected color; a window that is not small always gets
            // the unselected color, even if it is marked selected.
            if (mDataList.get(position).isSmall()) {
                if (mDataList.get(position).isSelected()) {
                    CLog.i(TAG, "the select position:" + position);
                    holder.itemRL.setBackgroundResource(R.color.realplay_select_bg_color);
                } else {
                    holder.itemRL.setBackgroundResource(R.color.realplay_unselect_bg_color);
                }
            } else {
                holder.itemRL.setBackgroundResource(R.color.realplay_unselect_bg_color);
            }
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout itemRL = null;

        public ViewHolder(View view) {
            itemRL = (RelativeLayout) view.findViewById(R.id.single_surface_view);
        }
    }
}

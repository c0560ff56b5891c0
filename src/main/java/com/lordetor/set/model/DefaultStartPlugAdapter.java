/*
 * List adapter that turns PlugInfo entries into rows. Each row shows the plug-in name, an icon
 * decoded from stored bytes, a selected or unselected marker for the default plug-in, and a
 * divider that is hidden on the last row. The list may be null, in which case the adapter reports
 * no rows. updateData swaps in a new list and redraws, and row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.lordetor.set.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.utils.BitmapUtils;

import java.util.List;

public class DefaultStartPlugAdapter extends BaseAdapter {

    private List<PlugInfo> mInstallPlugList = null;
    private LayoutInflater mInflater = null;
    private Context mContext = null;

    public DefaultStartPlugAdapter(Context context, List<PlugInfo> showPluginList) {
        mContext = context;
        mInstallPlugList = showPluginList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mInstallPlugList == null ? 0 : mInstallPlugList.size();
    }

    @Override
    public Object getItem(int i) {
        return mInstallPlugList == null ? null : mInstallPlugList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup viewGroup) {
        final PlugInfo installPlugInfo = mInstallPlugList.get(i);
        ViewHolder viewHolder = null;
        // Inflate the row and look up its children only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.default_start_plug_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is set on every bind, so recycled rows also get the selector background.
        convertView.setBackgroundResource(R.drawable.default_start_item_selector);

        if (installPlugInfo != null) {
            viewHolder.tv.setText(installPlugInfo.getAppName());
            Drawable drawable = BitmapUtils.byte2Drawable(installPlugInfo.getLogoBitmapData());
            viewHolder.icon.setImageDrawable(drawable);

            // The marker follows the isDefaultPlug flag, which
            // DefaultStartPluginModel.updatePlugInfo sets on at most one entry.
            if (installPlugInfo.getIsDefaultPlug()) {
                viewHolder.switchBtn.setBackgroundResource(R.mipmap.default_plug_select_bg);
            } else {
                viewHolder.switchBtn.setBackgroundResource(R.mipmap.default_plug_unselect_bg);
            }

            // Hide the divider only under the last row. For example, with 3 items, position 2
            // hides it while positions 0 and 1 show it. Both branches are needed because a
            // recycled view keeps its old visibility.
            if ((mInstallPlugList.size() - 1) == i) {
                viewHolder.devideLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.devideLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's four child views, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public ViewHolder(View convertView) {
            switchBtn = (ImageView) convertView.findViewById(R.id.default_plug_select_btn);
            tv = (TextView) convertView.findViewById(R.id.default_plug_name_txt);
            icon = (ImageView) convertView.findViewById(R.id.default_start_list_icon);
            devideLine = (View)convertView.findViewById(R.id.default_start_list_devide_line);
        }

        ImageView switchBtn = null;
        TextView tv = null;
        ImageView icon = null;
        View    devideLine = null;
    }

    /**
     * Stores the given list reference itself and asks the list view to rebind every row.
     */
    public void updateData(List<PlugInfo> showPluginList) {
        mInstallPlugList = showPluginList;
        notifyDataSetChanged();
    }
}

/*
 * Model behind the plug list: it builds a ListAdapter over PlugInfo items whose rows report to a
 * PlugCallback, refreshes that data, and starts downloads that report to a DownloaderListener.
 */
package com.lordetor.plugmanager.model.intrf;

import android.content.Context;
import android.widget.ListAdapter;

import com.lordetor.main.model.bean.PlugInfo;

import java.util.List;

public interface IPlugModel {
    public ListAdapter getAdapter(Context activity, List<PlugInfo> list, PlugCallback callback);
    public void updateListData(List<PlugInfo> list);
    public List<PlugInfo> getPlugList();
    public void startDownLoad(String downloadUrl, DownloaderListener listener);
}

/*
 * Loads the installed plug-ins from DbHelper for the default-start list, drops the plug-in manager
 * entry, and keeps the result in mList. updatePlugInfo works on the list from the most recent
 * getShowPluginList call, so a load must come first or the update does nothing.
 */
package com.lordetor.set.model;

import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.set.model.intrf.IDefaultStartPluginModel;

import java.util.List;

public class DefaultStartPluginModel implements IDefaultStartPluginModel {

    private List<PlugInfo> mList;

    @Override
    public List<PlugInfo> getShowPluginList() {
        mList = DbHelper.getInstalledAndPerPlugByPosition();
        if (null == mList) {
            return null;
        }
        //把插件管理器应用去除
        PlugInfo tempInfo = null;
        // If several entries match, only the last one is removed. If none match, remove(null)
        // leaves the list unchanged.
        for (PlugInfo info : mList) {
            if (info.getPackageName().equals("com.plug_manager")) {
                tempInfo = info;
            }
        }
        mList.remove(tempInfo);
        return mList;
    }

    @Override
    public void updatePlugInfo(int position) {
        if (mList == null) {
            return;
        }
        PlugInfo info = null;
        try {
            // Walks every entry, so the entry at position is marked default and all others are
            // cleared; a position outside the range clears them all. Each entry is written back to
            // the database.
            for (int i = 0; i < mList.size(); i++) {
                if (i == position) {
                    info = mList.get(i);
                    info.setIsDefaultPlug(true);
                } else {
                    info = mList.get(i);
                    info.setIsDefaultPlug(false);
                }
                DbHelper.saveOrUpdate(info);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}

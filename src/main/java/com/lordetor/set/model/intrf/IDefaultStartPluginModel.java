/*
 * Model contract for listing start-up plug-ins and marking one of them, by list position, as the
 * default.
 */
package com.lordetor.set.model.intrf;

import com.lordetor.main.model.bean.PlugInfo;

import java.util.List;

public interface IDefaultStartPluginModel {
    public List<PlugInfo> getShowPluginList();
    public void updatePlugInfo(int position);
}

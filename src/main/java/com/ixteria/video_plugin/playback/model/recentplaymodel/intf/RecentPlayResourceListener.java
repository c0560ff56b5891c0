/*
 * Callback for loading a list of RecentPlayDao records: success passes the list, failure passes
 * nothing.
 */
package com.ixteria.video_plugin.playback.model.recentplaymodel.intf;

import com.ixteria.video_plugin.database.RecentPlayDao;

import java.util.List;


public interface RecentPlayResourceListener {
    public void onSuccessResult(List<RecentPlayDao> list);
    public void onFailResult();
}

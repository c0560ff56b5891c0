/*
 * Receives the outcome of loading recent-play records: the list on success, or a bare failure
 * notice.
 */
package com.ixteria.video_plugin.realplay.model.intf;

import com.ixteria.video_plugin.database.RecentPlayDao;

import java.util.List;

public interface IRecentPlayResourceListener {
    void onSuccessResult(List<RecentPlayDao> recentPlayResourceList);

    void onFailResult();
}

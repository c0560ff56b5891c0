/*
 * Single-method callback that hands one RecentPlayDao record to whoever implements it.
 */
package com.ixteria.video_plugin.playback.model.recentplaymodel.intf;

import com.ixteria.video_plugin.database.RecentPlayDao;


public interface RecentPlaybackOnClickListener {
     void OnRecnetPlaybackOnClickListener(RecentPlayDao dao);
}

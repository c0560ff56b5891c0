/*
 * Stores, deletes and lists recently played camera resources through the shared DataBaseHelper.
 * Listing and saving run on a newly created thread pool and return at once; listing reports
 * through the listener set by setRecentPlayResourceListener, which must be set before
 * getAllRecentPlayResource is called or the call only logs an error. Saving removes any stored
 * entry for the same camera and type before inserting the new one.
 */
package com.ixteria.video_plugin.playback.model.recentplaymodel;

import android.content.Context;

import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.playback.model.recentplaymodel.intf.RecentPlayResourceListener;
import com.kilo.ecs.CLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 最近播放的model类，提供了存储、查询和删除功能
 */

public class RecentPlayModel {
    private static final String TAG = "RecentPlayModel";
    private final Context mContext;
    private RecentPlayResourceListener mListener;//最近播放资源监听
    public static final int REALPLAY_TYPE = 0;
    public static final int PLAYBACK_TYPE = 1;

    public RecentPlayModel(Context context) {
        mContext = context;
    }

    /**
     * 获得所有最近播放资源
     */
    public void getAllRecentPlayResource() {
        if (mListener == null) {
            CLog.e(TAG, "getAllRecentPlayResource()::listener is null");
            return;
        }
        // A new cached pool is made on each call, so the listener callbacks run on a worker thread
        // and not on the caller's thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                CLog.d(TAG, "getAllRecentPlayResource()::start");
                // Only entries of PLAYBACK_TYPE are loaded; real-play entries are not listed here.
                List<RecentPlayDao> recentPlayDaoList = DataBaseHelper.getInstance(mContext).findAllRecentPlayData(PLAYBACK_TYPE);
                // A null or empty list both count as failure, so onFailResult is also the result
                // for "no recent items".
                if (recentPlayDaoList == null || recentPlayDaoList.size() <= 0) {
                    CLog.d(TAG, "getAllRecentPlayResource()::fail");
                    mListener.onFailResult();
                } else {
                    CLog.d(TAG, "getAllRecentPlayResource()::success");
                    mListener.onSuccessResult(recentPlayDaoList);
                }
            }
        });
    }

    /**
     * 保存最近播放的资源
     * @param recentPlayDao 最近播放的资源
     */
    public void saveRecentPlayResource(RecentPlayDao recentPlayDao) {
        if (recentPlayDao == null) {
            return;
        }
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);
                // The old entry for this camera and type is removed first, so saving a camera
                // again replaces its entry instead of adding a second one; the delete runs on this
                // same worker thread, before the insert.
                deleteRecentPlayDao(recentPlayDao.getCameraID(), recentPlayDao.getType());
                boolean ret = dbHelper.saveRecentPlayDataToDB(recentPlayDao);
                if (!ret) {
                    CLog.e(TAG, "saveRecentPlayResource():fail");
                } else {
                    CLog.d(TAG, "saveRecentPlayResource():success");
                }
            }
        });
    }

    /**
     * 删除对应类型下的某个资源
     * @param cameraID  摄像机ID
     * @param type  存储类型
     */
    public void deleteRecentPlayDao(String cameraID, int type) {
        // Runs on the caller's thread; only saveRecentPlayResource moves it onto a worker thread.
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);
        //每次删除掉历史中相同的记录
        boolean ret = dbHelper.deleteRecentPlayDatafromDB(type, cameraID);
        if (!ret) {
            CLog.e(TAG, "deleteRecentPlayDao():fail");
        } else {
            CLog.d(TAG, "deleteRecentPlayDao():success");
        }
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setRecentPlayResourceListener(RecentPlayResourceListener listener) {
        mListener = listener;
    }
}

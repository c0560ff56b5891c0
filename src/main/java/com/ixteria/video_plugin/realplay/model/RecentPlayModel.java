/*
 * Reads and writes the recent-play history through the DataBaseHelper singleton. Loading runs on a
 * background thread and reports to the listener set by setRecentPlayResourceListener, which must
 * be set first. Saving also runs in the background and removes the stored record for the same
 * camera and type before inserting. Listener callbacks arrive on the worker thread, not on the
 * caller's.
 */
package com.ixteria.video_plugin.realplay.model;

import android.content.Context;

import com.ixteria.video_plugin.bean.TypeEnum;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.model.intf.IRecentPlayResourceListener;
import com.kilo.ecs.CLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentPlayModel {

	private static final String TAG = "RecentPlayModel";
	
	private Context mContext = null;
	/**
	 * Read when the load task runs, so whichever listener is set at that moment receives the
	 * result.
	 */
	private IRecentPlayResourceListener mListener;
		
	/** 
	  * 功      能: RecentPlayModel
	  * 类      基本路径：RecentPlayModel
	  * 函数入口：RecentPlayModel::RecentPlayModel(Context context)
	  * 参      数: Context context
	  * 返回类型: 
	  * 异      常: 
	  ******************************************************
	 */
	public RecentPlayModel(Context context){
		mContext = context;
	}
	
	/** 
	 * 功      能: getAllRecentPlayResource
	 * 类      基本路径：RecentPlayModel
	 * 函数入口：RecentPlayModel::getAllRecentPlayResource()
	 * 参      数: void
	 * 返回类型: void
	 * 异      常: 
	 ******************************************************
	 */
	public void getAllRecentPlayResource(){
		if (mListener == null){
			CLog.e(TAG,"getAllRecentPlayResource()::listener is null");
			return;
		}
			
		// A new cached pool is created for each call and only held in this local, so every load is
		// submitted to its own pool.
		ExecutorService mExecutorService = Executors.newCachedThreadPool();
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				CLog.d(TAG, "realplay getAllRecentPlayResource()::start");					
				DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);			
				// Only records stored under the REALPLAY type ordinal are loaded.
				List<RecentPlayDao> recentPlayDaoList = dbHelper.findAllRecentPlayData(TypeEnum.REALPLAY.ordinal());
				// Both a null and an empty list go to onFailResult with no data, so the listener
				// receives a list only when at least one record exists.
				if (recentPlayDaoList == null || recentPlayDaoList.size() <= 0){
					CLog.d(TAG, "realplay getAllRecentPlayResource()::fail");
					mListener.onFailResult();						
					return;
				}
				
				CLog.d(TAG, "realplay getAllRecentPlayResource()::success");
				mListener.onSuccessResult(recentPlayDaoList);
			}
		});
	}
	
	/** 
	  * 功      能: saveRecentPlayResource
	  * 类      基本路径：RecentPlayModel
	  * 函数入口：RecentPlayModel::saveRecentPlayResource()
	  * 参      数: RecentPlayDao
	  * 返回类型: void
	  * 异      常: 
	  ******************************************************
	 */
	public void saveRecentPlayResource(final RecentPlayDao recentPlayDao){
			
		if (recentPlayDao == null){
			return;
		}
		
		ExecutorService mExecutorService = Executors.newCachedThreadPool();
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);
				// The old record for this camera ID and type is deleted on the worker thread
				// before the insert, so saving the same camera again replaces its entry instead of
				// adding one beside it.
				deleteRecentPlayDao(recentPlayDao.getCameraID(),recentPlayDao.getType());
							
				boolean ret = false;
				ret = dbHelper.saveRecentPlayDataToDB(recentPlayDao);
				
				if (ret == false) {		
					CLog.e(TAG, "saveRecentPlayResource():fail");
				} else {								
					CLog.d(TAG, "saveRecentPlayResource():success");
				}
			}
		});
	}
	
	  /** 
	  * 功      能: deleteRecentPlayDao
	  * 类      基本路径：RecentPlayModel
	  * 函数入口：RecentPlayModel::deleteRecentPlayDao()
	  * 参      数: String , int
	  * 返回类型: void
	  * 异      常: 
	  ******************************************************
	 */
	public void deleteRecentPlayDao(String cameraID ,int type){
		
		// Runs on the caller's thread, unlike the load and save methods; a failed delete is only
		// logged.
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);	
		
		boolean ret = false;
		
		ret = dbHelper.deleteRecentPlayDatafromDB(type, cameraID);
		if (ret == false) {		
			CLog.e(TAG, "deleteRecentPlayDao():fail");
		} else {								
			CLog.d(TAG, "deleteRecentPlayDao():success");
		}
	}
	
	public void setRecentPlayResourceListener(IRecentPlayResourceListener listener){
		mListener = listener;
	}
}

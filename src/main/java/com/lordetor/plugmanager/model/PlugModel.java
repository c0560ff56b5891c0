/*
 * Supplies the plugin list screen with its adapter, the non-base plugin list from DbHelper, and
 * HTTPS downloads. updateListData only reaches the adapter made by the latest getAdapter call, and
 * does nothing before the first one.
 */
package com.lordetor.plugmanager.model;

import android.content.Context;
import android.widget.ListAdapter;

import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.plugmanager.model.intrf.IPlugModel;
import com.lordetor.plugmanager.model.intrf.PlugCallback;

import java.util.List;

/**
 * 功能表数据处理 对象
 */
public class PlugModel implements IPlugModel{

	private PlugAdapter mPlugAdapter;
	private static final String TAG = "PlugModel";
	private DownLoader mDownLoader = null;
	private Context mContext = null;
	
	public PlugModel(Context context){
		this.mContext = context;
	}
	
	@Override
	public ListAdapter getAdapter(Context context,List<PlugInfo> list,PlugCallback plugCallback) {
		mPlugAdapter = new PlugAdapter(context,list,plugCallback);
		return mPlugAdapter;
	}
	
	@Override
	public List<PlugInfo> getPlugList()
	{
		return DbHelper.getNotBasePlugInfoByPosition();
	}
	
	@Override
	public void startDownLoad(final String url, DownloaderListener listener) {
			final DownLoader downLoader = new DownLoader(url, listener);
			// Each call makes a new DownLoader, overwrites mDownLoader with it and runs
			// downLoadByHttps on ThreadPool. The DownLoader constructor resets the static cancel
			// flag to true.
			mDownLoader = downLoader;
			ThreadPool.execute(new Runnable() {
		         @Override
			      public void run() {
		        	 downLoader.downLoadByHttps();
		         }
	        });
	}
	
	@Override
	public void updateListData(List<PlugInfo> list) {
		if( mPlugAdapter != null){
			mPlugAdapter.updateData(list);
		}
	}

}

/*
 * Contract for a model that fetches the plugin list from an api, builds an Adapter from it,
 * returns items by index, sends keep-alive calls, runs downloads reported through a
 * DownloaderListener, tracks message counts and unregisters its message receiver.
 */
package com.lordetor.main.model.intrf;

import android.widget.Adapter;

import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;

import java.util.List;

public interface IMainModel {
	
	void getPlugInfoList(String api);
	
	Adapter getPlugListAdapter(List<PlugInfo> plugInfoList, boolean isOwnActiviey);
	
	List<PlugInfo> getCurrentList();
	
	PlugInfo getSelectPlugInfo(int index);
	
	void keepLive(String api, String key);
	
	void startDownLoad(String key, DownloaderListener onDownLoadListener);
	 
	boolean isShowPlugManagerNew(List<PlugInfo> plugInfoList);
	
	void addMsgNum();
	
	void updateMsgNum(long msgNum);
	
	void updateAdapterData(int from, int to);
	
	void unRegistMessageReceiver();
}

/*
 * Maps a server result into a plugin list plus one AppInfo; both start as empty objects, so the
 * getters return non-null unless a setter receives null.
 */
package com.lordetor.main.model.bean;

import com.lordetor.base.BaseResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义此类用于对服务器返回的结果做映射。
 */
public class PlugListResultInfo extends BaseResultInfo {

	private List<PlugInfo> PlugList = new ArrayList<PlugInfo>();
	private AppInfo AppInfo = new AppInfo();
	
	public List<PlugInfo> getPlugList() {
		return PlugList;
	}

	public void setPlugList(List<PlugInfo> plugList) {
		PlugList = plugList;
	}

	public AppInfo getAppInfo() {
		return AppInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		AppInfo = appInfo;
	}
		
}

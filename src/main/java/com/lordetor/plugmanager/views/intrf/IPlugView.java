/*
 * Callbacks for a plug-in download view: start with a PlugInfo, show progress, close the dialog,
 * refresh, report failure.
 */
package com.lordetor.plugmanager.views.intrf;

import com.lordetor.main.model.bean.PlugInfo;

/** 插件安装和进度接口
 * @Title: IPlugView.java
 */
public interface IPlugView {
	void readyDownLoad(PlugInfo packageItem);
	void updateProgressBar(int progress);
	void dimisDialog();
	void updateListView();
	void downLoadException(String packageName);	
}

package com.lordetor.set.views.intrf;

/**
 * @ClassName: IDefaultStartPluginView
 * @Description: 默认启动插件的view
 */
public interface IDefaultStartPluginView {

	/**
	 * 加载本地的管理类信息
	 */
	public void loadLocalData();
}

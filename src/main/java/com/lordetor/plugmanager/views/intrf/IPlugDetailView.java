package com.lordetor.plugmanager.views.intrf;

/** 插件详情界面接口
 * @Title: IPlugDetailView.java
 */
public interface IPlugDetailView {
	void updatePlugLogoImg(String plugLogo);//更新logo图标
	void updatePlugName(String plugName);//更新模块名称
	void updatePlugVersion(String version);//当前模块版本
	void updateIntraduceTxtView(String intraduce);//更新简介
	/**
	 * This pair shows and hides the layout that updateTitleTxtView and updateUpdateTxtView fill.
	 */
	void showUpdateContentLayout();//显示版本内容
	void updateTitleTxtView(String title);//显示标题
	void updateUpdateTxtView(String updateViews);//显示内容
	void hideUpdateContentLayout();//隐藏版本内容
	void showInstallInfoViews();//显示安装信息
	void showUpdateInfoViews();//显示更新信息
	void showOpenViews();//显示打开界面
    void dimisDialog();//隐藏dialog
    
    /**
     * Download flow: open the box, feed updateProgressBar, then close it with dimisDialog.
     */
    void popDownLoadDialog();//显示下载框
    void updateProgressBar(int progress);//更新进度条
    void showInstallFail();//显示失败,用于更新插件
    void showInstallSuccessViews();//显示成功 用于更新插件
    void downLoadException();//错误提示  
    void hideDeleteDialog();//隐藏卸载对话框
    
}

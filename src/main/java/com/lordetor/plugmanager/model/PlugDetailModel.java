/*
 * Holds the PlugInfo shown on a plugin detail page and turns it into display strings. While no
 * PlugInfo is set, the getters return "", null or false. startDownLoad runs an HTTPS download of
 * the given URL through ThreadPool.
 */
package com.lordetor.plugmanager.model;

import android.content.Context;

import com.lordetor.R;
import com.lordetor.base.ThreadPool;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.plugmanager.model.intrf.IPlugDetailModel;
import com.lordetor.utils.DateUtils;

/**
 * 功能表详情页数据处理 对象
 */
public class PlugDetailModel implements IPlugDetailModel{
	private PlugInfo mPlugInfo;
	private DownLoader mDownLoader = null;
	private Context mContext = null;
	
	public PlugDetailModel(Context context){
		this.mContext = context;
	}

	@Override
	public PlugInfo setPlugInfo(PlugInfo plugInfo) {
		this.mPlugInfo = plugInfo;
		return mPlugInfo;
	}

	@Override
	public PlugInfo getPlugInfo() {
		return mPlugInfo;
	}

	@Override
	public String getUpdateInfo() {
		return mPlugInfo == null ? "" : mPlugInfo.getUpdateInfo();
	}

	@Override
	public String getIntroduceInfo() {
		return mPlugInfo == null ? "" : mPlugInfo.getAppDesrc();
	}

	@Override
	public String getVersionInfo() {
		 // Joins the version label, the size and the publish date with "·", using the same
		 // conversions as PlugAdapter, e.g. a size of "1572864" appears as "1.5MB".
		 return mPlugInfo == null ? "" : mContext.getResources().getString(R.string.plug_version)  +  mPlugInfo.getAppVersionName()  + "·" + getSize(mPlugInfo.getAppSize()) + "·" + getPublishStr(mPlugInfo.getPublishTime());
	}
	
	private String getSize(String size){
		float tem = 0;
		try {
			tem = Integer.parseInt(size) / (1024f * 1024f);
			tem = Math.round(tem * 100) / 100f;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return tem  + "MB";
	}
	
	private String getPublishStr(String timeStr){
		long time = 0;
		try {
			time = Integer.parseInt(timeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return DateUtils.getSpecialDate2("" + (time*1000) );
	}

	@Override
	public String getPlugName() {
		return mPlugInfo == null ? "" : mPlugInfo.getAppName();
	}

	@Override
	public byte[] getLogoByte() {
		return mPlugInfo == null ? null : mPlugInfo.getLogoBitmapData();
	}
	
	@Override
	public void startDownLoad(final String url,DownloaderListener listener) {
		// The DownLoader constructor resets the static continue flag, so starting here also undoes
		// an earlier setIsContinue(false). Listener callbacks arrive on the thread that ThreadPool
		// runs the task on.
		final DownLoader downLoader = new DownLoader(url, listener);
		mDownLoader = downLoader;
		ThreadPool.execute(new Runnable() {
		         @Override
			      public void run() {
		        	 downLoader.downLoadByHttps();
		         }
		});
	}
	
	
	@Override
	public String getLogoUrl() {
		return mPlugInfo == null ? "" : mPlugInfo.getIconUrl();
	}

	@Override
	public String getPackageName() {
		return mPlugInfo == null ? "" : mPlugInfo.getPackageName();
	}

	@Override
	public boolean getIsHaveNewVersion() {
		return mPlugInfo == null ? false : mPlugInfo.getIsHaveNewVersion();
	}

	@Override
	public boolean getIsHaveInstalled() {
		return mPlugInfo == null ? false : mPlugInfo.getIsHaveInstalled();
	}

}

/*
 * Carries the details of one app release as eleven String properties, each with a plain getter and
 * setter that store and return the value unchanged, with no checking or conversion;
 * PlugListResultInfo keeps one of these next to its plugin list.
 */
package com.lordetor.main.model.bean;

public class AppInfo {

	private String AppDesrc;

	private String AppName;

	private String AppSize;

	/**
	 * Kept as text like every field here, so a caller comparing versions must parse it first;
	 * compared as strings, "10" sorts before "9".
	 */
	private String AppVersionCode;

	private String AppVersionName;

	private String DownLoadUrl;

	private String IconUrl;

	/**
	 * Stored exactly as set; nothing in this class computes it or checks it against any file.
	 */
	private String MD5String;

	private String PackageName;

	private String PublishTime;

	private String UpdateInfo;

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getDownLoadUrl() {
		return DownLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		DownLoadUrl = downLoadUrl;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getAppVersionCode() {
		return AppVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		AppVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return AppVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		AppVersionName = appVersionName;
	}

	public String getAppDesrc() {
		return AppDesrc;
	}

	public void setAppDesrc(String appDesrc) {
		AppDesrc = appDesrc;
	}

	public String getAppSize() {
		return AppSize;
	}

	public void setAppSize(String appSize) {
		AppSize = appSize;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getUpdateInfo() {
		return UpdateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		UpdateInfo = updateInfo;
	}

	public String getMD5String() {
		return MD5String;
	}

	public void setMD5String(String mD5String) {
		MD5String = mD5String;
	}

}

/*
 * Describes one plugin both as a database row mapped by xUtils annotations and as a Serializable
 * object, so the same instance can be stored, read back and passed whole. The ten text fields
 * share AppInfo's names, and the remaining fields hold a message count, icon bytes, a list
 * position and four state flags. Every field has a plain getter and setter, and the boolean
 * getters use a getIs prefix. No method validates or derives anything, so keeping the flags
 * consistent with each other is up to callers.
 */
package com.lordetor.main.model.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PlugInfo", onCreated = "CREATE UNIQUE INDEX index_name ON PlugInfo(PackageName,IconUrl,DownLoadUrl,AppName,AppVersionCode,AppVersionName,AppDesrc,AppSize,PublishTime,UpdateInfo,MsgNum,logoBitmapData,PositionIndex,IsHaveInstalled,IsHaveNewVersion,IsDefaultPlug,IsHavePermission)")
public class PlugInfo implements Serializable {

	/**
	 * Id column and marked UNIQUE, so each package name maps to at most one stored row.
	 */
	@Column(name = "PackageName", isId = true, property = "UNIQUE")
	private String PackageName; // 插件名

	@Column(name = "IconUrl")
	private String IconUrl; // 图片url

	@Column(name = "DownLoadUrl")
	private String DownLoadUrl; // 下载url

	@Column(name = "AppName")
	private String AppName; // 插件显示名

	@Column(name = "AppVersionCode")
	private String AppVersionCode; // 新的版本号

	@Column(name = "AppVersionName")
	private String AppVersionName; // 新的版本名称

	@Column(name = "AppDesrc")
	private String AppDesrc; // 插件描述

	@Column(name = "AppSize")
	private String AppSize; // 插件文件大小

	@Column(name = "PublishTime")
	private String PublishTime; // 插件发布时间

	@Column(name = "UpdateInfo")
	private String UpdateInfo; // 更新日志

	@Column(name = "MsgNum")
	private long MsgNum;

	/**
	 * Starts as null rather than an empty array; the column name begins in lower case while the
	 * field begins in upper case, so the mapping depends on the annotation name.
	 */
	@Column(name = "logoBitmapData")
	private byte[] LogoBitmapData = null; // 图标位图数据

	/**
	 * Plain int that stays 0 until set; this class does not keep positions unique across plugins.
	 */
	@Column(name = "PositionIndex")
	private int PositionIndex;

	@Column(name = "IsHaveInstalled")
	private boolean IsHaveInstalled;

	@Column(name = "IsHaveNewVersion")
	private boolean IsHaveNewVersion;

	@Column(name = "IsDefaultPlug")
	private boolean IsDefaultPlug;

	@Column(name = "IsHavePermission")
	private boolean IsHavePermission;
	
	/**
	 * Builds the text from the getters; the byte array is concatenated directly, so it prints as
	 * an array type and identity hash rather than its bytes, or as null when unset.
	 */
	@Override
	public String toString() {
		return "PlugInfo {," 
				+ "PackageName=" + getPackageName()
				+ ",IconUrl=" + getIconUrl()
				+ ",DownLoadUrl=" + getDownLoadUrl()
				+ ",AppName=" + getAppName()
				+ ",AppVersionCode=" + getAppVersionCode()
				+ ",AppVersionName=" + getAppVersionName()
				+ ",AppDesrc=" + getAppDesrc()
				+ ",AppSize=" + getAppSize()
				+ ",PublishTime=" + getPublishTime()
				+ ",UpdateInfo=" + getUpdateInfo()
				+ ",MsgNum=" + getMsgNum()
				+ ",LogoBitmapData=" + getLogoBitmapData()
				+ ",PositionIndex" + getPositionIndex()
				+ ",IsHaveInstalled=" + getIsHaveInstalled()
				+ ",IsHaveNewVersion=" + getIsHaveNewVersion()
				+ ",IsDefaultPlug=" + getIsDefaultPlug()
				+ ",IsHavePermission=" + getIsHavePermission()
				+ "}";
	}
	
	public boolean getIsHavePermission() {
		return IsHavePermission;
	}
	
	public void setIsHavePermission(boolean isPermission) {
		this.IsHavePermission = isPermission;
	}

	public boolean getIsDefaultPlug() {
		return IsDefaultPlug;
	}

	public void setIsDefaultPlug(boolean isDefaultPlug) {
		this.IsDefaultPlug = isDefaultPlug;
	}
	
	public boolean getIsHaveInstalled() {
		return IsHaveInstalled;
	}
	
	public void setIsHaveInstalled(boolean isInstalled) {
		this.IsHaveInstalled = isInstalled;
	}
	
	public boolean getIsHaveNewVersion() {
		return IsHaveNewVersion;
	}

	public void setIsHaveNewVersion(boolean isNewVersion) {
		this.IsHaveNewVersion = isNewVersion;
	}

	public int getPositionIndex() {
		return PositionIndex;
	}

	public void setPositionIndex(int index) {
		this.PositionIndex = index;
	}

	public void setLogoBitmapData(byte[] logoBitmapData) {
		this.LogoBitmapData = logoBitmapData;
	}

	public byte[] getLogoBitmapData() {
		return LogoBitmapData;
	}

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

	public long getMsgNum() {
		return MsgNum;
	}

	public void setMsgNum(long msgNum) {
		this.MsgNum = msgNum;
	}
}

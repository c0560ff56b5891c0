/*
 * Model behind the plug detail screen: it holds one PlugInfo set through setPlugInfo, exposes its
 * display fields and install flags, and starts downloads that report to a DownloaderListener.
 */
package com.lordetor.plugmanager.model.intrf;

import com.lordetor.main.model.bean.PlugInfo;

public interface IPlugDetailModel{
    public String getLogoUrl();
    public byte[] getLogoByte();
    public String getVersionInfo();
    public String getIntroduceInfo();
    public String getUpdateInfo();
    public String getPlugName();
    public boolean getIsHaveInstalled();
    public boolean getIsHaveNewVersion();
    public void startDownLoad(String downloadUrl, DownloaderListener listener);

    public PlugInfo setPlugInfo(PlugInfo plugInfo);
    public PlugInfo getPlugInfo();

    public String getPackageName();
}

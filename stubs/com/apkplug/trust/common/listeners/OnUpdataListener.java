/* Stand-in for apkplug trust's update listener. */
package com.apkplug.trust.common.listeners;

import com.apkplug.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

public interface OnUpdataListener {
    void onDownloadProgress(String plugId, String version, long haveDownload, long totalBytes, PlugInfo plugInfo);

    void onDownloadFailure(String exception);

    void onUpdataSuccess(Bundle bundle, PlugInfo plugInfo);

    void onUpdataFailuer(int errorCode, PlugInfo plugInfo, String error);
}

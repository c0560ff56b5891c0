/* Stand-in for apkplug trust's install listener. */
package com.apkplug.trust.common.listeners;

import com.apkplug.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

public interface OnInstallListener {
    void onDownloadProgress(String plugId, String version, long haveDownload, long totalBytes, PlugInfo plugInfo);

    void onDownloadFailure(String exception);

    void onInstallSuccess(Bundle bundle, PlugInfo plugInfo);

    void onInstallFailuer(int errorCode, PlugInfo plugInfo, String error);
}

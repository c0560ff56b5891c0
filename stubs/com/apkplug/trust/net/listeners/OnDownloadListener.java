/* Stand-in for apkplug trust's download listener (progress, finished file, failure). */
package com.apkplug.trust.net.listeners;

import com.apkplug.trust.data.PlugDownloadState;

public interface OnDownloadListener {
    void onProgress(PlugDownloadState state, long haveDownload);

    void onSuccess(PlugDownloadState state, String filePath);

    void onFailure(String url, String error);
}

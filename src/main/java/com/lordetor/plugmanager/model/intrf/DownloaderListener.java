/*
 * Receives a download's start, progress, saved file path or failure.
 */
package com.lordetor.plugmanager.model.intrf;

public interface DownloaderListener {
    public void onStart();

    public void onProgress(int progress);

    public void onFinished(String filePath);

    public void onException(Exception ex);
}

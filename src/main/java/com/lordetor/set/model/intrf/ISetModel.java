/*
 * Model contract for starting a download from a URL that reports through a DownloaderListener.
 */
package com.lordetor.set.model.intrf;

import com.lordetor.plugmanager.model.intrf.DownloaderListener;

public interface ISetModel {
    public void startDownLoad(String url, DownloaderListener listener);
}

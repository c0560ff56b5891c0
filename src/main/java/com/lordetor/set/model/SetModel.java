/*
 * Builds a DownLoader for the URL and runs its HTTPS download on the shared ThreadPool, off the
 * caller's thread. Results reach the caller only through the listener handed to DownLoader.
 */
package com.lordetor.set.model;

import com.lordetor.base.ThreadPool;
import com.lordetor.plugmanager.model.DownLoader;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.set.model.intrf.ISetModel;

public class SetModel implements ISetModel {

    @Override
    public void startDownLoad(String url, final DownloaderListener listener) {
        final DownLoader downLoader = new DownLoader(url, listener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downLoader.downLoadByHttps();
            }
        });
    }
}

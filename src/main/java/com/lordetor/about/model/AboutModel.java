/*
 * Starts an update download without blocking the caller: it wraps the URL and listener in a
 * DownLoader and runs its HTTPS download on the shared ThreadPool.
 */
package com.lordetor.about.model;

import com.lordetor.base.ThreadPool;
import com.lordetor.plugmanager.model.DownLoader;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.set.model.intrf.ISetModel;

public class AboutModel implements ISetModel{

    @Override
    public void startDownLoad(String url,DownloaderListener downloaderListener) {
        // Declared final so the anonymous Runnable below can capture it.
        final DownLoader downLoader = new DownLoader(url, downloaderListener);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downLoader.downLoadByHttps();
            }
        });
    }
}

/*
 * Stand-in for apkplug's trust PlugManager: the plug-in framework's context and the address of the
 * plug-in cloud it talks to (here the stand-in platform server, "host:port").
 */
package com.apkplug.trust;

import android.content.Context;

import org.apkplug.app.FrameworkFactory;
import org.osgi.framework.BundleContext;

public class PlugManager {
    private static final PlugManager INSTANCE = new PlugManager();
    private Context context;
    private String cloud;

    public static PlugManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String cloudAddress) {
        this.context = context.getApplicationContext();
        this.cloud = cloudAddress;
    }

    public BundleContext getBundleContext() {
        return FrameworkFactory.getInstance().start(null, context).getSystemBundleContext();
    }

    /** Where downloaded plug-in files go (the app's cache). */
    public java.io.File getDownloadDir() {
        java.io.File dir = new java.io.File(context.getCacheDir(), "apkplug");
        dir.mkdirs();
        return dir;
    }

    public String getCloudAddress() {
        return cloud;
    }
}

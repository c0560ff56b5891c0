/* Stand-in for apkplug's FrameworkFactory: starts (once per app data folder) the plug-in framework. */
package org.apkplug.app;

import android.content.Context;

public class FrameworkFactory {
    private static final FrameworkFactory INSTANCE = new FrameworkFactory();
    private FrameworkInstance framework;

    public static FrameworkFactory getInstance() {
        return INSTANCE;
    }

    /** options stands for apkplug's start-up options and is not used. */
    public synchronized FrameworkInstance start(Object options, Context context) {
        if (framework == null || !framework.isFor(context)) {
            framework = new FrameworkInstance(context.getApplicationContext());
        }
        return framework;
    }

    /** The running framework whose system context this is, or null. */
    synchronized FrameworkInstance frameworkOf(org.osgi.framework.BundleContext context) {
        return framework != null && framework.getSystemBundleContext() == context ? framework : null;
    }
}

/* Stand-in for apkplug's OSGIServiceAgent: looks up a framework service by its type. */
package org.apkplug.Bundle;

import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.BundleContext;

public class OSGIServiceAgent<T> {
    private final BundleContext context;
    private final Class<T> type;

    public OSGIServiceAgent(BundleContext context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    /** The service of this type the framework offers, or null. */
    public T getService() {
        return FrameworkInstance.service(context, type);
    }
}

/* Stand-in for apkplug's OSGi BundleContext: the installed bundles and the system bundle. */
package org.osgi.framework;

public interface BundleContext {
    Bundle[] getBundles();

    /** The bundle of this context (the system bundle for the framework's context). */
    Bundle getBundle();
}

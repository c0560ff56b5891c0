/* Stand-in for apkplug's OSGi BundleException. */
package org.osgi.framework;

public class BundleException extends Exception {
    public BundleException(String message) {
        super(message);
    }
}

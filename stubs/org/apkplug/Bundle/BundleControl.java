/* Stand-in for apkplug's BundleControl service: installs a bundle file into the framework. */
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public interface BundleControl {
    /** Installs the bundle file at path; startLevel and the three flags are accepted and unused. */
    void install(BundleContext context, String path, installCallback callback, int startLevel,
            boolean autoStart, boolean checkSignature, boolean replace);
}

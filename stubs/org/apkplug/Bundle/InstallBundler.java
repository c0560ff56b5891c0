/* Stand-in for apkplug's InstallBundler: installs a bundle shipped in the app's assets. */
package org.apkplug.Bundle;

import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.BundleContext;

import java.util.Map;

public class InstallBundler {
    private final BundleContext context;

    public InstallBundler(BundleContext context) {
        this.context = context;
    }

    /** Copies assets/assetsName out as name and installs it; a bundle installed so before gives 9. */
    public void installForAssets(String assetsName, String name, Map<String, String> installInfo,
            installCallback callback) {
        FrameworkInstance.installAsset(context, assetsName, name, callback);
    }
}

/*
 * Stand-in for apkplug's install callback. Codes: 5 installed, 7 updated an older version;
 * 0 no symbolic name (or no readable bundle), 1 a newer version is installed, 2 version format
 * wrong, 3 same version installed, 8 more than 20 plug-ins, 9 already installed from assets.
 */
package org.apkplug.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {
    void callback(int code, Bundle bundle);
}

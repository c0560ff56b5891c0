/* Stand-in for apkplug trust's install properties (none are used; the install info is empty). */
package com.apkplug.trust.common.data;

import java.util.HashMap;
import java.util.Map;

public class InstallProperties {
    public Map<String, String> toInstallInfo() {
        return new HashMap<>();
    }
}

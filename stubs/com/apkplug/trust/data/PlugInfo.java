/* Stand-in for apkplug trust's PlugInfo: a plug-in id and version offered by the cloud. */
package com.apkplug.trust.data;

public class PlugInfo {
    private final String plugId;
    private final String version;

    public PlugInfo(String plugId, String version) {
        this.plugId = plugId;
        this.version = version;
    }

    public String getPlug_id() {
        return plugId;
    }

    public String getVersion() {
        return version;
    }
}

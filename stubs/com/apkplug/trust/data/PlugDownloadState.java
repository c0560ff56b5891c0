/* Stand-in for apkplug trust's download state of one plug-in file (by its URL). */
package com.apkplug.trust.data;

public class PlugDownloadState {
    private final String url, plugId, version, md5;
    private final long totalByte;

    public PlugDownloadState(String url, String plugId, String version, String md5, long totalByte) {
        this.url = url;
        this.plugId = plugId;
        this.version = version;
        this.md5 = md5;
        this.totalByte = totalByte;
    }

    public String getUrl() {
        return url;
    }

    public String getPulgId() {
        return plugId;
    }

    public String getVersion() {
        return version;
    }

    /** The MD5 of the bytes received so far (of the whole file once finished). */
    public String getMd5() {
        return md5;
    }

    public long getTotalByte() {
        return totalByte;
    }
}

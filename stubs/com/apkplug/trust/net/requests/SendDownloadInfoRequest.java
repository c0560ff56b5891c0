/* Stand-in for apkplug trust's download report sent back to the cloud. */
package com.apkplug.trust.net.requests;

public class SendDownloadInfoRequest {
    final String plugId, version, status;
    String errorCode, md5, priorVersion;
    long fileSize;

    public SendDownloadInfoRequest(String plugId, String version, String status) {
        this.plugId = plugId;
        this.version = version;
        this.status = status;
    }

    public void setError_code(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFile_size(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setPrior_version(String priorVersion) {
        this.priorVersion = priorVersion;
    }

    /** The report as form fields. */
    public String toForm() {
        StringBuilder b = new StringBuilder();
        String[][] f = {{"plug_id", plugId}, {"version", version}, {"status", status}, {"error_code", errorCode},
                {"md5", md5}, {"file_size", String.valueOf(fileSize)}, {"prior_version", priorVersion}};
        for (String[] kv : f) {
            if (kv[1] != null) {
                b.append(b.length() == 0 ? "" : "&").append(kv[0]).append('=')
                        .append(java.net.URLEncoder.encode(kv[1], java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return b.toString();
    }
}

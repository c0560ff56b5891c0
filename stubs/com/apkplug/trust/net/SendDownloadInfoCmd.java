/* Stand-in for apkplug trust's download report: posts it to the cloud; the answer is not used. */
package com.apkplug.trust.net;

import com.apkplug.trust.net.requests.SendDownloadInfoRequest;

public class SendDownloadInfoCmd {
    public void sendDownladInfo(SendDownloadInfoRequest request) {
        new Thread(() -> {
            try {
                Cloud.text(Cloud.url("/trust/downloadInfo"), request.toForm());
            } catch (Exception ignored) {
                // a lost report changes nothing on the device
            }
        }, "trust-report").start();
    }
}

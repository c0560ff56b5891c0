/* Stand-in for apkplug trust's plug-in download from the cloud into the app's cache folder. */
package com.apkplug.trust.net;

import com.apkplug.trust.PlugManager;
import com.apkplug.trust.data.PlugDownloadState;
import com.apkplug.trust.data.PlugInfo;
import com.apkplug.trust.net.listeners.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DownloadPlugCmd {
    public void downloadPlug(PlugInfo plugInfo, OnDownloadListener listener) {
        String url = Cloud.url("/trust/download?plug_id=" + URLEncoder.encode(plugInfo.getPlug_id(),
                StandardCharsets.UTF_8) + "&version=" + URLEncoder.encode(plugInfo.getVersion(), StandardCharsets.UTF_8));
        new Thread(() -> {
            try {
                HttpURLConnection c = Cloud.open(url, null);
                long total = c.getContentLengthLong(), have = 0;
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                File dir = PlugManager.getInstance().getDownloadDir();
                File file = new File(dir, plugInfo.getPlug_id() + "-" + plugInfo.getVersion() + ".jar");
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        md5.update(buf, 0, n);
                        have += n;
                        listener.onProgress(state(url, plugInfo, md5, total), have);
                    }
                } finally {
                    c.disconnect();
                }
                listener.onSuccess(state(url, plugInfo, md5, have), file.getPath());
            } catch (Exception e) {
                listener.onFailure(url, String.valueOf(e));
            }
        }, "trust-download").start();
    }

    private static PlugDownloadState state(String url, PlugInfo p, MessageDigest md5, long total) throws Exception {
        String hex = String.format("%032x", new BigInteger(1, ((MessageDigest) md5.clone()).digest()));
        return new PlugDownloadState(url, p.getPlug_id(), p.getVersion(), hex, total);
    }
}

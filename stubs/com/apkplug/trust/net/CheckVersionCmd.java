/* Stand-in for apkplug trust's version check: asks the cloud for the latest version of a plug-in. */
package com.apkplug.trust.net;

import com.apkplug.trust.data.PlugInfo;
import com.apkplug.trust.net.listeners.OnCheckVersionListener;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CheckVersionCmd {
    public void checkVersion(String plugId, OnCheckVersionListener listener) {
        new Thread(() -> {
            List<PlugInfo> found = new ArrayList<>();
            try {
                JSONArray a = new JSONArray(Cloud.text(Cloud.url("/trust/checkVersion?plug_id="
                        + URLEncoder.encode(String.valueOf(plugId), StandardCharsets.UTF_8)), null));
                for (int i = 0; i < a.length(); i++) {
                    found.add(new PlugInfo(a.getJSONObject(i).getString("plug_id"),
                            a.getJSONObject(i).getString("version")));
                }
            } catch (Exception e) {
                listener.onFailure(String.valueOf(e));
                return;
            }
            listener.onSuccess(found);
        }, "trust-check").start();
    }
}

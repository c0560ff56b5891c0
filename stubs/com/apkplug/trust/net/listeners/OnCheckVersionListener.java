/* Stand-in for apkplug trust's version-check listener. */
package com.apkplug.trust.net.listeners;

import com.apkplug.trust.data.PlugInfo;

import java.util.List;

public interface OnCheckVersionListener {
    void onFailure(String msg);

    void onSuccess(List<PlugInfo> plugInfos);
}

/*
 * Handles the server's answer to a version check for one installed bundle. A failed check is
 * reported as code 1. An empty result is reported as 11. If the first returned version is not
 * newer than the bundle's, it is reported as 12. Otherwise the helper installs the new version,
 * and UpdateInstallListener turns the install callbacks into update callbacks.
 */
package org.synebex.install;

import android.content.Context;

import com.apkplug.trust.common.data.InstallProperties;
import com.apkplug.trust.common.listeners.OnUpdataListener;
import com.apkplug.trust.data.PlugInfo;
import com.apkplug.trust.net.listeners.OnCheckVersionListener;

import java.util.List;

import org.osgi.framework.Bundle;

class UpdateCheckListener implements OnCheckVersionListener {
	final OnUpdataListener listener;
	final Bundle bundle;
	final Context context;
	final InstallProperties properties;

	UpdateCheckListener(PlugUpdater owner, OnUpdataListener updataListener,
			Bundle b, Context context, InstallProperties properties) {
		this.listener = updataListener;
		this.bundle = b;
		this.context = context;
		this.properties = properties;
		this.owner = owner;
	}

	final PlugUpdater owner;

	@Override
	public void onFailure(String msg) {
		this.listener.onUpdataFailuer(1, null,
				"check version info fail");
	}

	@Override
	public void onSuccess(List<PlugInfo> plugInfos) {
		// Only the first PlugInfo in the list is considered.
		if (plugInfos.size() > 0) {
			try {
				if (!this.owner.isNewerVersion(plugInfos.get(0)
						.getVersion(), this.bundle.getVersion())) {
					this.listener.onUpdataFailuer(12,
							plugInfos.get(0),
							"version is up-to-date");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.owner.installHelper.installPlug(this.context,
					plugInfos.get(0), this.properties,
					new UpdateInstallListener(this));
		} else {
			this.listener.onUpdataFailuer(11, null,
					"newer version no fond");
		}
	}
}

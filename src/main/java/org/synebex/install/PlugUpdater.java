package org.synebex.install;

import android.content.Context;

import com.apkplug.trust.common.data.InstallProperties;
import com.apkplug.trust.common.listeners.OnUpdataListener;
import com.apkplug.trust.net.CheckVersionCmd;

import org.osgi.framework.Bundle;

/**
 * Updates an installed plug: asks the cloud for the latest version of the bundle's plug_id and,
 * when it is newer, downloads and installs it through InstallHelper.
 */
public class PlugUpdater {
	final InstallHelper installHelper = new InstallHelper();

	public void updatePlug(Context context, Bundle bundle,
			InstallProperties properties, OnUpdataListener listener) {
		new CheckVersionCmd().checkVersion(
				(String) bundle.getHeaders().get("plug_id"),
				new UpdateCheckListener(this, listener, bundle, context,
						properties));
	}

	/**
	 * Compares dotted numbers part by part ("1.10" is newer than "1.9"); a part that is not a
	 * number throws NumberFormatException.
	 */
	boolean isNewerVersion(String serverVersion, String localVersion) {
		String[] s = serverVersion.split("\\.");
		String[] l = localVersion.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			long a = i < s.length ? Long.parseLong(s[i]) : 0;
			long b = i < l.length ? Long.parseLong(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}

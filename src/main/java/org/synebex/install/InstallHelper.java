/*
 * Installs plugs either by downloading them or from bundled assets, and reports results through
 * OnInstallListener callbacks. installPlug first scans the running framework's bundles. If one
 * already has the requested plug id and version, it reports success at once. Otherwise it starts a
 * download, and the download callback is given the version currently installed. mapErrorCode and
 * describeError turn framework result codes into the code and message that the callback classes
 * pass to listeners. getInstalledVersions builds a map from plug id to installed version.
 */
package org.synebex.install;

import android.content.Context;

import com.apkplug.trust.PlugManager;
import com.apkplug.trust.common.data.InstallProperties;
import com.apkplug.trust.common.listeners.OnInstallListener;
import com.apkplug.trust.data.PlugInfo;
import com.apkplug.trust.net.DownloadPlugCmd;

import java.util.HashMap;
import java.util.Map;

import org.apkplug.Bundle.InstallBundler;
import org.apkplug.app.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class InstallHelper {
	private static final String PLUG_ID = "plug_id";

	/**
	 * Codes 0–3, 8 and 9 are returned unchanged, and every other code becomes 10, so 4 maps to 10.
	 * The callbacks shown call this only for codes other than 5 and 7.
	 */
	final int mapErrorCode(int code) {
		switch (code) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 8:
			return 8;
		case 9:
			return 9;
		default:
			return 10;
		}
	}

	/**
	 * The codes that have a message here are exactly those mapErrorCode keeps. Every other code
	 * keeps "unknow error", matching the 10 it maps to.
	 */
	String describeError(int code) {
		String errorMsg = "unknow error";
		switch (code) {
		case 0:
			errorMsg = "no symbolic name";
			break;
		case 1:
			errorMsg = "already installed last version";
			break;
		case 2:
			errorMsg = "version format wrong";
			break;
		case 3:
			errorMsg = "can not install same version";
			break;
		case 8:
			errorMsg = "plugs in one app should no more then 20";
			break;
		case 9:
			errorMsg = "already install from assets";
			break;
		default:
			break;
		}
		return errorMsg;
	}

	public void installPlug(Context context, PlugInfo plugInfo,
			InstallProperties properties, OnInstallListener onInstallListener) {
		// This stays null unless a bundle with the same plug id but a different version is found.
		// If several such bundles match, the last one scanned wins. The value is passed on as the
		// prior version.
		String versionName = null;
		try {
			// An exception anywhere in the scan is only printed, and the method goes on to
			// download.
			BundleContext bundleContext = FrameworkFactory.getInstance()
					.start(null, context).getSystemBundleContext();
			Bundle[] bs = bundleContext.getBundles();
			for (int i = 0; i < bs.length; i++) {
				String version = bs[i].getVersion();
				String plugId = bs[i].getHeaders().get(PLUG_ID);
				PlugLog.log("plugId:" + plugId);
				PlugLog.log("version:" + version);
				// Bundles without a plug_id header or a version cannot match and are skipped.
				if (plugId != null && version != null) {
					if (plugId.equals(plugInfo.getPlug_id())) {
						if (version.equals(plugInfo.getVersion())) {
							// An exact id and version match reports the existing bundle as
							// installed and returns without downloading.
							onInstallListener.onInstallSuccess(bs[i],
									plugInfo);
							return;
						} else {
							versionName = version;
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached when no bundle matched exactly, including when the scan threw.
		DownloadPlugCmd cmd = new DownloadPlugCmd();
		cmd.downloadPlug(
				plugInfo,
				new PlugDownloadCallback(this, properties,
						onInstallListener, plugInfo, versionName));
	}

	public void installPlugDefault(Context context, PlugInfo plugInfo,
			OnInstallListener onInstallListener) {
		installPlug(context, plugInfo, new InstallProperties(),
				onInstallListener);
	}

	public void installFromAssets(Context context, String assetsName,
			String name, InstallProperties properties,
			OnInstallListener onInstallListener) {

		try {
			BundleContext bundleContext = PlugManager
					.getInstance().getBundleContext();
			// The result arrives later through InstallCallbackAdapter. An exception thrown here is
			// only printed, so the listener gets no call from this path.
			InstallBundler install = new InstallBundler(
					bundleContext);
			install.installForAssets(assetsName, name, properties.toInstallInfo(),
					new InstallCallbackAdapter(this,
							onInstallListener));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void installFromAssetsDefault(Context context, String assetsName,
			String name, OnInstallListener onInstallListener) {
		installFromAssets(context, assetsName, name, new InstallProperties(),
				onInstallListener);
	}

	public Map<String, String> getInstalledVersions(Context context) {
		Map<String, String> versions = new HashMap<String, String>();
		BundleContext bundleContext = null;
		try {
			bundleContext = FrameworkFactory.getInstance()
					.start(null, context).getSystemBundleContext();
		} catch (Exception e1) {
			e1.printStackTrace();
			// If the framework cannot start, the caller gets an empty map.
			return versions;
		}
		Bundle[] bs = bundleContext.getBundles();
		for (int i = 0; i < bs.length; i++) {
			String version = bs[i].getVersion();
			String plugId = bs[i].getHeaders().get(PLUG_ID);
			// Bundles without the header all share the null key, and a later bundle with the same
			// id overwrites an earlier one.
			versions.put(plugId, version);
		}
		return versions;
	}
}

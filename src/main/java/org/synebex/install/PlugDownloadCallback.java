/*
 * Receives the download events of one plug and turns them into install-listener calls. Progress
 * and success both store the latest state in DownloadStateManager. Progress is forwarded with the
 * plug's id, version and byte counts. Success hands the file to the OSGi BundleControl service for
 * installing, with a DownloadInstallCallback that holds this object and the URL to report the
 * install result. Failures of the download, or of starting the install, go to the listener.
 */
package org.synebex.install;

import com.apkplug.trust.PlugManager;
import com.apkplug.trust.common.data.InstallProperties;
import com.apkplug.trust.common.listeners.OnInstallListener;
import com.apkplug.trust.data.PlugDownloadState;
import com.apkplug.trust.data.PlugInfo;
import com.apkplug.trust.net.listeners.OnDownloadListener;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

/**
 * Follows the download of one plug: records its state by URL, passes the progress on and installs
 * the finished file, whose result DownloadInstallCallback reports.
 */
class PlugDownloadCallback implements OnDownloadListener {
	final InstallHelper helper;
	final InstallProperties properties;
	final OnInstallListener listener;
	final PlugInfo plugInfo;
	final String priorVersion;

	PlugDownloadCallback(InstallHelper helper, InstallProperties properties,
			OnInstallListener listener, PlugInfo plugInfo, String priorVersion) {
		this.helper = helper;
		this.properties = properties;
		this.listener = listener;
		this.plugInfo = plugInfo;
		this.priorVersion = priorVersion;
	}

	@Override
	public void onProgress(PlugDownloadState state, long haveDownload) {
		DownloadStateManager.getInstance().putState(state);
		listener.onDownloadProgress(state.getPulgId(), state.getVersion(),
				haveDownload, state.getTotalByte(), plugInfo);
	}

	@Override
	public void onSuccess(PlugDownloadState state, String filePath) {
		DownloadStateManager.getInstance().putState(state);
		PlugLog.log("downloaded " + filePath);
		try {
			BundleContext context = PlugManager.getInstance().getBundleContext();
			new OSGIServiceAgent<BundleControl>(context, BundleControl.class)
					.getService().install(context, filePath,
							new DownloadInstallCallback(this, state.getUrl()), 1,
							false, false, false);
		} catch (Exception e) {
			// Any exception while looking up the service or starting the install is reported as an
			// install failure, with the code mapped from -1 and the exception text.
			listener.onInstallFailuer(helper.mapErrorCode(-1), plugInfo,
					String.valueOf(e));
		}
	}

	@Override
	public void onFailure(String url, String error) {
		listener.onDownloadFailure(error);
	}
}

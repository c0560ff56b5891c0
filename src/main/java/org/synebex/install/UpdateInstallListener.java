/*
 * Forwards the install and download callbacks of an update to the update listener held by the
 * owning UpdateCheckListener. Progress and download failure pass through unchanged. Install
 * success and failure become update success and failure.
 */
package org.synebex.install;

import com.apkplug.trust.common.listeners.OnInstallListener;
import com.apkplug.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

class UpdateInstallListener implements OnInstallListener {
	final UpdateCheckListener owner;

	UpdateInstallListener(UpdateCheckListener updateCheckAdapter) {
		this.owner = updateCheckAdapter;
	}

	@Override
	public void onDownloadProgress(String plugId, String version,
			long haveDownload, long totalBytes, PlugInfo plugInfo) {
		this.owner.listener.onDownloadProgress(plugId, version, haveDownload,
				totalBytes, plugInfo);
	}

	@Override
	public void onDownloadFailure(String exception) {
		this.owner.listener.onDownloadFailure(exception);
	}

	@Override
	public void onInstallSuccess(Bundle bundle, PlugInfo plugInfo) {
		// If installPlug finds the exact version already running, this fires with the existing
		// bundle even though nothing was downloaded.
		this.owner.listener.onUpdataSuccess(bundle, plugInfo);
	}

	@Override
	public void onInstallFailuer(int errorCode, PlugInfo plugInfo,
			String error) {
		// The error code comes from the install path unchanged, so it can coincide with the
		// check's own codes: both the check failure and install code 1 arrive as 1.
		this.owner.listener.onUpdataFailuer(errorCode, plugInfo, error);
	}
}

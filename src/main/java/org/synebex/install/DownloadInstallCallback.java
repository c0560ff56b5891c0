/*
 * Reports the outcome of installing a downloaded plug. It looks up the stored download state for
 * the URL and tells the owner's listener whether the install succeeded or failed. It then sends
 * one download-info report to the server for either result. The owner supplies the listener, the
 * plug info, the error-code helper and the prior installed version.
 */
package org.synebex.install;

import com.apkplug.trust.data.PlugDownloadState;
import com.apkplug.trust.net.SendDownloadInfoCmd;
import com.apkplug.trust.net.requests.SendDownloadInfoRequest;

import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;

class DownloadInstallCallback implements installCallback {
	final String url;

	DownloadInstallCallback(PlugDownloadCallback installAdapter,
			String url) {
		this.url = url;
		this.owner = installAdapter;
	}

	final PlugDownloadCallback owner;

	@Override
	public void callback(int code, Bundle b) {
		// The state is read once here because both branches and the shared setters after the
		// switch need its plug id, version, MD5 and total byte count.
		PlugDownloadState state = DownloadStateManager.getInstance()
				.getState(url);
		SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
		SendDownloadInfoRequest req;
		// codes 5 and 7 mean the bundle was installed
		switch (code) {
		case 5:
		case 7:
			req = new SendDownloadInfoRequest(
					state.getPulgId(), state.getVersion(),
					"SUCCESS");
			owner.listener.onInstallSuccess(b,
					owner.plugInfo);
			break;
		// Any other code goes through the helper before it reaches the listener. For example, code
		// 3 stays 3 with "can not install same version", while code 4 becomes 10 with "unknow
		// error".
		default:
			req = new SendDownloadInfoRequest(
					state.getPulgId(), state.getVersion(),
					"FAIL");
			req.setError_code("install_failed");
			owner.listener.onInstallFailuer(
					owner.helper.mapErrorCode(code),
					owner.plugInfo,
					owner.helper.describeError(code));
			break;
		}
		// These fields are set after the switch, so the success report and the failure report both
		// carry the file MD5, the size and the version that was installed before.
		req.setMd5(state.getMd5());
		req.setFile_size(state.getTotalByte());
		req.setPrior_version(owner.priorVersion);
		cmd.sendDownladInfo(req);
	}
}

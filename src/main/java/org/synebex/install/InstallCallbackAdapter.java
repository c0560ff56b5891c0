/*
 * Passes the framework's install result for an asset install to an OnInstallListener. Plug info is
 * always null here because an asset install has no server metadata.
 */
package org.synebex.install;

import com.apkplug.trust.common.listeners.OnInstallListener;

import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;

class InstallCallbackAdapter implements installCallback {
	final InstallHelper helper;
	final OnInstallListener listener;

	InstallCallbackAdapter(InstallHelper owner,
			OnInstallListener listener) {
		this.helper = owner;
		this.listener = listener;
	}

	@Override
	public void callback(int code, Bundle b) {
		// codes 5 and 7 mean the bundle was installed
		switch (code) {
		case 7:
		case 5:
			this.listener.onInstallSuccess(b, null);
			break;
		// Failure codes are translated by the helper, so the listener gets the same code and
		// message scheme as a downloaded install.
		default:
			this.listener.onInstallFailuer(this.helper.mapErrorCode(code),
					null,
					this.helper.describeError(code));
			break;
		}
	}
}

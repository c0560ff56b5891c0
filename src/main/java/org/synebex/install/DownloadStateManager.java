/*
 * A process-wide map from download URL to the most recent PlugDownloadState reported for it; each
 * put for the same URL replaces the earlier state.
 */
package org.synebex.install;

import com.apkplug.trust.data.PlugDownloadState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest download state of each plug file, by download URL.
 */
class DownloadStateManager {
	private static final DownloadStateManager INSTANCE = new DownloadStateManager();
	private final Map<String, PlugDownloadState> states = new ConcurrentHashMap<String, PlugDownloadState>();

	static DownloadStateManager getInstance() {
		return INSTANCE;
	}

	void putState(PlugDownloadState state) {
		// ConcurrentHashMap rejects null keys and values, so a state with no URL throws
		// NullPointerException.
		states.put(state.getUrl(), state);
	}

	PlugDownloadState getState(String url) {
		return states.get(url);
	}
}

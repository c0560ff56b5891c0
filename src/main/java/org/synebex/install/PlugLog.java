package org.synebex.install;

import com.kilo.ecs.CLog;

/**
 * Debug log of the plug installer.
 */
class PlugLog {
	static void log(String msg) {
		CLog.d("PlugInstall", msg);
	}
}

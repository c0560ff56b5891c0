package org.synebex.install;

/**
 * What UpdateCheckListener uses of its owner: the InstallHelper that installs a newer version and
 * the version comparison.
 */
public class PlugUpdater {
	final InstallHelper installHelper = new InstallHelper();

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

/*
 * Holds one version name string, empty until a caller sets it.
 */
package com.lordetor.push.bean;

public class OSVersionInfo {
	public String versionName = "";
}

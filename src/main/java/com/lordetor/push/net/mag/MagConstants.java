/*
 * Shared constants for requests: the XML declaration, URL path segments, command codes and
 * callback tags.
 */
package com.lordetor.push.net.mag;

public class MagConstants {

	public static final String XML_BEGIN_DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	public static final String MAG_REGIST = "register";
	public static final String MAG_LOGOUT = "logout";

	public static final String COMMAND_REGISTER_MAG = "7";
	public static final String COMMAND_LOGOUT_MAG = "8";

	public static final int BASE = 100;
	
	/**
	 * Tags are offsets from BASE, giving 101 for register and 102 for logout.
	 */
	public static final int MAG_REGIST_TAG = BASE + 1;
	public static final int MAG_LOGOUT_TAG = BASE + 2;

}

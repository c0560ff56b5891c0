/*
 * Logout parameters: only the inherited SID, address and port.
 */
package com.lordetor.push.net.mag.params;

public class MagLogoutParams extends MagParams {

	public MagLogoutParams() {

	}
}

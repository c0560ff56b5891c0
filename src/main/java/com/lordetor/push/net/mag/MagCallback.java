/*
 * Callback contract taking an integer tag and an untyped argument.
 */
package com.lordetor.push.net.mag;

public interface MagCallback {
	public void magCallback(int tag, Object arg);
}

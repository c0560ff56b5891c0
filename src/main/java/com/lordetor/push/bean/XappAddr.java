/*
 * Mutable address pair; the port defaults to 5222 and the IP to empty.
 */
package com.lordetor.push.bean;

public class XappAddr {
	public String xappIP = "";
	public int xappPort = 5222;
}

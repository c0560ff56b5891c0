/*
 * Four message types; AM.name() and PM.name() equal Constants.MSG_TYPE_AM and MSG_TYPE_PM.
 */
package com.ixvivel.message.base;

public enum MsgType {
	AM, PM, TM, SM;
}

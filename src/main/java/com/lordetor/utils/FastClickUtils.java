/*
 * Rejects clicks within period ms of the last accepted click, using one static timestamp shared by
 * every caller.
 */
package com.lordetor.utils;

public class FastClickUtils {

	private static long lastClickTime;

	public static boolean isFastClick(long period) {
		if(period >= 0){
			boolean take = false;
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			if ( timeD >= 0 && timeD  <= period) {
				take = true;
			} else {
				lastClickTime = time;
			}
			return take;
		}
		
		return false;
	}
}

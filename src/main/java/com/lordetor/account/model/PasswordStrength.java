package com.lordetor.account.model;

/**
 * 密码强度
 */
public enum PasswordStrength {
	/**
	 * Strength levels and their integer codes; PASS (-1) means a check raised nothing.
	 */
	PASS(-1), RISK(0), WEAK(1), MID(2), HEIGHT(3);
	private int val;

	PasswordStrength(int val) {
		this.val = val;
	}

	public int getVal() {
		return this.val;
	}
}

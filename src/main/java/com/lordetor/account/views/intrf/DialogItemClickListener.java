/*
 * Single-method callback for a dialog's confirm action.
 */
package com.lordetor.account.views.intrf;

public interface DialogItemClickListener {
	public void confirm();
}

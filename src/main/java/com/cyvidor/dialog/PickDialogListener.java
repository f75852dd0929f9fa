/*
 * Callback that receives a chosen list position together with its string value.
 */
package com.cyvidor.dialog;

public interface PickDialogListener {
	void onListItemClick(int position, String value);
}

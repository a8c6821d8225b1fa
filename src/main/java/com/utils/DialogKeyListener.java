/*
 * Returns true for Home and Search key events, so the dialog treats them as handled; every other
 * key goes to the default handling.
 */
package com.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_HOME)
		|| (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}

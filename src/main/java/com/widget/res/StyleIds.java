package com.widget.res;

/**
 * Style resource ids, pinned in res/values/public.xml.
 */
public final class StyleIds {

	/**
	 * Window theme of the dialogs built with AlertDialog.Builder; their layouts are set after show().
	 */
	public static final int logindialog = 0x7f0e0000;
}

package com.widget.res;

/**
 * Background drawables. They share the 0x7f02 prefix with DrawableIds and take slots it leaves free.
 */
public final class BackgroundIds {

	/** Hand-up button while the hand is raised. */
	public static final int bluebutton = 0x7f020041;
	/** Hand-up button when enabled and idle. */
	public static final int bluebutton2 = 0x7f020042;
	/** Frame of the video area; it swaps with DrawableIds.musicback. */
	public static final int border = 0x7f020043;
	/** Hand-up button when disabled. */
	public static final int greybutton = 0x7f02006b;
}

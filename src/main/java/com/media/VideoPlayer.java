package com.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The teacher's video area declared in the room layouts. The native player draws into the
 * SDLSurface placed beside it; this view only carries the area's state.
 */
public class VideoPlayer extends View {
	public boolean isDrawing;
	/** Cleared when a room (re)attaches this view to the player. */
	public boolean detached;

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stop() {
		isDrawing = false;
	}
}

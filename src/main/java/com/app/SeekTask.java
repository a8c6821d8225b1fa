/*
 * Fires once when the current stream's remaining time elapses, moving playback past it.
 */
package com.app;

import java.util.TimerTask;

public class SeekTask extends TimerTask {
	final PlaybackController owner;

	public SeekTask(PlaybackController t) {
		owner = t;
	}

	@Override
	public void run() {
		owner.advanceAfterEnd();
	}
}

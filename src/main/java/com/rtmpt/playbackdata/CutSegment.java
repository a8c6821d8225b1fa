/*
 * Holds one cut out of the recording as a start second and an end second, with an id; the times
 * are read and written through plain accessors.
 */
package com.rtmpt.playbackdata;

/**
 * A cut out of the recording, in seconds.
 */
public class CutSegment {
	private String id;
	private long startTime;
	private long endTime;

	public void setId(String id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}

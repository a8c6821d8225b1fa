package com.rtmpt.playbackdata;

/**
 * One recorded event. Types: 1 page, 2 shape, 3/4/8 media stream, 5 laser pen, 9 clear page.
 */
public class TimeEvent {
	private int type;
	private PlayBackData data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PlayBackData getData() {
		return data;
	}

	public void setData(PlayBackData data) {
		this.data = data;
	}
}

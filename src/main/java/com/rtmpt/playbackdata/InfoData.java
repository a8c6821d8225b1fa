package com.rtmpt.playbackdata;

/**
 * Laser pen position: a map {type (1 = hide), x, y}.
 */
public class InfoData extends PlayBackData {
	private Object info;

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}
}

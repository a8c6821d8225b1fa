package com.rtmpt.playbackdata;

/**
 * Clears one page's shapes: a map whose "PageID" is the page id text.
 */
public class ClearShapeData extends PlayBackData {
	private Object clearShapeObj;

	public Object getClearShapeObj() {
		return clearShapeObj;
	}

	public void setClearShapeObj(Object clearShapeObj) {
		this.clearShapeObj = clearShapeObj;
	}
}

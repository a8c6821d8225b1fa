package com.rtmpt.playbackdata;

/**
 * A recorded shape event: the raw shape map, as DocsList.parseShapeEvent reads it.
 */
public class ShapeData extends PlayBackData {
	private Object shapeData;
	private String pageId;

	public Object getShapeData() {
		return shapeData;
	}

	public void setShapeData(Object shapeData) {
		this.shapeData = shapeData;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}

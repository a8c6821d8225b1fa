package com.renlania.whiteboard;

/**
 * One document page: its id (document id + four-digit page number) and background image.
 */
public class PageInfo {
	private String pageId;
	private String bkFile;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setBkFile(String bkFile) {
		this.bkFile = bkFile;
	}
}

/*
 * Carries the page id of a page event in the recorded timeline.
 */
package com.rtmpt.playbackdata;

public class PageData extends PlayBackData {
	private String pageId;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}

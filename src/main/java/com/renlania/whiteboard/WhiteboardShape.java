/*
 * Carries one shape event or stored shape: page id, shape id, event type and meetBuddyId as
 * strings, with its own ShapeDescriptor, which DocsList fills and matches by page and shape id.
 */
package com.renlania.whiteboard;

public class WhiteboardShape {
	private String pageId;
	
	private String meetBuddyId;
	
	private String eventType;
	
	private ShapeDescriptor descriptor = new ShapeDescriptor();
	
	private String sharpId;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	public String getEventType() {
		return eventType;
	}

	public void setMeetBuddyId(String meetBuddyId) {
		this.meetBuddyId = meetBuddyId;
	}
	
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getSharpId() {
		return sharpId;
	}

	public void setSharpId(String sharpId) {
		this.sharpId = sharpId;
	}

	public ShapeDescriptor getDescriptor() {
		return descriptor;
	}
	
}

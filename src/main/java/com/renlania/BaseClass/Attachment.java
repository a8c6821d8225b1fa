/*
 * Stores one attachment's id, name, URL and type; only the setters are public, and AttachmentList
 * reads fileId directly when removing.
 */
package com.renlania.BaseClass;

/**
 * A file attached to the room.
 */
public class Attachment {

	String fileId;
	String fileName;
	String fileUrl;
	String fileType;

	public Attachment() {
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}

/*
 * Keeps one shared list of attachments: createFromObject turns a server list item into an
 * Attachment, and add and remove change a copy-on-write list.
 */
package com.renlania.BaseClass;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room's file attachments.
 */
public class AttachmentList {

	private static AttachmentList instance;

	private final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();

	public static synchronized AttachmentList getInstance() {
		if (instance == null) {
			instance = new AttachmentList();
		}
		return instance;
	}

	/** One item of the server's attachment list: id, name, url, type (as in AddFileAttachRs). */
	public static Attachment createFromObject(Object item) {
		// item must be a List of at least four entries; fewer throws IndexOutOfBoundsException,
		// and String.valueOf turns a null entry into the text "null".
		List<?> fields = (List<?>) item;
		Attachment attachment = new Attachment();
		attachment.setFileId(String.valueOf(fields.get(0)));
		attachment.setFileName(String.valueOf(fields.get(1)));
		attachment.setFileUrl(String.valueOf(fields.get(2)));
		attachment.setFileType(String.valueOf(fields.get(3)));
		return attachment;
	}

	public void addAttachment(Attachment attachment) {
		attachments.add(attachment);
	}

	public void removeById(String fileId) {
		// The loop walks a snapshot, so removing inside it is allowed and every entry with the id
		// goes, not just the first; a null fileId throws NullPointerException.
		for (Attachment a : attachments) {
			if (fileId.equals(a.fileId)) {
				attachments.remove(a);
			}
		}
	}

	public int size() {
		return attachments.size();
	}
}

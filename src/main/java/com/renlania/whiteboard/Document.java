/*
 * Plain holder for one document's id, name, type, background-file template, page count, pages and
 * shape list, filled and read by DocsList.
 */
package com.renlania.whiteboard;

public class Document {
	private int pageCount = 0;
	private String docName = "";
	private String bkFile = "";
	private int docType = 1;
	private String docId = "0000";

	/**
	 * Null until setPages; DocsList calls it for each Document it builds.
	 */
	private PagesList pages = null;
	/**
	 * Starts empty, so a replacement Document holds no shapes from the one it replaces.
	 */
	private PageShapeList shapes = new PageShapeList();

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setShapes(PageShapeList shapes) {
		this.shapes = shapes;
	}

	public void setPages(PagesList pages) {
		this.pages = pages;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getBkFile() {
		return bkFile;
	}

	public void setDocType(int docType) {
		this.docType = docType;
	}

	public void setBkFile(String bkFile) {
		this.bkFile = bkFile;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public PagesList getPages() {
		return pages;
	}

	public PageShapeList getShapes() {
		return shapes;
	}
	
}

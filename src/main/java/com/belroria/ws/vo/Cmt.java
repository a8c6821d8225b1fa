/*
 * Plain mutable holder for one message with a long ct, its text and an int type, for which the two
 * constants give ping and handshake values.
 */
package com.belroria.ws.vo;

public class Cmt {

	private long ct;
	private String txt;
	private int type;

	public static final int CMT_TYPE_PING = 1;
	public static final int CMT_TYPE_HANDSHAKE = 2;

	public long getCt() {
		return ct;
	}

	public String getTxt() {
		return txt;
	}

	public int getType() {
		return type;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setType(int type) {
		this.type = type;
	}
}

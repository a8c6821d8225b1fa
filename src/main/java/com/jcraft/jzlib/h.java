package com.jcraft.jzlib;

public class h implements Cloneable {
	long b;
	boolean a = false;
	private boolean l = false;

	int c;
	byte[] e;
	byte[] f;
	byte[] g;
	int h;
	long i;

	int d = 255;
	boolean j = false;

	long k = 0;

	public void a(long i) {
		this.i = i;
	}

	/**
	 * Each optional part that is present sets its flag bit: e sets 4, f sets 8, g sets 16.
	 */
	void a(e out) {

		int flg = 0;
		if (a)
			flg |= 1;
		if (l)
			flg |= 2;
		if (e != null)
			flg |= 4;
		if (f != null)
			flg |= 8;
		if (g != null)
			flg |= 16;

		int xfl = 0;
		if (out.E == 9)
			xfl |= 2;
		else if (out.E == 1)
			xfl |= 4;

		// gzip 文件头魔数
		out.a(-29921);

		// 压缩方法：deflate
		out.a((byte) 8);
		out.a((byte) flg);

		// k is written as four bytes, lowest first.
		out.a((byte) (k));
		out.a((byte) ((k) >> 8));
		out.a((byte) ((k) >> 16));
		out.a((byte) ((k) >> 24));

		out.a((byte) xfl);
		out.a((byte) d);

		if (e != null) {
			// e is prefixed by its length in two bytes, lowest first. Longer arrays keep only the
			// low 16 bits of the length.
			out.a((byte) (e.length));
			out.a((byte) ((e.length) >> 8));
			out.a(e, 0, e.length);
		}

		if (f != null) {
			// f and g end with a zero byte, so they must not contain one themselves.
			out.a(f, 0, f.length);
			out.a((byte) 0);
		}

		if (g != null) {
			out.a(g, 0, g.length);
			out.a((byte) 0);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies the three arrays so the clone shares no buffers with this header.
		h gzipHeader = (h) super.clone();
		if (gzipHeader.e != null) {
			byte[] foo = new byte[gzipHeader.e.length];
			System.arraycopy(gzipHeader.e, 0, foo, 0, foo.length);
			gzipHeader.e = foo;
		}
		if (gzipHeader.f != null) {
			byte[] foo = new byte[gzipHeader.f.length];
			System.arraycopy(gzipHeader.f, 0, foo, 0, foo.length);
			gzipHeader.f = foo;
		}
		if (gzipHeader.g != null) {
			byte[] foo = new byte[gzipHeader.g.length];
			System.arraycopy(gzipHeader.g, 0, foo, 0, foo.length);
			gzipHeader.g = foo;
		}
		return gzipHeader;
	}
}

package com.jcraft.jzlib;

import android.util.Base64;

import java.io.IOException;

public class d {
	/**
	 * Base64解码后交给 r.a 处理，空串返回 null
	 */
	public static String a(String src){
		// This value is returned as-is when an IOException is caught. A null src throws.
		String str = "";
		try {
			if (src.length() == 0)
				str = null;
			else {
				byte[] temp = Base64.decode(src, Base64.DEFAULT);
				temp = r.a(temp);
				str = new String(temp);
			}
		} catch (IOException e) {
		}
		return str;
	}
}

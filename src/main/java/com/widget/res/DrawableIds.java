/*
 * Holds integer handles for image assets as public static final int constants, all sharing the
 * 0x7f02 upper half, which other code reads by name. Some get their value where declared, which
 * makes them compile-time constants copied into each class that uses them. The rest are blank
 * finals that the static block at the end fills in once, when the class is first initialized, so
 * readers fetch those from this class at run time.
 */
package com.widget.res;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so callers reach each
 * value through the class name without an instance.
 */
public final class DrawableIds {

	 /**
	  * A field initialized inline like this one is a constant expression. javac copies its value
	  * into every class that reads it, so a changed value reaches those classes only after they
	  * are recompiled. Such a field can also serve as a switch case label.
	  */
	 public static final int ic_launcher = 0x7f020070;
	public static final int bottombar_bk = 0x7f020046;
	public static final int topbar_bk = 0x7f0200e6;
	public static final int topbar_left = 0x7f0200e7;
	/**
	 * This is a blank final with no initializer here, so the static block below must assign it
	 * exactly once or compilation fails. It is not a constant expression, so it cannot label a
	 * switch case, and each read goes through this class, which runs the static block first.
	 */
	public static final int audioicon;
	public static final int chat_left;
	public static final int chat_right;
	public static final int classlive;
	public static final int classnolive;
	public static final int logo1 = 0x7f020089;

	public static final int lightpen = 0x7f020075;
	public static final int listview_dividerbk = 0x7f020076;
	/**
	 * loading_01 to loading_07 take the consecutive values 0x7f020082 to 0x7f020088, so frame n
	 * equals 0x7f020082 + (n - 1). For example, loading_05 is 0x7f020082 + 4 = 0x7f020086.
	 */
	public static final int loading_01 = 0x7f020082;
	public static final int loading_02 = 0x7f020083;
	public static final int loading_03 = 0x7f020084;
	public static final int loading_04 = 0x7f020085;
	public static final int loading_05 = 0x7f020086;
	public static final int loading_06 = 0x7f020087;
	public static final int loading_07 = 0x7f020088;
	/**
	 * openrebbag_01 to openrebbag_40 form one unbroken ascending run, where frame n is 0x7f020090
	 * + (n - 1). So openrebbag_40 is 0x7f020090 + 39 = 0x7f0200b7, and openredbags takes the next
	 * value, 0x7f0200b8. Inserting or renumbering a frame would break this arithmetic.
	 */
	public static final int openrebbag_01 = 0x7f020090;
	public static final int openrebbag_02 = 0x7f020091;
	public static final int openrebbag_03 = 0x7f020092;
	public static final int openrebbag_04 = 0x7f020093;
	public static final int openrebbag_05 = 0x7f020094;
	public static final int openrebbag_06 = 0x7f020095;
	public static final int openrebbag_07 = 0x7f020096;
	public static final int openrebbag_08 = 0x7f020097;
	public static final int openrebbag_09 = 0x7f020098;
	public static final int openrebbag_10 = 0x7f020099;
	public static final int openrebbag_11 = 0x7f02009a;
	public static final int openrebbag_12 = 0x7f02009b;
	public static final int openrebbag_13 = 0x7f02009c;
	public static final int openrebbag_14 = 0x7f02009d;
	public static final int openrebbag_15 = 0x7f02009e;
	public static final int openrebbag_16 = 0x7f02009f;
	public static final int openrebbag_17 = 0x7f0200a0;
	public static final int openrebbag_18 = 0x7f0200a1;
	public static final int openrebbag_19 = 0x7f0200a2;
	public static final int openrebbag_20 = 0x7f0200a3;
	public static final int openrebbag_21 = 0x7f0200a4;
	public static final int openrebbag_22 = 0x7f0200a5;
	public static final int openrebbag_23 = 0x7f0200a6;
	public static final int openrebbag_24 = 0x7f0200a7;
	public static final int openrebbag_25 = 0x7f0200a8;
	public static final int openrebbag_26 = 0x7f0200a9;
	public static final int openrebbag_27 = 0x7f0200aa;
	public static final int openrebbag_28 = 0x7f0200ab;
	public static final int openrebbag_29 = 0x7f0200ac;
	public static final int openrebbag_30 = 0x7f0200ad;
	public static final int openrebbag_31 = 0x7f0200ae;
	public static final int openrebbag_32 = 0x7f0200af;
	public static final int openrebbag_33 = 0x7f0200b0;
	public static final int openrebbag_34 = 0x7f0200b1;
	public static final int openrebbag_35 = 0x7f0200b2;
	public static final int openrebbag_36 = 0x7f0200b3;
	public static final int openrebbag_37 = 0x7f0200b4;
	public static final int openrebbag_38 = 0x7f0200b5;
	public static final int openrebbag_39 = 0x7f0200b6;
	public static final int openrebbag_40 = 0x7f0200b7;
	/**
	 * Like every field in this file declared without a value, this one gets its value in the
	 * static block.
	 */
	public static final int pagenor;
	public static final int pagesel;
	public static final int pause_btn;
	public static final int play_btn;
	public static final int musicplay = 0x7f02008d;
	public static final int openmedia = 0x7f02008e;
	public static final int shuiyin = 0x7f0200e0;
	public static final int switchbtnimg = 0x7f0200e2;
	public static final int tobig;
	public static final int tosmall;
	public static final int videoicon;
	public static final int musicback;
	public static final int showall;
	public static final int showtea;
	public static final int closeredbags = 0x7f020051;
	public static final int dianzan = 0x7f020052;
	public static final int garbredbagsfaildbg = 0x7f020068;
	public static final int redbagsicon = 0x7f0200d0;
	public static final int grabredbagbg = 0x7f020069;
	public static final int grabredbagssuccessbg = 0x7f02006a;
	public static final int openredbags = 0x7f0200b8;
	public static final int closedanmu;
	public static final int opendanmu;
	public static final int loadfailed;
	public static final int sendface = 0x7f0200d9;
	public static final int sendgift = 0x7f0200da;
	public static final int sendpraise = 0x7f0200db;
	public static final int sharecourse = 0x7f0200dc;
	public static final int left_btn;
	public static final int left_btn2;
	public static final int right_btn2;
	public static final int right_btn;
	public static final int svip_icon;
	public static final int vip_icon;
	public static final int selecticon = 0x7f0200d8;
	public static final int youlunbo = 0x7f0200f4;
	public static final int zuolunbo = 0x7f0200f8;
	public static final int radiosel = 0x7f0200cf;
	public static final int radionor = 0x7f0200ce;
	public static final int zan_hui = 0x7f0200f5;
	public static final int zan_white = 0x7f0200f6;
	public static final int disablepage = 0x7f020053;
	public static final int seek_bk = 0x7f0200d5;
	public static final int seek_bk2 = 0x7f0200d6;
	public static final int seek_btn = 0x7f0200d7;
	public static final int switchicon = 0x7f0200e3;
	public static final int whiteboardbk = 0x7f0200f3;
	public static final int whiteboard;
	public static final int audioonly;
	 /**
	  * logo1, logo2 and logo3 run from 0x7f020089 to 0x7f02008b, so logo n is 0x7f020089 + (n -
	  * 1), even though logo1 is declared far above.
	  */
	 public static final int logo2 = 0x7f02008a;
     public static final int logo3 = 0x7f02008b;
	public static final int showsendmsg = 0x7f0200de;

	static {
		// This block runs once, at class initialization, before any of these blank finals can be
		// read. The assignments are sorted by field name, but their order changes nothing because
		// no assignment reads another field.
		audioicon = 0x7f02003f;
		audioonly = 0x7f020040;
		chat_left = 0x7f02004c;
		chat_right = 0x7f02004d;
		classlive = 0x7f02004e;
		classnolive = 0x7f02004f;
		closedanmu = 0x7f020050;
		left_btn = 0x7f020072;
		left_btn2 = 0x7f020073;
		loadfailed = 0x7f020077;
		musicback = 0x7f02008c;
		opendanmu = 0x7f02008f;
		pagenor = 0x7f0200c5;
		pagesel = 0x7f0200c6;
		pause_btn = 0x7f0200c7;
		play_btn = 0x7f0200c8;
		right_btn = 0x7f0200d1;
		right_btn2 = 0x7f0200d2;
		showall = 0x7f0200dd;
		showtea = 0x7f0200df;
		svip_icon = 0x7f0200e1;
		tobig = 0x7f0200e5;
		tosmall = 0x7f0200e8;
		videoicon = 0x7f0200ec;
		vip_icon = 0x7f0200ed;
		whiteboard = 0x7f0200f2;
	}
}

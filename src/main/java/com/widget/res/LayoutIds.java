/*
 * Names the integer handles of layout resources, all sharing the 0x7f04 upper half. Some are
 * compile-time constants set where declared, and the rest are blank finals assigned once in the
 * static block when the class initializes.
 */
package com.widget.res;

public final class LayoutIds {
	
	public static final int widget_vodmain_;
	public static final int video_layout_;
	public static final int whitebroad_layout_;
	public static final int vodlogin_anim_layout_;
	public static final int vodwhitebroad_layout_;
	public static final int vodvideo_layout_;
	public static final int widget_main_;
	public static final int outsidelineitem_layout_;
	public static final int outsidelinelist_layout_;
	public static final int widget_questionselect_;
	public static final int dialogexits_layout_;
	

	public static final int chat_layout_;
	public static final int chat_listview_item_;
	public static final int login_anim_layout_;
	public static final int loading_anim_layout_ = 0x7f04001b;
	public static final int logo_anim_layout_ = 0x7f04001d;
	public static final int handup_layout_;
	public static final int teacherinfo_layout_ = 0x7f040026;

	public static final int alert_closeredbags_layout_;
	public static final int redbags_layout_ = 0x7f040024;
	
	public static final int faceitem_;
	public static final int gifitem_;
	public static final int alert_switchav_layout_;
	public static final int shuiyin_layout_;
	public static final int vodctrl_layout_ = 0x7f040029;
	/**
	 * This field is set inline, like loading_anim_layout_ and the other fields given a value here.
	 * Its value is therefore copied into readers at compile time rather than read from this class.
	 */
	public static final int openredbags_anim_layout= 0x7f04001e;
	public static final int webview_layout_ = 0x7f04002f;

	static {
		// Each blank final above gets its single required assignment here. Leaving one out fails
		// compilation, and assigning one twice is also a compile error.
		alert_closeredbags_layout_ = 0x7f040004;
		alert_switchav_layout_ = 0x7f040005;
		chat_layout_ = 0x7f040006;
		chat_listview_item_ = 0x7f040007;
		dialogexits_layout_ = 0x7f04000e;
		faceitem_ = 0x7f040017;
		gifitem_ = 0x7f040018;
		handup_layout_ = 0x7f04001a;
		login_anim_layout_ = 0x7f04001c;
		outsidelineitem_layout_ = 0x7f04001f;
		outsidelinelist_layout_ = 0x7f040020;
		shuiyin_layout_ = 0x7f040025;
		video_layout_ = 0x7f040027;
		vodlogin_anim_layout_ = 0x7f04002a;
		vodvideo_layout_ = 0x7f04002b;
		vodwhitebroad_layout_ = 0x7f04002c;
		whitebroad_layout_ = 0x7f040030;
		widget_main_ = 0x7f040031;
		widget_questionselect_ = 0x7f040032;
		widget_vodmain_ = 0x7f040033;
	}
}

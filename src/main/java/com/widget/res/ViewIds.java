/*
 * Gathers the integer identifiers of individual views, every value sharing the 0x7f0c upper half.
 * A few are compile-time constants set where declared. Most are blank finals filled in by the
 * static block at the end, which runs once when the class first initializes. Several names here,
 * such as left_btn, right_btn and play_btn, also appear in DrawableIds with other values, so
 * callers must qualify them by class.
 */
package com.widget.res;

public final class ViewIds {
    /**
     * This is the highest value in the class. Every other id falls between 0x7f0c0009 and
     * 0x7f0c0154.
     */
    public static final int action_settings = 0x7f0c0155;
    
    /**
     * This field is declared without a value, so it is not a constant expression and cannot label
     * a switch case. Each read goes through this class, which triggers the static block on first
     * use.
     */
    public static final int txt_waiting;
    public static final int txt_openMicinfo;
    public static final int btn_handup;
    public static final int gifImage;
    public static final int SelectImg;
    /**
     * progressBar_login (0x7f0c00b0) and id_loading_anim (0x7f0c00af) are set inline, so their
     * values are copied into callers at compile time. Changing either one means recompiling every
     * class that uses it.
     */
    public static final int progressBar_login = 0x7f0c00b0;
    public static final int id_loading_anim = 0x7f0c00af;
    public static final int chk_msgState;
    public static final int ItemImage;
    public static final int cancelexitclass_btn;
    public static final int topMsgId;
    public static final int exitclass_btn;
    /**
     * The chat fields pair up by side. leftVipIcon, leftname and leftmessage take 0x7f0c0014 to
     * 0x7f0c0016, and rightVipIcon, rightname and rightmessage take 0x7f0c0017 to 0x7f0c0019, with
     * midTime at 0x7f0c0013 just before them.
     */
    public static final int leftVipIcon;
    public static final int leftname;
    public static final int leftmessage;
    public static final int rightVipIcon;
    public static final int rightname;
    public static final int rightmessage;
    public static final int midTime;
    public static final int listview_dividerbkId;
    public static final int txt_handInfo;
    public static final int lineTopTip = 0x7f0c00b5;
    public static final int switchLineIcon = 0x7f0c00b6;
    public static final int line_name;
    public static final int linelist;
    public static final int wb_hr = 0x7f0c0115;
    /**
     * This is the lowest value in the class. closeredbags_ok_btn and closeredbags_cancel_btn
     * follow at 0x7f0c000a and 0x7f0c000b, then switchav_tv, switchav_ok_btn and
     * switchav_cancel_btn take 0x7f0c000c to 0x7f0c000e.
     */
    public static final int closeredbags_tv = 0x7f0c0009;
    public static final int switchav_cancel_btn;
    public static final int switchav_ok_btn;
    public static final int switchav_tv;
    public static final int closeredbags_ok_btn;
    public static final int closeredbags_cancel_btn;
    
    public static final int face_gridview;
    public static final int gift_gridview;
    public static final int Img_FlowerAnim;
    public static final int sendNameId;
    
    public static final int shuiyinbk_layout;
    public static final int shuiyinbkVideo_layout;
    public static final int shuiyinbkWB_layout;
    public static final int webViewId;
    public static final int open_redbags_iv;
    public static final int openredbags_anim;
    public static final int closeRedBags_preStart_iv;
    /**
     * The fields from grabredbags_fl through closeRedBags_result_ok_iv fill 0x7f0c00c2 to
     * 0x7f0c00cc with no gaps, although their declaration order differs from their value order.
     * redbagsicon_tv and youhuijuan_tv are set inline inside that run.
     */
    public static final int grabredbags_fl;
    public static final int grabredbags_fail_iv;
    public static final int closeRedBags_result_fail_iv;
    public static final int grabredbags_successfl;
    public static final int closeRedBags_result_ok_iv;
    public static final int redbagdesc_tv;
    public static final int youhuijuan_tv = 0x7f0c00c8;
    public static final int youhuijuannum_tv;

    /**
     * radio_one to radio_four take 0x7f0c013d to 0x7f0c0140 in order, so radio_n is 0x7f0c013d +
     * (n - 1). For example, radio_three is 0x7f0c013d + 2 = 0x7f0c013f.
     */
    public static final int radio_one;
    public static final int radio_two;
    public static final int radio_three;
    public static final int radio_four;
    public static final int right_btn;
    public static final int left_btn;
    public static final int Img_whiteboard;
    public static final int wb_FullScreenBtn;
    public static final int ImgView_Music;
    public static final int ImgView_Video;
    public static final int table_result;
    public static final int bottom_layout;
    public static final int top_layout;

    public static final int zan_icon = 0x7f0c00d3;
    public static final int tf_zan_num;

    public static final int teacherinfo_layout;
    public static final int userName_teacher;
    public static final int tf_userName_teacher;
    public static final int shuiyinImage_id;
    public static final int shuiyinName_id;
    public static final int shuiyinWebId_id;
    public static final int  redbagsicon_tv = 0x7f0c00c7;
    public static final int  redbagsValidity_tv;
    public static final int  shuiyin_id = 0x7f0c00cd;
	
	/**
	 * Each numbered group uses four consecutive values in the order row_item, lab_item, prog_item,
	 * lab_itemPercent, and group n starts at 0x7f0c0142 + 4 * (n - 1). For example, group 3 starts
	 * at 0x7f0c0142 + 8 = 0x7f0c014a and ends with lab_itemPercent3 at 0x7f0c014d. Only the
	 * row_item fields are inline constants, while the other three fields of each group are set in
	 * the static block.
	 */
	public static final int row_item1 = 0x7f0c0142;
	public static final int lab_item1;
	public static final int prog_item1;
	public static final int lab_itemPercent1;
	
	public static final int row_item2 = 0x7f0c0146;
	public static final int lab_item2;
	public static final int prog_item2;
	public static final int lab_itemPercent2;
	
	public static final int row_item3 = 0x7f0c014a;
	public static final int lab_item3;
	public static final int prog_item3;
	public static final int lab_itemPercent3;
	
	public static final int row_item4 = 0x7f0c014e;
	public static final int lab_item4;
	public static final int prog_item4;
	public static final int lab_itemPercent4;
	
	/**
	 * lab_title and lab_description (0x7f0c013a, 0x7f0c013b) sit just before group_select
	 * (0x7f0c013c) and the radio ids. btn_submit and btn_giveup (0x7f0c0152, 0x7f0c0153) come
	 * right after lab_itemPercent4.
	 */
	public static final int lab_title;
	public static final int lab_description;
	public static final int btn_submit;
	public static final int btn_giveup;
	
	public static final int listview_chat;
	public static final int viewpager_chat;
	public static final int classLive_type;
	public static final int labStartTime;
	public static final int labEndTime;
	public static final int barSeekCtrl;
	public static final int layVodCtrl;
	public static final int play_btn;
	public static final int switchAV_btn;
	public static final int Img_Flower;
	public static final int Barrage_layout;
	public static final int btn_praiseEffect;
	public static final int exitload_ll;
	
	public static final int wb_shuye;
	public static final int Img_LightPen;
	public static final int whiteboard_layout;
	public static final int wBarrage_layout;
	public static final int vBarrage_layout;
	
	public static final int layWBVodCtrl;
	public static final int id_wbinclude_video;
	public static final int wbtrueRight_icon;
	public static final int wbtrueLeft_icon;
	public static final int hidenfortopTools_changeVideo;
	
	public static final int group_select;
	/**
	 * topbar_left, topbar_right and topbar_middle hold 0x7f0c0125, 0x7f0c0126 and 0x7f0c0127, so
	 * their values run left, right, middle, unlike their declaration order.
	 */
	public static final int topbar_middle;
	public static final int topbar_left;
	public static final int topbar_right;
	public static final int lay_sendMessage;
	public static final int edt_preSendMsg;
	public static final int lay_shareCourse;
	public static final int btn_shareCourse;
	public static final int btn_sendparise;
	public static final int btn_sendFace;
	public static final int btn_sendGift;
	public static final int btn_sendMsg;
	public static final int line_pagestatus;
	public static final int classstatus_main;
	public static final int classLive_typemain;
	public static final int online_nummain;
	public static final int edt_sendMsg;
	public static final int vscroll_main;
	
	public static final int id_include_wb;
	/**
	 * This is the only field from listview_chat down to topTools_changeVideo that gets its value
	 * where declared. Its value, 0x7f0c00f3, falls between whiteboard_layout (0x7f0c00f2) and
	 * Img_whiteboard (0x7f0c00f4).
	 */
	public static final int whiteboard_Shapelayout = 0x7f0c00f3;
	public static final int topTools_Whiteboard1;
	
	public static final int switchLine_btn;
	
	public static final int layVideoVodCtrl;

	public static final int disablePage_img;
	public static final int id_forbid_bg;
	public static final int video_layout;
	public static final int topTools_Video;
	public static final int zan_num;
	public static final int id_include_video;
	public static final int switchLinewhiteBoardvod_btn;
	
	public static final int switchLinevod_btn;
	public static final int switchLinefullVideoVod_btn;
	
	public static final int online_num;
	public static final int id_include_webview;
	public static final int WBSDLVideoPlayerId;
	
	public static final int switchLineWhite_btn;
	
	/**
	 * SDLVideoPlayerId and VideoPlayerId are adjacent (0x7f0c00d8, 0x7f0c00d9). WBSDLVideoPlayerId
	 * sits far off at 0x7f0c0113, next to classLive_type at 0x7f0c0114.
	 */
	public static final int SDLVideoPlayerId;
	public static final int VideoPlayerId;
	
	public static final int topTools_changeVideo;

	static {
		// This block runs once at class initialization and gives each blank final above its only
		// value. The lines are sorted case-sensitively by name, which puts capitalized names
		// first. No assignment reads another field, so their order changes nothing.
		Barrage_layout = 0x7f0c0136;
		ImgView_Music = 0x7f0c00d6;
		ImgView_Video = 0x7f0c00d7;
		Img_Flower = 0x7f0c0135;
		Img_FlowerAnim = 0x7f0c0133;
		Img_LightPen = 0x7f0c00f5;
		Img_whiteboard = 0x7f0c00f4;
		ItemImage = 0x7f0c00a4;
		SDLVideoPlayerId = 0x7f0c00d8;
		SelectImg = 0x7f0c00b4;
		VideoPlayerId = 0x7f0c00d9;
		WBSDLVideoPlayerId = 0x7f0c0113;
		barSeekCtrl = 0x7f0c00ed;
		bottom_layout = 0x7f0c011e;
		btn_giveup = 0x7f0c0153;
		btn_handup = 0x7f0c00ae;
		btn_praiseEffect = 0x7f0c0138;
		btn_sendFace = 0x7f0c012d;
		btn_sendGift = 0x7f0c012e;
		btn_sendMsg = 0x7f0c012f;
		btn_sendparise = 0x7f0c012a;
		btn_shareCourse = 0x7f0c0129;
		btn_submit = 0x7f0c0152;
		cancelexitclass_btn = 0x7f0c007b;
		chk_msgState = 0x7f0c000f;
		classLive_type = 0x7f0c0114;
		classLive_typemain = 0x7f0c0121;
		classstatus_main = 0x7f0c0120;
		closeRedBags_preStart_iv = 0x7f0c00c3;
		closeRedBags_result_fail_iv = 0x7f0c00c5;
		closeRedBags_result_ok_iv = 0x7f0c00cc;
		closeredbags_cancel_btn = 0x7f0c000b;
		closeredbags_ok_btn = 0x7f0c000a;
		disablePage_img = 0x7f0c011a;
		edt_preSendMsg = 0x7f0c012b;
		edt_sendMsg = 0x7f0c0130;
		exitclass_btn = 0x7f0c007c;
		exitload_ll = 0x7f0c0139;
		face_gridview = 0x7f0c0131;
		gifImage = 0x7f0c00a5;
		gift_gridview = 0x7f0c0132;
		grabredbags_fail_iv = 0x7f0c00c4;
		grabredbags_fl = 0x7f0c00c2;
		grabredbags_successfl = 0x7f0c00c6;
		group_select = 0x7f0c013c;
		hidenfortopTools_changeVideo = 0x7f0c00df;
		id_forbid_bg = 0x7f0c00ee;
		id_include_video = 0x7f0c00e2;
		id_include_wb = 0x7f0c00fb;
		id_include_webview = 0x7f0c0112;
		id_wbinclude_video = 0x7f0c011b;
		labEndTime = 0x7f0c00ec;
		labStartTime = 0x7f0c00eb;
		lab_description = 0x7f0c013b;
		// lab_item1 through lab_item4 land four apart (0x7f0c0143, 0x7f0c0147, 0x7f0c014b,
		// 0x7f0c014f), matching the four-value stride of the row_item groups.
		lab_item1 = 0x7f0c0143;
		lab_item2 = 0x7f0c0147;
		lab_item3 = 0x7f0c014b;
		lab_item4 = 0x7f0c014f;
		lab_itemPercent1 = 0x7f0c0145;
		lab_itemPercent2 = 0x7f0c0149;
		lab_itemPercent3 = 0x7f0c014d;
		lab_itemPercent4 = 0x7f0c0151;
		lab_title = 0x7f0c013a;
		layVideoVodCtrl = 0x7f0c00ef;
		layVodCtrl = 0x7f0c0154;
		layWBVodCtrl = 0x7f0c00f9;
		lay_sendMessage = 0x7f0c012c;
		lay_shareCourse = 0x7f0c0128;
		leftVipIcon = 0x7f0c0014;
		left_btn = 0x7f0c00e8;
		leftmessage = 0x7f0c0016;
		leftname = 0x7f0c0015;
		line_name = 0x7f0c00b3;
		line_pagestatus = 0x7f0c0124;
		linelist = 0x7f0c00b7;
		listview_chat = 0x7f0c0012;
		listview_dividerbkId = 0x7f0c0010;
		midTime = 0x7f0c0013;
		online_num = 0x7f0c0116;
		online_nummain = 0x7f0c0122;
		open_redbags_iv = 0x7f0c00b1;
		openredbags_anim = 0x7f0c00b2;
		play_btn = 0x7f0c00e9;
		prog_item1 = 0x7f0c0144;
		prog_item2 = 0x7f0c0148;
		prog_item3 = 0x7f0c014c;
		prog_item4 = 0x7f0c0150;
		// The radio ids appear here sorted by name (four, one, three, two), though their values
		// run one, two, three, four.
		radio_four = 0x7f0c0140;
		radio_one = 0x7f0c013d;
		radio_three = 0x7f0c013f;
		radio_two = 0x7f0c013e;
		redbagdesc_tv = 0x7f0c00ca;
		redbagsValidity_tv = 0x7f0c00cb;
		rightVipIcon = 0x7f0c0017;
		right_btn = 0x7f0c00ea;
		rightmessage = 0x7f0c0019;
		rightname = 0x7f0c0018;
		sendNameId = 0x7f0c0134;
		shuiyinImage_id = 0x7f0c00ce;
		shuiyinName_id = 0x7f0c00cf;
		shuiyinWebId_id = 0x7f0c00d0;
		shuiyinbkVideo_layout = 0x7f0c00e3;
		shuiyinbkWB_layout = 0x7f0c00fc;
		shuiyinbk_layout = 0x7f0c0137;
		switchAV_btn = 0x7f0c00e0;
		switchLineWhite_btn = 0x7f0c0117;
		switchLine_btn = 0x7f0c00e1;
		switchLinefullVideoVod_btn = 0x7f0c00f1;
		switchLinevod_btn = 0x7f0c00f0;
		switchLinewhiteBoardvod_btn = 0x7f0c00fa;
		switchav_cancel_btn = 0x7f0c000e;
		switchav_ok_btn = 0x7f0c000d;
		switchav_tv = 0x7f0c000c;
		table_result = 0x7f0c0141;
		teacherinfo_layout = 0x7f0c00d1;
		tf_userName_teacher = 0x7f0c00d4;
		tf_zan_num = 0x7f0c00d2;
		topMsgId = 0x7f0c0011;
		topTools_Video = 0x7f0c00db;
		topTools_Whiteboard1 = 0x7f0c00f6;
		topTools_changeVideo = 0x7f0c00de;
		top_layout = 0x7f0c011f;
		topbar_left = 0x7f0c0125;
		topbar_middle = 0x7f0c0127;
		topbar_right = 0x7f0c0126;
		txt_handInfo = 0x7f0c00ac;
		txt_openMicinfo = 0x7f0c00ad;
		txt_waiting = 0x7f0c00ab;
		userName_teacher = 0x7f0c00dc;
		vBarrage_layout = 0x7f0c00da;
		video_layout = 0x7f0c00d5;
		viewpager_chat = 0x7f0c0123;
		vscroll_main = 0x7f0c011d;
		wBarrage_layout = 0x7f0c011c;
		wb_FullScreenBtn = 0x7f0c00f7;
		wb_shuye = 0x7f0c00f8;
		wbtrueLeft_icon = 0x7f0c0118;
		wbtrueRight_icon = 0x7f0c0119;
		webViewId = 0x7f0c0111;
		whiteboard_layout = 0x7f0c00f2;
		youhuijuannum_tv = 0x7f0c00c9;
		// zan_num (0x7f0c00dd) is a different id from tf_zan_num (0x7f0c00d2) and zan_icon
		// (0x7f0c00d3), despite the similar names.
		zan_num = 0x7f0c00dd;
	}
}

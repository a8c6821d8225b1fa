/*
 * Runs the local user's side of a live class screen. It builds the video, whiteboard, chat,
 * hand-up and red bag panels, logs in through a LiveVerRtmptHandlerServer, and then reacts to
 * server events that arrive as public Rtmpt* methods, each taking an Object[]. Those methods are
 * reached by reflection from MyReceiver, which calls the method named in a broadcast. MainHandler
 * separately receives page bitmaps, countdown ticks, audio/video switch results and SDL video-size
 * messages. State is shared through static AppConfig fields and the KooData singleton. fullType
 * records whether a video or whiteboard full-screen activity is in front; while it is, clicks here
 * are dropped and many updates are forwarded to it by broadcast. onCreate must fill roomParams
 * before InitUI, which ends by logging in, and leaving goes through GotoLoginActivity, which tears
 * the session down.
 */
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.res.BackgroundIds;
import com.widget.res.DrawableIds;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.StyleIds;
import com.widget.res.ViewIds;
import com.lanmelia.redbag.RedBagEntity;
import com.lanmelia.webview.TopMsgWebView;
import com.melmenix.Announcement;
import com.melmenix.ChatListView;
import com.melmenix.ScrollViewX;
import com.melmenix.WhiteBoard.PageScaler;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.audio.AudioPlayer;
import com.media.AdapterJni;
import com.media.VideoPlayer;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.CUserList;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.rtmptclient.LiveVerRtmptHandlerServer;
import com.renlania.whiteboard.DocsList;
import com.utils.CountdownHandlerTimer;
import com.utils.ExpressionSpanUtils;
import com.utils.ImageLoaderManager;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;
import com.widget.Adapter.ChatViewAdapter;
import com.widget.Adapter.GridViewAdapter;
import com.widget.Adapter.ViewPagerAdapter;
import com.widget.Adapter.ViewPagerChangeListener;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils.ClassStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;
import android.graphics.Bitmap;
import android.os.Message;
import com.lanmelia.server.SessionManager;
import android.widget.AdapterView;
import android.text.SpannableString;
import android.webkit.WebViewClient;
import android.content.ComponentName;
import android.os.IBinder;
import android.content.BroadcastReceiver;
import android.content.Context;
import java.lang.reflect.Method;

/**
 * One activity holds the whole class screen. As its own OnClickListener, a single onClick
 * dispatches every button by view id, including the buttons inside the exit, close-red-bag and
 * switch-AV dialogs it creates.
 */
public class KooLiveVerMainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "KooMainActivity";
	
	/**
	 * The what code MainHandler treats as a whiteboard page bitmap. The other cases it handles use
	 * the literal codes 2, 3, 7, 8 and 9, plus SDLAdapterJni.SDLREADY.
	 */
	private static final int MSG_WB_UPDATE = 0;
	/**
	 * Request codes for startActivityForResult. onActivityResult restores the SDL view only for
	 * REQUEST_WBFSCREEN and REQUEST_VIDEOFSCREEN; every code resets fullType and schedules the
	 * scroll restore.
	 */
	public static final int REQUEST_LOGIN = 1;
	public static final int REQUEST_WBFSCREEN = 2;
	public static final int REQUEST_VIDEOFSCREEN = 3;
	public static final int REQUEST_STARTVOTING = 4;
	public static final int REQUEST_SHARECOURSE = 5; 
	
	ImageView ImgVideo;
	private ImageView Img_LightPen;
	ScrollViewX vscroll_main;
	LinearLayout LinearAnim;
	private ImageView ImgFlower,ImgMusic;
	private TextView SendNameView;
	private ImageView VideoFullImg;
	private ImageView switchLineImgOnVideo;
	/**
	 * Size of the main scroll view in pixels. It is 0 until onWindowFocusChanged measures it once,
	 * and the whiteboard height and the SDLREADY video fit both scale with it.
	 */
	int nScrollHeight =0;
	int nScrollWidth=0;
	/**
	 * Scroll offset saved before a full-screen, share or voting activity opens.
	 * LayoutRestoreRunnable scrolls back to it 500 ms after onActivityResult.
	 */
	int nScrollPos = 0;
	/**
	 * Last laser-pen position in board pixels. Each new pen animation starts here and then
	 * overwrites it, so the pen slides from where it last stood.
	 */
	private Point prePt=new Point();
	private AudioPlayer musicPlayer = null;
	/**
	 * Flower animation for gifts, built once by setSendFlowerAnim from the screen height and
	 * replayed by PlayGiftAnim.
	 */
	private AnimationSet animGift ;
	private RotateAnimation rotateAnimation;

	//---------------------chat--------------------
	private ChatListView chatListView;
	private TextView topMiddletxt;
	private EditText edt_preSendMsg;
	EditText edtMesssage;
	private ChatViewAdapter chatAdapter;
	private Button btnSend;
	private Button top_danmu;
	private Button btnSendFace;
	private Button btnSendGift;
	private Button btnSendPraise;
	Button btnPraiseEffect;
	private Button btnShareCourse;

	GridView faceGridView;
	private RelativeLayout tools_Whiteboard;
	WBImageView Img_WhiteBoard;
	GridView giftGridView;
	private RelativeLayout shareCourse_layout;
	private RelativeLayout sendMsg_layout;
	private ImageView wbtrueLeftImg;
	private ImageView wbtrueRightImg ;
	private ImageView disablePageImg;
	private TextView classLive_type;
	private TextView online_num;
	private TextView online_num_main;
	private ImageView WBFullScreenImg;
	private LinearLayout exitload_ll;
	private LinearLayout classstatus_main_lly;
	private TextView classLive_type_main;
	/**
	 * Which full-screen activity is in front. It is set just before startActivityForResult and
	 * reset to nofull in onActivityResult. While it is not nofull, onClick ignores every tap,
	 * onStop keeps the session, and many events are broadcast to that activity instead of drawn
	 * here.
	 */
	public FullType fullType = FullType.nofull;
	/**
	 * True while the share or voting activity is in front, so onStop does not log out. onResume
	 * refreshes the SDL view when it is set and then clears it.
	 */
	private boolean isShareCourse = false;
	private IntentFilter filter = null;
	private MyReceiver receiver = null;
	private FrameLayout videolayout;
	private FrameLayout teacherinfolayout;
	private FrameLayout whiteboardlayout;
	private TextView userNameTextView;
	private TextView tfuserName_teacher;
	private TextView zan_num;
	private TextView tfzan_num;
	LinearLayout sdlVideoPlayerId;
	private RelativeLayout top_layout;
	private RelativeLayout bottom_layout;
	private View view_video_loading;
	private View view_wbvideo_loading;
	GridViewAdapter picGridViewAdapter;
	GridViewAdapter gifGridViewAdapter;
	private RelativeLayout videoTopTool_layout;
	

	private String teacherName = "";
	private String teaHeadImg = "";
	private Button btnHandup;


	private TextView txtWaitTip;
	TextView txtWaitTime;
	private TextView txtOpenMicinfo;
	private ImageView listview_dividerbkId;
	private CheckBox chkMsgState;
	WebView webview;
	private WatermarkController animatorUtils=new WatermarkController();
	private TopMsgWebView topMsgTV;
	//grab
	private TextView grabBagsNum_tv;
	private TextView redbagdesc_tv;
	private TextView redbagsValidity_tv;
	private FrameLayout grabredbagsfl;
	private ImageView open_redbagsbbtn;
	private ImageView closeRedBags_preStart_iv;
	private ImageView closeRedBags_result_fail_iv;
	private ImageView closeRedBags_result_ok_iv;
	private ProgressBar open_regbagsanim;
	private FrameLayout grabredbags_failiv;
	private FrameLayout grabredbags_successfl;
	/**
	 * Last state passed to updateRebBagsView, using the codes listed above that method. 0 means no
	 * bag is in play, and in that state requests for states 2, 3, 4 and 5 show nothing.
	 */
	private int grabRedBagsStatus=0;
	private RedBagEntity redBagEntity;
	/**
	 * Height-to-width ratio of the whiteboard area; updateWhiteBoard sets the board height to its
	 * width times this. MainHandler replaces it with the page bitmap's ratio, with 0.75 after a
	 * failed load, or with this starting value for an empty page.
	 */
	double whiteBoardScale = 0.5711022272986864;

	/**
	 * Created only when the hand is raised in onClick, and its ticks arrive as what 3 in
	 * MainHandler. The cancel calls in giveUpHandUp, RtmptNotifyCleanData and
	 * RtmptNotifyOSMPermitBC run only while handUpStatus is "1", which the same click sets.
	 */
	CountdownHandlerTimer handUpTimer;
	
	/**
	 * Created during construction on the main thread, so its messages and posted runnables run on
	 * the main thread. It is also handed to KooData and to the native media players so they can
	 * post back.
	 */
	Handler handler = new MainHandler(this);
	
	/**
	 * Gift announcements waiting for the flower animation, with isGiftPlay true while one is
	 * showing. It starts as null, and while it stays null AddChatMessage neither queues nor plays
	 * gifts.
	 */
	Queue<Announcement> giftAnimQueue = null;
	boolean isGiftPlay = false;
	private ServiceConnection rtmptServerConn=new RtmptServiceConnection(this);
	View view_webview_loading;
	/**
	 * True only when CUserList has a teacher whose speak status is 1. UpdateClassState uses this
	 * to force the AUDIO state whatever state it was asked for.
	 */
	private boolean isTeacherPublicAudio() {
		LocalUser teacher = CUserList.getInstance().getTeacher();
		if(teacher!=null&&teacher.getSpeakStatus() ==1)
			return true;
		return false;
	}
	/**
	 * True only when the teacher exists with video status 1. UpdateClassState checks it after the
	 * audio check, so video wins when both are on.
	 */
	private boolean isTeacherPublicVideo() {
		LocalUser teacher = CUserList.getInstance().getTeacher();
		if(teacher!=null&&teacher.getVideoStatus() ==1){
			return true;
		}else 
			return false;
	}
	/**
	 * Pipe-joined login detail built in onCreate from p fields 0, 1 and 2, the customer and the
	 * undecoded class id. It is an empty string in the exStr login mode and is passed as login's
	 * last text argument.
	 */
	String userInfoStr;
	RoomParams roomParams;
	/**
	 * Class id as received, before ToolsUtils.decodeToken. roomParams.classId is overwritten with
	 * the decoded value that login uses.
	 */
	private String originalClassId;
	private RelativeLayout shuiyinbk_layout;
	//----------------liveVer
	private String localWebId;
	/**
	 * Set by RtmptNotifyGetUserInfo. Chat and lucky money events compare sender ids with it and
	 * give the local user's own lines rank -1.
	 */
	private String localUserID;
	private LiveVerRtmptHandlerServer liveServer;
	KooData app;
	private ImageView topLeftImg ;
	private AlertDialog closeRedbagsDiaglog;
	private ImageView switchLineImgOnWhite;
	ImageView switchAVButton;
	private ServerHandler serverHandler;
	private View shuiyinLayout;
	private AlertDialog exitAlertDialog;
	
	//-------------------InitUI--------------------------
	public void InitUI() {
		// Binds every view, wires listeners, prepares animations and the broadcast receiver, then
		// logs in. It runs once from onCreate after roomParams is set. startLocalServer comes last
		// so the server's callbacks find every view, the handler and initData's defaults already
		// in place.
		topLeftImg = (ImageView)findViewById(ViewIds.topbar_left);
		topMiddletxt= (TextView)findViewById(ViewIds.topbar_middle);
		top_danmu = (Button)findViewById(ViewIds.topbar_right);
		vscroll_main = (ScrollViewX)findViewById(ViewIds.vscroll_main);
		videolayout = (FrameLayout)findViewById(ViewIds.video_layout);
		// Video and teacher panels start hidden. updateClassType shows the right sections once the
		// server reports the media type.
		videolayout.setVisibility(View.GONE);
		
		whiteboardlayout = (FrameLayout)findViewById(ViewIds.whiteboard_layout);
		teacherinfolayout = (FrameLayout)findViewById(ViewIds.teacherinfo_layout);
		teacherinfolayout.setVisibility(View.GONE);
		ImgVideo = (ImageView)findViewById(ViewIds.ImgView_Video);
		ImgMusic= (ImageView)findViewById(ViewIds.ImgView_Music);
		LinearAnim= (LinearLayout)findViewById(ViewIds.Img_FlowerAnim);
		SendNameView= (TextView)findViewById(ViewIds.sendNameId);
		ImgFlower= (ImageView)findViewById(ViewIds.Img_Flower);
		
		videoTeacher = (VideoPlayer)findViewById(ViewIds.VideoPlayerId);
		Img_WhiteBoard = (WBImageView)findViewById(ViewIds.Img_whiteboard);
		Img_LightPen = (ImageView)findViewById(ViewIds.Img_LightPen);
		classLive_type = (TextView)findViewById(ViewIds.classLive_type);
		online_num = (TextView)findViewById(ViewIds.online_num);
		WBFullScreenImg=(ImageView)findViewById(ViewIds.wb_FullScreenBtn);
		WBFullScreenImg.setImageResource(DrawableIds.tobig);
		Img_WhiteBoard.pageNumberText = (TextView)findViewById(ViewIds.wb_shuye);
		switchAVButton= (ImageView)findViewById(ViewIds.switchAV_btn);
		classstatus_main_lly=(LinearLayout)findViewById(ViewIds.classstatus_main);
		classstatus_main_lly.setVisibility(View.GONE);
		classLive_type_main = (TextView)findViewById(ViewIds.classLive_typemain);
		online_num_main = (TextView)findViewById(ViewIds.online_nummain);
		
		exitload_ll=(LinearLayout)findViewById(ViewIds.exitload_ll);
		exitload_ll.setVisibility(View.GONE);

		view_video_loading=findViewById(ViewIds.id_include_video);
		view_video_loading.setVisibility(View.INVISIBLE);
		// Both loading views get literal ids here, so a tap on them matches no branch in onClick.
		// It only reaches revokRedBagsEvent and hideBottomView.
		view_video_loading.setId(0x123444);
		
		view_wbvideo_loading=findViewById(ViewIds.id_wbinclude_video);
		view_wbvideo_loading.setVisibility(View.INVISIBLE);
		view_wbvideo_loading.setId(0x123445);
		
		view_webview_loading=findViewById(ViewIds.id_include_webview);
		view_webview_loading.setVisibility(View.INVISIBLE);
	//---------------------------------------------------------------------------------
		chatViewPager= (ViewPager)findViewById(ViewIds.viewpager_chat);

		// The chat pager's background bitmap is read from the app's assets rather than from a
		// resource id.
		chatViewPager.setBackgroundDrawable(new BitmapDrawable(getResources(), UiHelper.loadAssetBitmapFromPath(this,"pic/chatlist_bk.png")));
		LinearLayout lly1=(LinearLayout)this.findViewById(ViewIds.line_pagestatus);
		ViewPagerAdapter adapter1 = new ViewPagerAdapter(this);
		LayoutInflater inflater = this.getLayoutInflater();

		// Page 0 of the chat pager is the chat list and page 1 the hand-up panel. onClick switches
		// back to page 0 after a message is sent.
		View rlv = inflater.inflate(LayoutIds.chat_layout_, null);
		adapter1.addView(rlv, 0);
		View hand= inflater.inflate(LayoutIds.handup_layout_, null);
		adapter1.addView(hand, 1);		
		chatViewPager.setAdapter(adapter1);
		chkMsgState = (CheckBox)rlv.findViewById(ViewIds.chk_msgState);
		chatListView = (ChatListView)rlv.findViewById(ViewIds.listview_chat);
		chatListView.setParentVscroll(vscroll_main);
		chatAdapter = new ChatViewAdapter(this);
		//invoke addFooterView/addHeaderView before setAdapter
		TextView emptyTVTop   = new TextView(this);    
		emptyTVTop.setHeight(1);
		chatListView.addHeaderView(emptyTVTop);
		TextView emptyTVBottom   = new TextView(this);    
		emptyTVBottom.setHeight(1);
		chatListView.addFooterView(emptyTVBottom);
		chatListView.setAdapter(chatAdapter);
		
		btnHandup= (Button)hand.findViewById(ViewIds.btn_handup);
		txtWaitTip= (TextView)hand.findViewById(ViewIds.txt_waiting);
		txtWaitTime= (TextView)hand.findViewById(ViewIds.txt_handInfo);
		// The countdown text starts empty and is written by MainHandler's tick case only after a
		// hand is raised.
		txtWaitTime.setText("");
		txtOpenMicinfo= (TextView)hand.findViewById(ViewIds.txt_openMicinfo);
		txtOpenMicinfo.setText(StringIds.openMicInfo);
		
		tools_Whiteboard = (RelativeLayout)findViewById(ViewIds.topTools_Whiteboard1);
		shareCourse_layout = (RelativeLayout)findViewById(ViewIds.lay_shareCourse);
		
		btnShareCourse = (Button)findViewById(ViewIds.btn_shareCourse);
		// Without a share activity the share button is hidden. onClick checks the same field again
		// before starting it.
		if(roomParams.shareActivity == null)
			btnShareCourse.setVisibility(View.GONE);
		edt_preSendMsg = (EditText)findViewById(ViewIds.edt_preSendMsg);
		// The pre-send field is only a tap target and never takes focus. A tap makes onClick swap
		// in the real input row, sendMsg_layout, and focus edtMesssage.
		edt_preSendMsg.setFocusable(false);
		btnSendPraise = (Button)findViewById(ViewIds.btn_sendparise);
		btnSendPraise.setVisibility(View.GONE);
		sendMsg_layout = (RelativeLayout)findViewById(ViewIds.lay_sendMessage);
		btnSendFace = (Button)findViewById(ViewIds.btn_sendFace);
		btnSendGift = (Button)findViewById(ViewIds.btn_sendGift);
		btnSend = (Button)findViewById(ViewIds.btn_sendMsg);
		edtMesssage = (EditText)findViewById(ViewIds.edt_sendMsg);
		btnPraiseEffect = (Button)findViewById(ViewIds.btn_praiseEffect);
		barrage_layout=(LinearLayout)findViewById(ViewIds.Barrage_layout);
		// The SDL surface is created in code and published as SDLAdapterJni.mSurface so native
		// rendering draws into this container. onActivityResult and refreashSDLVideo put it back
		// after a full-screen activity.
		sdlSurface = new SDLSurface(getApplicationContext());		
		sdlSurface.setId(0x01234321);
		sdlVideoPlayerId = (LinearLayout)findViewById(ViewIds.SDLVideoPlayerId);
		sdlVideoPlayerId.addView(sdlSurface);
		SDLAdapterJni.mSurface  = sdlSurface;
		//-----------Gift-----------
		faceGridView = (GridView)findViewById(ViewIds.face_gridview);
		// Face icons come from the face/list.txt asset and gift images from gif/list.txt. The item
		// listeners read tags back by position from these adapters.
		picGridViewAdapter = new GridViewAdapter(this,"face/list.txt",false);
		faceGridView.setAdapter(picGridViewAdapter);		
		
		giftGridView = (GridView)findViewById(ViewIds.gift_gridview);
		gifGridViewAdapter = new GridViewAdapter(this,"gif/list.txt",true);
		giftGridView.setAdapter(gifGridViewAdapter);
		

		videoTopTool_layout = (RelativeLayout)findViewById(ViewIds.topTools_Video);
		videoTopTool_layout.setVisibility(View.INVISIBLE);
		
		VideoFullImg = 	(ImageView)findViewById(ViewIds.topTools_changeVideo);
				VideoFullImg.setImageResource(DrawableIds.tobig);
		// Starts hidden. setVideoFullImgStatus also re-anchors switchAVButton, so this call places
		// that button too.
		setVideoFullImgStatus(View.INVISIBLE);
		switchLineImgOnVideo=(ImageView)findViewById(ViewIds.switchLine_btn);
		switchLineImgOnVideo.setVisibility(View.INVISIBLE);
		
		switchLineImgOnWhite=(ImageView)findViewById(ViewIds.switchLineWhite_btn);
		switchLineImgOnWhite.setVisibility(View.INVISIBLE);
		
		userNameTextView= (TextView)findViewById(ViewIds.userName_teacher);
		// Placeholder teacher label until RtmptNotifyGetRoomInfoRs supplies the name; both the
		// video and teacher-info labels use the same text.
		userNameTextView.setText(getStringById(StringIds.mainteacher)+":"+getStringById(StringIds.noteacher));
		
		zan_num = (TextView)findViewById(ViewIds.zan_num);

		tfuserName_teacher= (TextView)findViewById(ViewIds.tf_userName_teacher);
		tfuserName_teacher.setText(getStringById(StringIds.mainteacher)+":"+getStringById(StringIds.noteacher));
		tfzan_num = (TextView)findViewById(ViewIds.tf_zan_num);
		tfzan_num.setText("0");

		shuiyinbk_layout=(RelativeLayout)findViewById(ViewIds.shuiyinbk_layout);
		shuiyinLayout = inflater.inflate(LayoutIds.shuiyin_layout_, null);
		// The watermark view starts fully transparent. animatorUtils is initialised with it in
		// RtmptNotifyIsClassStatus, once the local user's name and id are known.
		shuiyinLayout.setAlpha(0);
		shuiyinbk_layout.addView(shuiyinLayout);
		topMsgTV=(TopMsgWebView)rlv.findViewById(ViewIds.topMsgId);
		topMsgTV.setVisibility(View.GONE);
		topMsgTV.getSettings().setDefaultTextEncodingName("utf-8");
		// The notice view gets a transparent background and single-column layout.
		// RtmptPublishNoticeBC sets its height and content, and TopMsgWebClient opens its links in
		// webview.
		topMsgTV.setBackgroundColor(0);
		topMsgTV.setParentVscroll(vscroll_main);
		topMsgTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		webview=(WebView)findViewById(ViewIds.webViewId);
		// The full web view opens links tapped in the notice. It starts hidden, and onBackPressed
		// hides and blanks it before anything else.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true); // 支持缩放
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setVisibility(View.GONE);
		listview_dividerbkId = (ImageView)rlv.findViewById(ViewIds.listview_dividerbkId);
		
	// Init Left Right page view
		wbtrueLeftImg=(ImageView)findViewById(ViewIds.wbtrueLeft_icon);
		wbtrueRightImg=(ImageView)findViewById(ViewIds.wbtrueRight_icon);
		wbtrueLeftImg.setVisibility(View.INVISIBLE);
		wbtrueRightImg.setVisibility(View.INVISIBLE);
	// Init disable page view
		disablePageImg=(ImageView)findViewById(ViewIds.disablePage_img);
		disablePageImg.setVisibility(View.INVISIBLE);
	// Init top bottom layout
		top_layout=(RelativeLayout)findViewById(ViewIds.top_layout);
		bottom_layout=(RelativeLayout)findViewById(ViewIds.bottom_layout);
	//---ClickListener-----------------------------------------------------
		topLeftImg.setOnClickListener(this);
		videoTeacher.setOnClickListener(this);
		Img_WhiteBoard.setOnClickListener(this);
		btnShareCourse.setOnClickListener(this);
		edt_preSendMsg.setOnClickListener(this);
		btnSendPraise.setOnClickListener(this);
		btnSendFace.setOnClickListener(this);
		btnSendGift.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		VideoFullImg.setOnClickListener(this);
		top_danmu.setOnClickListener(this);
		WBFullScreenImg.setOnClickListener(this);
		chkMsgState.setOnClickListener(this);
		btnHandup.setOnClickListener(this);
		wbtrueLeftImg.setOnClickListener(this);
		wbtrueRightImg.setOnClickListener(this);
		edtMesssage.setOnClickListener(this);
		ImgVideo.setOnClickListener(this);
		topMsgTV.setOnClickListener(this);
		
		view_video_loading.setOnClickListener(this);
		view_wbvideo_loading.setOnClickListener(this);
		switchLineImgOnWhite.setOnClickListener(this);
		switchLineImgOnVideo.setOnClickListener(this);
		switchAVButton.setOnClickListener(this);
		//---setOnItemClickListener-----------------------------------------------------
		chatViewPager.setOnPageChangeListener(new ViewPagerChangeListener(this,lly1,2));
		chatListView.setOnItemClickListener(new ChatItemClickListener(this));
		faceGridView.setOnItemClickListener(new FaceItemClickListener(this));
		giftGridView.setOnItemClickListener(new GiftItemClickListener(this));
	//----InitData----------------------------------------------------
	
		app.setAvJni(new AdapterJni());
    	musicPlayer = new AudioPlayer();
	
		// Music-icon spin: one full turn about the view centre every 3000 ms, linear, repeating
		// until RtmptNotifyPlayMusic clears it.
		rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setDuration(3000);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
	//----receiver----------------------------------------------------
		receiver =new MyReceiver(this);
		filter = new IntentFilter();
		filter.addAction("com.koo.appservercallback");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, ToolsUtils.receiverPermission(this), null);
		}
		// animGift depends on the display height, so it is built once here before any gift can
		// arrive.
		setSendFlowerAnim();
		reflashLayout();
	
		// Starts in the not-live state. RtmptNotifyIsClassStatus and the media events move it on
		// once the server answers.
		UpdateClassState(ClassState.NOLIVING);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Portrait is chosen when the default display's width is less than its height, e.g. 1080
        // by 1920 gives portrait.
        if(dm.widthPixels < dm.heightPixels) {  //竖屏
        	UiHelper.setPortrait(this,true); 
        }else {  //横屏
        	UiHelper.setPortrait(this,false); 
        }
		topMsgTV.setWebViewClient(new TopMsgWebClient(this));
		webview.setWebViewClient(new MainWebClient(this));
		// The red bag views are reset to state 0 before login, so no server event finds them in a
		// stale state.
		initRedBagsView();
		// initData resets AppConfig and the board page id before login, so the first events see
		// the starting values.
		initData();
		
		// Login is the last step. The overlay it shows is dismissed by RtmptNotifyIsClassStatus on
		// success, or by RtmptNotifyLoginBlock or GotoLoginActivity on failure.
		startLocalServer();
		System.out.println("testBug initUI over");
	}
	
	/**
	 * Shows or hides the loading spinner. An open full-screen activity gets the same state by
	 * broadcast. Locally both spinners are hidden first, and one is shown only when visable is
	 * true and AppConfig.classStatus is 1: the whiteboard-area spinner when classMediaType is 1,
	 * the video one otherwise.
	 */
	final void setLoadingVisable(boolean visable) {
		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "loadingVisableChange");
			intent.putExtra("visable", visable);
			sendBroadcast(intent);
		}
		if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "loadingVisableChange");
			intent.putExtra("visable", visable);
			sendBroadcast(intent);
		}
		view_video_loading.setVisibility(View.INVISIBLE);
		view_wbvideo_loading.setVisibility(View.INVISIBLE);
		if(visable && AppConfig.classStatus == 1){
			if(AppConfig.classMediaType == 1) {
				view_wbvideo_loading.setVisibility(View.VISIBLE);
			}else{			
				view_video_loading.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * INVISIBLE and GONE both map to INVISIBLE, so the full-screen button keeps its space.
	 * switchAVButton is anchored above that button when it shows and above a hidden placeholder
	 * view when it does not. Callers pass videoTeacher's visibility so the button follows the
	 * video.
	 */
	final void setVideoFullImgStatus(int visibility) {
		if(visibility == View.INVISIBLE || visibility == View.GONE) {
			VideoFullImg.setVisibility(View.INVISIBLE);	
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switchAVButton.getLayoutParams();
			lp.addRule(RelativeLayout.ABOVE,ViewIds.hidenfortopTools_changeVideo );     
			switchAVButton.setLayoutParams(lp);
			
		}else {
			VideoFullImg.setVisibility(View.VISIBLE);		
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switchAVButton.getLayoutParams();
			lp.addRule(RelativeLayout.ABOVE,ViewIds.topTools_changeVideo);     
			switchAVButton.setLayoutParams(lp);
			
		}
	}

	/**
	 * Every user-visible string goes through KooData.getString with this activity as the context.
	 */
	final String getStringById(int id){
		return KooData.getString(this,id);
	}

	/**
	 * Gives each new barrage line a vertical offset that steps down 15 dp per call and wraps near
	 * the bottom. With a 120 dp layout and curBarrageTop at 80, calls give 95, then 15 because 95
	 * is at least 90, then 30. The dp value is converted to pixels for the animation.
	 */
	final int getBarrageTop() {
		int   h = UiHelper.px2dp(this, barrage_layout.getHeight());
		if(curBarrageTop >= h-30) {
			curBarrageTop = 15;
		}else {
			curBarrageTop += 15;
		}
		return UiHelper.dp2px(this, curBarrageTop);
	}

	/**
	 * Asks whichever full-screen activity is open to close, using the action it listens on. The
	 * red bag states use it so their panels are seen here. It does nothing when neither is open.
	 */
	private void exitFullScreen(){
		if(isVideoFullScreen()){
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}else if(isWBFullScreen()){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}
	}
	/**
	 * In full screen the text and type are broadcast to that activity. Here the text becomes a
	 * TextView, green for type 0 and blue otherwise, queued in textViewQueue. BarrageRunnable
	 * starts its 8 s slide, and BarrageClearRunnable removes the oldest queued view 8000 ms later.
	 * Each message adds one view and one removal with the same delay, so views leave in arrival
	 * order.
	 */
	final void addBarrageMsg(String txt,int type) {
		if(fullType==fullType.videofull){
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "Barrage");
			intent.putExtra("msg", txt);
			intent.putExtra("btype", type);
			sendBroadcast(intent);
		}
		else if(fullType==fullType.whitefull){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "Barrage");
			intent.putExtra("msg", txt);
			intent.putExtra("btype", type);
			sendBroadcast(intent);
		}else{
			TextView txt1 = new TextView(this);
			txt1.setText(txt);
			if(type == 0)
				txt1.setTextColor(0xff00ff00);
			else 
				txt1.setTextColor(0xff0000ff);
			barrage_layout.addView(txt1);
			textViewQueue.offer(txt1);
			handler.post(new BarrageRunnable(this,txt1));
			handler.postDelayed(new BarrageClearRunnable(this), 8000);
		}
		
	}

	/**
	 * Local display name read from the login string: field 3 of p in VERIFYTYPE_P mode, otherwise
	 * field 2 of exStr. These are the same fields startLocalServer passes as login's third
	 * argument, and RtmptNotifySendPraiseBc compares praise senders with the result.
	 */
	private String getLocalName() {
		if (AppConfig.verifyType == "VERIFYTYPE_P") {
			return ToolsUtils.getExStrParam(roomParams.p, 3);
		} else {
			return ToolsUtils.getExStrParam(roomParams.exStr, 2);
		}
	}
	/**
	 * Plays the next queued gift: the sender's name is shown and the 3000 ms flower animation
	 * starts, and GiftAnimListener hides the layout when it ends. GiftAnimRunnable runs 4000 ms
	 * later to play the next gift or clear isGiftPlay. With a null or empty queue nothing happens
	 * and isGiftPlay keeps its value. The method shares its lock with AddChatMessage, which offers
	 * to the same queue.
	 */
	final synchronized void PlayGiftAnim() {
		if(giftAnimQueue != null) {
			Announcement ac = giftAnimQueue.poll();
			if(ac != null) {
				isGiftPlay = true;
				LinearAnim.clearAnimation();

				SendNameView.setText(ac.getName()+"送:");	
				LinearAnim.setVisibility(View.VISIBLE);
				LinearAnim.startAnimation(animGift);
				LinearAnim.requestLayout();
				LinearAnim.bringToFront();
				handler.postDelayed(new GiftAnimRunnable(this), 4000);
			}
		}
	}
	/**
	 * Reads slots 0 to 7 of the event array as text and turns the numeric ones into ints with
	 * strToInt. uid, name, index, mic status, camera status and user type go to PlayMediaThread,
	 * which makes the native player calls off the UI thread. The spinner shown here is hidden
	 * again by MainHandler's SDLREADY case.
	 */
	private void playMedia(Object[] params){
		
		String uid=String.valueOf(params[0]);
		String name=String.valueOf(params[1]);
		String index=String.valueOf(params[2]);				
		int micStatus=ToolsUtils.strToInt(String.valueOf(params[3]));
		int cameraStatus=ToolsUtils.strToInt(String.valueOf(params[4]));
	
		int userType = ToolsUtils.strToInt(String.valueOf(params[5]));
		int audioDeviceStatus = ToolsUtils.strToInt(String.valueOf(params[6]));
		int videoDeviceStatus = ToolsUtils.strToInt(String.valueOf(params[7]));

		// The playing flag is set here, before the thread starts; GotoLoginActivity clears it.
		SDLAdapterJni.isPlaying = true;
		ToolsUtils.logMessage("playMedia "+index);
		
		new PlayMediaThread(this,index,uid,name,userType,micStatus,cameraStatus).start();
		setLoadingVisable(true);
	}

	/**
	 * Re-applies the barrage button icon from AppConfig.barrageEnabled and resets the full-screen
	 * icon. It runs at start and again on return from full screen.
	 */
	public void reflashLayout() {
		if(AppConfig.barrageEnabled) {
			top_danmu.setBackgroundResource(DrawableIds.opendanmu);
		}else {
			top_danmu.setBackgroundResource(DrawableIds.closedanmu);
		}		
		VideoFullImg.setImageResource(DrawableIds.tobig);
	}
	
	/**
	 * Handles red bag taps. onClick calls it with every id it does not return early on, so ids
	 * that are not red bag views fall through every branch. Opening sends the grab request only
	 * when the user is not restricted from red bags and a bag entity exists, then shows the
	 * waiting state 2; the result arrives in RtmptNotifyGrabLuckyMoneyRS.
	 */
	private void revokRedBagsEvent(int id){
		
		if (id == ViewIds.open_redbags_iv) {
			if (!UiHelper.checkAndTipRestricted(this, ClientInfo.redBagKey,getStringById(StringIds.cannotgrapredbagstip))&&redBagEntity!=null) {
				app.getLiveVerServer().ClientInvokeGrabLuckyMoneyRQ(
						redBagEntity.getLuckyMoneyId());
				updateRebBagsView(2);
			}
		} else if (id == ViewIds.closeRedBags_preStart_iv) {
			// Closing an offered bag is immediate when try-listen blocks red bags. Otherwise a
			// confirm dialog opens, and its two buttons come back through onClick to the branches
			// below.
			if (UiHelper.isTryListenBlocked(this, ClientInfo.redBagKey)) {
				updateRebBagsView(0);
			} else {
				closeRedbagsDiaglog = new AlertDialog.Builder(this,
						StyleIds.logindialog).create();
				closeRedbagsDiaglog.show();
				Window window = closeRedbagsDiaglog.getWindow();
				window.setContentView(LayoutIds.alert_closeredbags_layout_);
				TextView bt_ok = (TextView) window
						.findViewById(ViewIds.closeredbags_ok_btn);
				TextView bt_cancel = (TextView) window
						.findViewById(ViewIds.closeredbags_cancel_btn);
				bt_ok.setOnClickListener(this);
				bt_cancel.setOnClickListener(this);
			}
		} else if (id == ViewIds.closeRedBags_result_fail_iv) {
			updateRebBagsView(0);
		} else if (id == ViewIds.closeRedBags_result_ok_iv) {
			updateRebBagsView(0);
		} else if (id == ViewIds.closeredbags_ok_btn) {
			if (closeRedbagsDiaglog != null) {
				closeRedbagsDiaglog.cancel();
			}
			updateRebBagsView(0);
		} else if (id == ViewIds.closeredbags_cancel_btn) {
			// 取消
			if (closeRedbagsDiaglog != null) {
				closeRedbagsDiaglog.cancel();
			}
		}
	}
	/**
	 * Creates the server, routes its callbacks to ServerHandler, and stores it in KooData so every
	 * later app.getLiveVerServer() call reaches it. The login arguments come from positional
	 * fields. exStr mode passes fields 1 and 2, "0", field 0 and an empty string; p mode passes
	 * fields 2 and 3, "0", field 0 and userInfoStr. loginExtra is taken first from exStr field 3
	 * or p field 4.
	 */
	private void startLocalServer() {
		liveServer=new LiveVerRtmptHandlerServer();
	
		serverHandler=new ServerHandler(this);
		liveServer.setHandler(serverHandler);
		app.setLiveVerServer(liveServer);
	
		if(AppConfig.verifyType=="VERIFYTYPE_EXTR") {
			AppConfig.loginExtra = ToolsUtils.getExStrParam(roomParams.exStr, 3);
			app.getLiveVerServer().login(roomParams.classId,ToolsUtils.getExStrParam(roomParams.exStr, 1),ToolsUtils.getExStrParam(roomParams.exStr, 2) ,"0",ToolsUtils.getExStrParam(roomParams.exStr, 0),"",this);
		}
		else {
			AppConfig.loginExtra = ToolsUtils.getExStrParam(roomParams.p, 4);
			app.getLiveVerServer().login(roomParams.classId,ToolsUtils.getExStrParam(roomParams.p, 2),ToolsUtils.getExStrParam(roomParams.p, 3) ,"0",ToolsUtils.getExStrParam(roomParams.p, 0),userInfoStr,this);
		}
		// The login animation covers barrage_layout until some path calls UiHelper.dismissOverlay.
		UiHelper.showOverlay(this,barrage_layout, LayoutIds.login_anim_layout_);

	}
	
	/**
	 * Redraws the hand-up panel from AppConfig.handUpStatus. "1" shows the countdown and waiting
	 * tip. "0" hides them, shows the open-mic hint and resets the countdown text to 44S. Any other
	 * value leaves the panel unchanged.
	 */
	final void updataHandStatus() {
		if (AppConfig.handUpStatus == "1") {
			btnHandup.setBackgroundResource(BackgroundIds.bluebutton);
			btnHandup.setText(StringIds.cancelHandup);
			txtWaitTime.setVisibility(View.VISIBLE);
			txtWaitTip.setVisibility(View.VISIBLE);
			txtOpenMicinfo.setVisibility(View.INVISIBLE);
		}
		else if (AppConfig.handUpStatus == "0") {
			btnHandup.setText(StringIds.handup);
			txtWaitTime.setVisibility(View.INVISIBLE);
			txtWaitTip.setVisibility(View.INVISIBLE);
			txtWaitTime.setText("44S");
			txtOpenMicinfo.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs when the teacher lets this user speak, and does nothing without a local user. The
	 * hand-up button is disabled and the stream started with a fourth argument of 1, where
	 * closeLocalSpeak passes 0. Audio and video then start on OpenSpeakThread, and the server is
	 * told speak status 1. The button stays disabled until closeLocalSpeak.
	 */
	public void openLocalSpeak() {
		LocalUser localUser=app.getLiveVerServer().GetLocalUser();
		if(localUser!=null) {
			txtOpenMicinfo.setText(StringIds.speakingInfo);
			btnHandup.setBackgroundResource(BackgroundIds.greybutton);
			btnHandup.setEnabled(false);
			app.getAvJni().startStream(localUser.getUserId(),localUser.getUserName(),0,1, 0, "000",null,"liveV"+localUser.getUserId(),false,AppConfig.micMode);
			Thread thread=new OpenSpeakThread(this,localUser);
			thread.start();
			app.getLiveVerServer().ClientInvokeNotifySpeakStatusRq(localUser.getUserId(),1);
		}
	}
	/**
	 * Reverse of openLocalSpeak: the button is re-enabled, the stream restarted with 0 and
	 * CloseSpeakThread run. The server hears status 0 only when the AV adapter reports sendStatus
	 * 1. RtmptNotifyCleanData and the pause event call it even when the user is not speaking.
	 */
	public void closeLocalSpeak() {
		LocalUser localUser=app.getLiveVerServer().GetLocalUser();
		if(localUser!=null) {

			btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
			btnHandup.setEnabled(true);
			txtOpenMicinfo.setText(StringIds.openMicInfo);
			app.getAvJni().startStream(localUser.getUserId(),localUser.getUserName(),0,0, 0, "000",null,"liveV"+localUser.getUserId(),false,AppConfig.micMode);
			Thread thread=new CloseSpeakThread(this,localUser);
			thread.start();
			if(app.getAvJni()!=null&&app.getAvJni().sendStatus==1)
				app.getLiveVerServer().ClientInvokeNotifySpeakStatusRq(localUser.getUserId(),0);
		}
	}
	/**
	 * Adds a line to the chat and scrolls to the last row. Only with animFlag set: a message with
	 * a url goes to the barrage through runOnUiThread when barrage is on. Any other message joins
	 * the gift queue and starts the flower animation if none is playing. History, system and lucky
	 * money lines pass false and never animate.
	 */
	public synchronized void AddChatMessage(Announcement ac, boolean animFlag) {
		chatAdapter.addMessage(ac,false);
		chatListView.setSelection(chatAdapter.getCount());
		if(animFlag ) {
			if(ac.hasUrl()&& AppConfig.barrageEnabled) {
				runOnUiThread(new ChatMessageRunnable(this,ac));	
			}else if(giftAnimQueue != null){
				giftAnimQueue.offer(ac);
				if(!isGiftPlay) {
					PlayGiftAnim();
				}
			}
			
		}
	}

	/**
	 * A null url leaves the board and the stored page id unchanged. Otherwise the image loader
	 * draws the picture into the board and KooData gets the page id. MainHandler's MSG_WB_UPDATE
	 * case reads the page id back through app.getWbPageID().
	 */
	public void UpdateWhiteBroad(String str1,String PageID) {
		if(str1 != null) {
			ImageLoaderManager.getInstance().displayImage(str1,
					Img_WhiteBoard);	
			System.out.println("UpdateWhiteBroad:"+str1);
			app.setWBPageID(PageID);
		}
	}
	/**
	 * Applies a media state to the video area. Teacher audio or video in CUserList overrides the
	 * requested state: e.g. NOLIVING with teacher video status 1 becomes AVIDEO. Leaving AVIDEO
	 * closes video full screen. The placeholder image hides while music plays so the music
	 * background shows.
	 */
	public void UpdateClassState(ClassState cs) {
		if(isTeacherPublicAudio()) {
			cs= ClassState.AUDIO;
		}
		if(isTeacherPublicVideo()) {
			cs= ClassState.AVIDEO;
		}
		if (cs != ClassState.AVIDEO && isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}
		// The audio/video switch button is shown by default; only the AUDIO branch hides it.
		switchAVButton.setVisibility(View.VISIBLE);
	
		if(cs == ClassState.NOLIVING ) {
			videolayout.setBackgroundResource(BackgroundIds.border);
			if(musicPlayer.isPlaying()) {
				ImgVideo.setVisibility(View.INVISIBLE);
				
			}else  {
				ImgVideo.setVisibility(View.VISIBLE);
			}
			ImgVideo.setImageResource(DrawableIds.classnolive);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if(cs == ClassState.NOTEACHER ) {
			if(musicPlayer.isPlaying()) {
				ImgVideo.setVisibility(View.INVISIBLE);
			}else {
				ImgVideo.setVisibility(View.VISIBLE);
			}
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setImageResource(DrawableIds.classlive);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if(cs ==ClassState.MUSIC ) {
		}
		else if(cs ==ClassState.AUDIO ) {
			if(musicPlayer.isPlaying()) {
				ImgVideo.setVisibility(View.INVISIBLE);	
			}else {
				ImgVideo.setVisibility(View.VISIBLE);
			}
			switchAVButton.setVisibility(View.GONE);
			ImgVideo.setImageResource(DrawableIds.audioonly);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if(cs ==ClassState.AVIDEO) {	
			ImgVideo.setVisibility(View.INVISIBLE);
			videoTeacher.setVisibility(View.VISIBLE);
		}
		// Both follow videoTeacher, so the full-screen button and the SDL container are visible
		// only when the video is.
		setVideoFullImgStatus(videoTeacher.getVisibility());
		sdlVideoPlayerId.setVisibility(videoTeacher.getVisibility());
	}
	/**
	 * Stores the class status and updates the labels and hand-up controls. 1 (live) enables the
	 * button. 2 (over) and 3 (paused) lower a raised hand, disable the button and hide loading. 0
	 * (not started) disables it without touching the hand. Other values are only stored and
	 * forwarded; the whiteboard full-screen activity receives the value as text.
	 */
	public void updateClassStatus(int s){
		AppConfig.classStatus=s;
			switch (s) {
		case 1:
			classLive_type.setText(StringIds.classstatusliving);
			classLive_type_main.setText(StringIds.classstatusliving);
			btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
			btnHandup.setEnabled(true);
			txtOpenMicinfo.setText(StringIds.openMicInfo);
			break;
		case 2:
			classLive_type.setText(StringIds.classstatusover);
			classLive_type_main.setText(StringIds.classstatusover);
			giveUpHandUp();
			txtOpenMicinfo.setText(StringIds.speakingDisable);
			btnHandup.setBackgroundResource(BackgroundIds.greybutton);
			btnHandup.setEnabled(false);
			setLoadingVisable(false);
			break;
		case 3:
			classLive_type.setText(StringIds.classstatuspasue);
			classLive_type_main.setText(StringIds.classstatuspasue);
			giveUpHandUp();
			txtOpenMicinfo.setText(StringIds.speakingDisable);
			btnHandup.setBackgroundResource(BackgroundIds.greybutton);
			btnHandup.setEnabled(false);
			setLoadingVisable(false);
			break;
		case 0:
			classLive_type.setText(StringIds.classstatusnostart);
			classLive_type_main.setText(StringIds.classstatusnostart);
			txtOpenMicinfo.setText(StringIds.speakingDisable);
			btnHandup.setBackgroundResource(BackgroundIds.greybutton);
			setLoadingVisable(false);
			btnHandup.setEnabled(false);

			break;

		default:
			break;
		}
			if(fullType==fullType.whitefull){
				Intent intent = new Intent("action.wbfull.pageturn");
				intent.putExtra("sType", "classLive_type");
				intent.putExtra("classLive_type", ""+s);
				sendBroadcast(intent);
			}
	}
	/**
	 * Stores the media type and rebuilds the sections. All four are hidden, then: 0, 2 and unknown
	 * types show video plus whiteboard; 1 shows whiteboard plus teacher info; 3 and 4 show video
	 * plus the status panel.
	 */
	public void updateClassType(int t){
		AppConfig.classMediaType=t;

		videolayout.setVisibility(View.GONE);
		teacherinfolayout.setVisibility(View.GONE);
		whiteboardlayout.setVisibility(View.GONE);
		classstatus_main_lly.setVisibility(View.GONE);
		
		switch (t) {
		case 0:
			videolayout.setVisibility(View.VISIBLE);
			whiteboardlayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			whiteboardlayout.setVisibility(View.VISIBLE);
			teacherinfolayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			videolayout.setVisibility(View.VISIBLE);
			whiteboardlayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			videolayout.setVisibility(View.VISIBLE);
			classstatus_main_lly.setVisibility(View.VISIBLE);
			break;
		case 4:
			videolayout.setVisibility(View.VISIBLE);
			classstatus_main_lly.setVisibility(View.VISIBLE);
			break;
		default:
			videolayout.setVisibility(View.VISIBLE);
			whiteboardlayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Adds a system-labelled line with rank 0 and no time, without animation.
	 */
	private void addSystemChat(String s){
		Announcement ac = new Announcement(
				getStringById(StringIds.systemchat), s, 0,
				0, "");
		AddChatMessage(ac, false);
	}
	/**
	 * Lowers a raised hand: tells the server "0", cancels the countdown and redraws. It does
	 * nothing when the hand is not raised, so it is safe to call on every class end or exit.
	 */
	public void giveUpHandUp(){

		if(AppConfig.handUpStatus == "1") {
			app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
			AppConfig.handUpStatus = "0";
			handUpTimer.cancel();
			updataHandStatus();
		}
	}
	/**
	 * Resets AppConfig fields to their session start values and gives the image loader the main
	 * handler. lineSwitchState starts at 4, so SDLREADY shows its line-switched toast only after
	 * something sets it to 1.
	 */
	private void initData() {
		AppConfig.initFlag = false;
		AppConfig.lineSwitchState=4;
		AppConfig.mediaMode=0;
		AppConfig.playStatus=0;
		ImageLoaderManager.getInstance().init(this,handler);	
		//WhiteBoard Current Page ID
		app.setWBPageID("00010001");
		System.out.println("version:2016121601");
	}
	/**
	 * Binds the red bag panels and routes all their views to onClick. Taps on views without a
	 * branch there reach only hideBottomView. The views start in state 0.
	 */
	private void initRedBagsView(){
		grabredbagsfl=(FrameLayout)findViewById(ViewIds.grabredbags_fl);
		open_redbagsbbtn=(ImageView)findViewById(ViewIds.open_redbags_iv);
		open_regbagsanim=(ProgressBar)findViewById(ViewIds.openredbags_anim);
		grabredbags_failiv =(FrameLayout)findViewById(ViewIds.grabredbags_fail_iv);
		grabredbags_successfl=(FrameLayout)findViewById(ViewIds.grabredbags_successfl);
		grabBagsNum_tv=(TextView)findViewById(ViewIds.youhuijuannum_tv);
		redbagdesc_tv=(TextView)findViewById(ViewIds.redbagdesc_tv);
		redbagsValidity_tv=(TextView)findViewById(ViewIds.redbagsValidity_tv);
		
		closeRedBags_preStart_iv=(ImageView )findViewById(ViewIds.closeRedBags_preStart_iv);
		closeRedBags_result_fail_iv=(ImageView)findViewById(ViewIds.closeRedBags_result_fail_iv);
		closeRedBags_result_ok_iv=(ImageView)findViewById(ViewIds.closeRedBags_result_ok_iv);
		grabredbagsfl.setOnClickListener(this);
		open_redbagsbbtn.setOnClickListener(this);
		open_regbagsanim.setOnClickListener(this);
		grabredbags_failiv.setOnClickListener(this);
		grabredbags_successfl.setOnClickListener(this);
		grabBagsNum_tv.setOnClickListener(this);
		redbagdesc_tv.setOnClickListener(this);
		redbagsValidity_tv.setOnClickListener(this);
		
		closeRedBags_preStart_iv.setOnClickListener(this);
		closeRedBags_result_fail_iv.setOnClickListener(this);
		closeRedBags_result_ok_iv.setOnClickListener(this);
		updateRebBagsView(0);
		Log.d(TAG,"initRedBagsView: RtmptNotifyeLuckyMoneyBC");
	}
	final boolean isVideoFullScreen(){
		return fullType == FullType.videofull;
	}
	final boolean isWBFullScreen(){
		return fullType == FullType.whitefull;
	}
	/**
	 * Ends the session and leaves. giveUpHandUp runs before logout and app.resetData because it
	 * sends its request through the server. Local queues, AppConfig, documents and the board are
	 * cleared afterwards, and the result code is the ClassStatus ordinal. If a full-screen
	 * activity is open it is told to exit and this activity is not finished here; onActivityResult
	 * then finishes when mSDLThread is null.
	 */
	final void GotoLoginActivity(ClassStatus ems) {
		UiHelper.dismissOverlay();
		//-----------------------
		System.out.println("testBug GotoLoginActivity...");
		ClientInfo.exParam = null;
		SDLAdapterJni.isPlaying = false;
		musicPlayer.reset();
		giveUpHandUp();	
		if(app.getAvJni()!=null)
			app.getAvJni().stop();
		if(app.getLiveVerServer() != null)
			app.getLiveVerServer().ClientInvokeLogOut();
		app.resetData();
		if(chatAdapter != null) {
			chatAdapter.clearAllMessage();
		}
		if(giftAnimQueue != null) {
			giftAnimQueue.clear();
		}
		if(barrage_layout != null) {
			barrage_layout.removeAllViews();
		}
		if(textViewQueue != null) {
			textViewQueue.clear();
		}
		AppConfig.reset();
		DocsList.getInstance().clearDocuments();
		DocsList.getInstance().clearNameMap();
		if(Img_WhiteBoard != null) {
			Img_WhiteBoard.clearShapes();
			Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
		}
		
		txtOpenMicinfo.setText(StringIds.openMicInfo);
		btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
		btnHandup.setEnabled(true);
		Intent intent2 = new Intent();
		this.setResult(ems.ordinal(), intent2);

		// Native SDL is torn down before either exit path, so a full-screen activity returning
		// afterwards finds no SDL thread.
		SDLAdapterJni.destoryLiveSDLMain();
		if(fullType==fullType.videofull){
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}
		else if(fullType==fullType.whitefull){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}
		else{
			finish();
			System.out.println("testBug GotoLoginActivity... -> finish");
		}
	}

	/**
	 * Dispatches taps by view id and drops them all while full screen is open. Branches that
	 * return early skip the tail. All others end with revokRedBagsEvent and hideBottomView, so
	 * most taps also close the input row, both grids and the keyboard.
	 */
	@Override
	public void onClick(View v) {
		if(fullType != FullType.nofull){
			return;
		}
		int id = v.getId();
		if (id == ViewIds.topbar_left) {
			// The exit dialog's two buttons are routed back to this method, to the cancel and exit
			// branches below.
			exitAlertDialog = new AlertDialog.Builder(KooLiveVerMainActivity.this,
					StyleIds.logindialog).create();
			exitAlertDialog.show();
			Window window = exitAlertDialog.getWindow();
			window.setContentView(LayoutIds.dialogexits_layout_);
			TextView tt_quitcancel = (TextView) window
					.findViewById(ViewIds.cancelexitclass_btn);
			TextView tt_quitclass = (TextView) window
					.findViewById(ViewIds.exitclass_btn);

			tt_quitcancel.setOnClickListener(this);
			tt_quitclass.setOnClickListener(this);

		}else if (id == ViewIds.cancelexitclass_btn) {
			// 取消
			if (exitAlertDialog != null) {
				exitAlertDialog.cancel();
			}

		} else if (id == ViewIds.exitclass_btn) {
			// 退出課堂
			if (exitAlertDialog != null) {
				exitAlertDialog.cancel();
			}
			exitload_ll.setVisibility(View.VISIBLE);
			// The exit spinner is shown first and teardown posted 100 ms later, so the spinner can
			// draw before GotoLoginActivity runs on this thread.
			handler.postDelayed(new ExitClassRunnable(this), 100);
			return;
			
		} else if (id == ViewIds.topTools_changeVideo) {
			// fullType is set before the activity starts, so onStop, which runs when the
			// full-screen activity covers this one, does not log out. The scroll offset is saved
			// for the return, and KooData gets the SDL container.
			if (!AppConfig.flagSet) {
				ToolsUtils.startDelayFlag();
				nScrollPos = vscroll_main.getScrollY();
				fullType = FullType.videofull;
				app.getAvJni().fullScreenMode = true;
				AppConfig.fullScreenSwitching=false;
				Intent intent = new Intent(
						KooLiveVerMainActivity.this,
						KooLiveVerVideoFullSActivity.class);
				intent.putExtra("UserName", teacherName);
				// The full-screen activity starts with the current loading state, so a spinner
				// already showing here stays visible there.
				intent.putExtra("visable", view_video_loading.getVisibility() == View.VISIBLE);
				app.setSdlVideoPlayerId(sdlVideoPlayerId);
				startActivityForResult(intent, REQUEST_VIDEOFSCREEN);
			}

		} else if (id == ViewIds.topTools_Video) {

		}else if (id == ViewIds.VideoPlayerId){
			// a quick second tap opens the video full screen
			if (UiHelper.isThrottled("KooMainVideoPlayerId", 300, true)) {
				onClick(VideoFullImg);
				return;
			}
			if (videoTopTool_layout.getVisibility() == View.VISIBLE) {
				videoTopTool_layout.setVisibility(View.INVISIBLE);
				switchLineImgOnVideo.setVisibility(View.INVISIBLE);
			} else {
				// The line-switch button appears with the video tools only for media types 0, 2
				// and 3; type 1 shows it on the whiteboard tools instead.
				if (AppConfig.classMediaType == 2 || AppConfig.classMediaType == 3
						|| AppConfig.classMediaType == 0) {
					switchLineImgOnVideo.setVisibility(View.VISIBLE);
				}

				videoTopTool_layout.setVisibility(View.VISIBLE);
			}
		}
		else if (id == ViewIds.ImgView_Video) {
			if (videoTopTool_layout.getVisibility() == View.VISIBLE) {
				videoTopTool_layout.setVisibility(View.INVISIBLE);
				switchLineImgOnVideo.setVisibility(View.INVISIBLE);
			} else {
				if (AppConfig.classMediaType == 2 || AppConfig.classMediaType == 3
						|| AppConfig.classMediaType == 0) {
					switchLineImgOnVideo.setVisibility(View.VISIBLE);
				}

				videoTopTool_layout.setVisibility(View.VISIBLE);
			}
		} else if (id == ViewIds.Img_whiteboard) {
			// a quick second tap opens the whiteboard full screen
			if (UiHelper.isThrottled("KooMainWhiteboard", 300, true)) {
				onClick(WBFullScreenImg);
				return;
			}
			if (tools_Whiteboard.getVisibility() == View.VISIBLE) {
				tools_Whiteboard.setVisibility(View.INVISIBLE);
				switchLineImgOnWhite.setVisibility(View.INVISIBLE);
			} else {
				if (AppConfig.classMediaType == 1) {
					switchLineImgOnWhite.setVisibility(View.VISIBLE);
				}
				tools_Whiteboard.setVisibility(View.VISIBLE);
			}
		} else if (id == ViewIds.wb_FullScreenBtn) {
			if (!AppConfig.flagSet) {
				ToolsUtils.startDelayFlag();
				nScrollPos = vscroll_main.getScrollY();
				tools_Whiteboard.setVisibility(View.INVISIBLE);
				fullType = FullType.whitefull;
				app.getAvJni().fullScreenMode = true;
				AppConfig.fullScreenSwitching=false;
				Intent intent = new Intent(KooLiveVerMainActivity.this, KooWhiteBFullSActivity.class);
				intent.putExtra("UserName", teacherName);
				// Which spinner's state is passed depends on media type, matching
				// setLoadingVisable: type 1 uses the whiteboard-area spinner.
				if(AppConfig.classMediaType == 1)
					intent.putExtra("visable", view_wbvideo_loading.getVisibility() == View.VISIBLE);
				else 
					intent.putExtra("visable", view_video_loading.getVisibility() == View.VISIBLE);
				app.setSdlVideoPlayerId(sdlVideoPlayerId);
				startActivityForResult(intent, REQUEST_WBFSCREEN);
			}

		} else if (id == ViewIds.btn_shareCourse) {
			if(roomParams.shareActivity == null)
				return;
			nScrollPos = vscroll_main.getScrollY();
			// Marked before starting, so onStop keeps the session while the share activity is in
			// front.
			isShareCourse = true;
			Intent intent =new Intent(this,roomParams.shareActivity);
			Bundle bundle =new Bundle();
			bundle.putSerializable("RoomParams", roomParams);
			intent.putExtra("teaHeadImg", teaHeadImg);
			intent.putExtras(bundle);
			startActivityForResult(intent,REQUEST_SHARECOURSE);

		} else if (id == ViewIds.edt_preSendMsg) {
			// When checkTryListen returns true the tap ends here. The praise, face, gift, input
			// and hand-up branches use the same guard with their own key.
			if(UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)){
				return;
			}
			shareCourse_layout.setVisibility(View.GONE);
			sendMsg_layout.setVisibility(View.VISIBLE);
			// The row opens at the bottom, with the chat scrolled to its last line, before the
			// keyboard is requested.
			vscroll_main.fullScroll(View.FOCUS_DOWN);
			chatListView.setSelection(chatAdapter.getCount());
			edtMesssage.requestFocus();

			UiHelper.toggleSoftInput(edtMesssage,true);
			return;
		} else if (id == ViewIds.btn_sendparise) {
			if(UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)){
				return;
			}
			if (app.getLiveVerServer() != null)
				app.getLiveVerServer().ClientInvokeSendPraiseFun();
		} else if (id == ViewIds.btn_sendFace) {
			if(UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)){
				return;
			}
			// The face grid and keyboard take turns: closing the grid brings the keyboard back.
			// Opening it closes the gift grid, hides the keyboard and shows the grid 100 ms later
			// through FaceRunnable. The gift branch below mirrors this.
			if (faceGridView.getVisibility() == View.VISIBLE) {
				faceGridView.setVisibility(View.GONE);
				UiHelper.toggleSoftInput(edtMesssage,true);
			}
			else {
				if(giftGridView.getVisibility() == View.VISIBLE) {
					giftGridView.setVisibility(View.GONE);
				}
				UiHelper.toggleSoftInput(edtMesssage,false);
				handler.postDelayed(new FaceRunnable(this), 100);
			}
			return;

		} else if (id == ViewIds.btn_sendGift) {
			if(UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)){
				return;
			}
			if (giftGridView.getVisibility() == View.VISIBLE) {
				giftGridView.setVisibility(View.GONE);
				UiHelper.toggleSoftInput(edtMesssage,true);
			}
			else {
				if (faceGridView.getVisibility() == View.VISIBLE) {
					faceGridView.setVisibility(View.GONE);
				}
				UiHelper.toggleSoftInput(edtMesssage,false);
				handler.postDelayed(new GiftRunnable(this), 100);
			}
			return;

		} else if (id == ViewIds.edt_sendMsg) {
			if(UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)){
				return;
			}
			if (faceGridView.getVisibility() == View.VISIBLE) {
				faceGridView.setVisibility(View.GONE);
			}
			if (giftGridView.getVisibility() == View.VISIBLE) {
				giftGridView.setVisibility(View.GONE);
			}
			UiHelper.toggleSoftInput(edtMesssage,true);
			return;
		} else if (id == ViewIds.btn_sendMsg) {
			// A second send within 2000 ms of the last is refused with a toast and the text is
			// kept.
			if (UiHelper.isThrottled("btn_sendMsg", 2000, false)){
				UiHelper.showToast(this,getStringById(StringIds.sendmsgfrequent),
						1);
				return;
			}
			String text = edtMesssage.getText().toString();
			// Length is counted the way ExpressionSpanUtils counts it, and only 1 to 200 is
			// accepted. E.g. 201 gives the too-long toast and keeps the text in the field.
			int charCount = ExpressionSpanUtils.countChars(text);
			if (charCount == 0) {
				UiHelper.showToast(this,getStringById(StringIds.sendnullmsg),
						1);
				return;
			}
			if (charCount > 200) {
				UiHelper.showToast(this,getStringById(StringIds.sendmoremsg),
						1);
				return;
			}

			// The field is cleared before sending. The text goes out as ExpressionSpanUtils
			// text-flow XML, and the pager returns to the chat page.
			edtMesssage.setText("");
			if (!text.isEmpty()) {
				String s = ExpressionSpanUtils.toTextFlowXml(text);
				app.getLiveVerServer().ClientInvokeSend(s,1);
			}
			chatViewPager.setCurrentItem(0);
		} else if (id == ViewIds.topbar_right) {
			switchDanmu(!AppConfig.barrageEnabled);
		} else if (id == ViewIds.chk_msgState) {
			// Checked means teacher messages only, unchecked means all. The adapter filters and
			// the list scrolls back to the end.
			if (chkMsgState.isChecked()) {
				chkMsgState
						.setBackgroundResource(DrawableIds.showtea);
				UiHelper.showToast(KooLiveVerMainActivity.this,
						getString(StringIds.showteacherchat),
						1);
				chatAdapter.showMessage(false);

			} else {
				chkMsgState
						.setBackgroundResource(DrawableIds.showall);
				UiHelper.showToast(KooLiveVerMainActivity.this,
						getString(StringIds.showallchat),
						1);
				chatAdapter.showMessage(true);
			}
			chatListView.setSelection(chatAdapter.getCount());
		} else if (id == ViewIds.btn_handup) {
			if(UiHelper.checkTryListen(this, ClientInfo.handUpKey)){
				return;
			}
			// Raising sets the status, sends "1" and starts a 45000 ms countdown ticking every
			// 1000 ms into MainHandler case 3, which lowers the hand at the end. Lowering sends
			// "0" and cancels the countdown. Both paths redraw through updataHandStatus.
			if (AppConfig.handUpStatus == "0") {
				AppConfig.handUpStatus = "1";
				app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("1");
				btnHandup.setText(StringIds.cancelHandup);
				handUpTimer = new CountdownHandlerTimer(45000, 1000, handler, 3);
				handUpTimer.start();

			} else if (AppConfig.handUpStatus == "1") {
				app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
				AppConfig.handUpStatus = "0";
				handUpTimer.cancel();
			}
			updataHandStatus();
		} else if (id == ViewIds.switchLine_btn || id == ViewIds.switchLineWhite_btn) {
			UiHelper.showLineSelectDialog(this);


		}else if(id == ViewIds.switchAV_btn){
			// The switch button only shows the spinner and the switch toast. MainHandler case 9
			// hides the spinner when the switch completes.
			setLoadingVisable(true);
			UiHelper.showSwitchAvToast(this);
		}else if (id == ViewIds.switchav_ok_btn) {
			if (switchAVDialog != null) {
				switchAVDialog.cancel();
			}
				setLoadingVisable(true);
			UiHelper.showSwitchAvToast(this);
			

		} else if (id == ViewIds.switchav_cancel_btn) {
			// 取消
			if (switchAVDialog != null) {
				switchAVDialog.cancel();
			}
		}//--------redbag
		// Every tap that gets this far also goes to the red bag handler and closes the bottom
		// input area.
		revokRedBagsEvent(id);
		hideBottomView();
		
	}
	private AlertDialog switchAVDialog;
	/**
	 * While a switch is running only the toast is shown. Otherwise a confirm dialog opens whose
	 * text depends on avSwitchFlag, with its buttons handled by onClick's switchav branches.
	 */
	private void switchAVFunc() {
		if (AppConfig.isSwitchingAv) {
			UiHelper.showSwitchAvToast(KooLiveVerMainActivity.this);
		} else {
			switchAVDialog = new AlertDialog.Builder(
					KooLiveVerMainActivity.this, StyleIds.logindialog).create();
			switchAVDialog.show();
			Window window = switchAVDialog.getWindow();
			window.setContentView(LayoutIds.alert_switchav_layout_);
			TextView bt_ok = (TextView) window
					.findViewById(ViewIds.switchav_ok_btn);
			TextView bt_cancel = (TextView) window
					.findViewById(ViewIds.switchav_cancel_btn);
			TextView tv1 = (TextView) window.findViewById(ViewIds.switchav_tv);
			bt_cancel.setOnClickListener(this);
			bt_ok.setOnClickListener(this);
			if (AppConfig.avSwitchFlag) {
				tv1.setText(KooData.getString(KooLiveVerMainActivity.this,StringIds.switchvideodialog));
			} else {
				tv1.setText(KooData.getString(KooLiveVerMainActivity.this,StringIds.switchaudiodialog));
			}

		}
	}

	/**
	 * Collapses the input row and both grids, restores the share bar and hides the keyboard.
	 * onClick's tail, chat row taps and chat-disable events use it.
	 */
	public void hideBottomView(){
		if (sendMsg_layout.getVisibility() == View.VISIBLE)
			sendMsg_layout.setVisibility(View.GONE);
		if(faceGridView.getVisibility() == View.VISIBLE) {
			faceGridView.setVisibility(View.GONE);
		}
		if(giftGridView.getVisibility() == View.VISIBLE){
			giftGridView.setVisibility(View.GONE);
		}
		shareCourse_layout.setVisibility(View.VISIBLE);
		UiHelper.toggleSoftInput(edtMesssage,false);
	
	}
	//---------
	SDLSurface sdlSurface;
	LinearLayout barrage_layout;
	/**
	 * Barrage TextViews in the order they were added. BarrageClearRunnable polls the head, and
	 * switchDanmu(false) and GotoLoginActivity clear it.
	 */
	Queue<TextView> textViewQueue = new LinkedList<>();
	VideoPlayer videoTeacher;
	
	/**
	 * Reads RoomParams from the extras and copies them into AppConfig before InitUI, which reads
	 * roomParams and logs in. A non-empty p selects VERIFYTYPE_P; otherwise exStr mode is used.
	 * Without extras, a test room in exStr mode with a random user name is used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(LayoutIds.widget_main_);
		//for keep light
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	       WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		whiteBoardScale = 0.5711022272986864;
		app = KooData.getInstance();
		app.setHanderMain(handler);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			roomParams = (RoomParams)bundle.getSerializable("RoomParams");
			if(roomParams != null){
				AppConfig.isDebug =roomParams.isDebug;
				AppConfig.isLocal =roomParams.isLocal;
				AppConfig.url = roomParams.url;		
				AppConfig.isSuportDomainName = roomParams.isSuportDomainName;
				AppConfig.customer =roomParams.customer;
				AppConfig.classId =roomParams.classId;
				originalClassId = roomParams.classId;
				// Login uses the decoded id; originalClassId keeps the raw one for userInfoStr.
				roomParams.classId = ToolsUtils.decodeToken(roomParams.classId);
				if(roomParams.p != null && !roomParams.p.isEmpty()){
					AppConfig.verifyType = "VERIFYTYPE_P";
					// Example: p fields a|b|c with customer X and raw class id K give userInfoStr
					// a|X|b|c|K.
					userInfoStr = ToolsUtils.getExStrParam(roomParams.p, 0) +"|"+  AppConfig.customer +"|"+ 
							ToolsUtils.getExStrParam(roomParams.p, 1) +"|"+	ToolsUtils.getExStrParam(roomParams.p, 2) +"|"+ originalClassId;	
				}
				else {
					AppConfig.verifyType = "VERIFYTYPE_EXTR";
					userInfoStr = "";
				}
				ToolsUtils.logMessage("onCreate params exparam="+  roomParams.exparam);
				ToolsUtils.logMessage("onCreate params p="+  roomParams.p);
				ToolsUtils.logMessage("onCreate params classid="+  roomParams.classId);
				ToolsUtils.logMessage("onCreate params customer="+  roomParams.customer);
				ToolsUtils.logMessage("onCreate params originalClassId="+  originalClassId);
				ToolsUtils.logMessage("onCreate params type:live 2016121601");
				// exparam is parsed into ClientInfo's restriction map and kept raw in
				// ClientInfo.exParam. GotoLoginActivity clears exParam.
				ClientInfo.getInstance().restrictMap = ToolsUtils.parseStringIntMap(
						roomParams.exparam); 
				ClientInfo.exParam = roomParams.exparam;
				if(roomParams.isLocal)
					UiHelper.showToast(this, getStringById(StringIds.islocal), 1);
			}

		}else {
			roomParams = new RoomParams();
		
			AppConfig.verifyType = "VERIFYTYPE_EXTR";
			roomParams.classId ="10003";
			roomParams.classId = ToolsUtils.decodeToken(roomParams.classId);
			// Math.random()*100 truncates to 0..99, so the name runs from andlive100000 to
			// andlive100099; e.g. 0.425 gives 42 and andlive100042.
			int i3 = (int) (Math.random() * 100.0);
			i3=100000+i3;
			roomParams.exStr = "81|12345678910|andlive"+ i3 +"|0";

			AppConfig.verifyType = "VERIFYTYPE_EXTR";
			roomParams.p = "";
		}
		InitUI();
		// SDL main starts after InitUI has published mSurface.
		SDLAdapterJni.initSDMMain();
	}

	/**
	 * Logs out, unregisters the receiver registered in InitUI, stops audio and video, releases the
	 * watermark and destroys native SDL. KooData's server slot is cleared so later calls do not
	 * reach this session.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("testBug onDestroy...");
		ImgVideo.clearAnimation();
		rotateAnimation = null;
		chatAdapter.clearAllMessage();
		if(app.getLiveVerServer() != null)
			app.getLiveVerServer().ClientInvokeLogOut();
		app.setLiveVerServer(null);
		unregisterReceiver(receiver);

		musicPlayer.reset();
		
		app.getAvJni().stop();

		if(exitAlertDialog != null) {
			exitAlertDialog.cancel();
		}
		if(animatorUtils != null) {
			animatorUtils.release();
		}
		SDLAdapterJni.destoryLiveSDLMain();
		super.onDestroy();
	}

	/**
	 * Board height is width times whiteBoardScale. E.g. width 1080 with 0.75 gives 810, and the
	 * starting ratio gives 616 after truncation.
	 */
	final void updateWhiteBoard() {
		whiteboardlayout.setLayoutParams(new LinearLayout.LayoutParams(
				nScrollWidth, (int) (nScrollWidth * whiteBoardScale)));
		ToolsUtils.logMessage("nScrollWidth * whiteBoardScale = "+(nScrollWidth * whiteBoardScale)+"  whiteBoardScale:"+whiteBoardScale);
	}

	/**
	 * Sizes the panels on the first focus only, since the scroll view has no size earlier and
	 * nScrollWidth stays non-zero afterwards. The video area is 4:3, e.g. 1080 wide gives 810
	 * high, and the chat pager takes the full width and three quarters of the height, e.g. 1600
	 * gives 1200.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && nScrollWidth == 0) {
			nScrollWidth = vscroll_main.getWidth();
			nScrollHeight = vscroll_main.getHeight();
			videolayout.setLayoutParams(new LinearLayout.LayoutParams(
					nScrollWidth, (int)(nScrollWidth*3.0/4.0)));
			updateWhiteBoard();
			chatViewPager.getLayoutParams().width = nScrollWidth;
			chatViewPager.getLayoutParams().height = nScrollHeight*3/4;
			chatViewPager.requestLayout();

		}
	}
	
	/**
	 * Runs when a child activity returns. It clears the full-screen state first, so taps work
	 * again and onStop logs out as normal.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		fullType = FullType.nofull;
		AppConfig.fullScreenSwitching=false;
		switch (requestCode) {
		case REQUEST_WBFSCREEN:
			if (RESULT_OK == resultCode) {
				// The full-screen activity used the SDL surface, so it is restored here before the
				// surface is re-added to this container.
				SDLAdapterJni.mSurface = sdlSurface;
				reflashLayout();
				app.getSdlVideoPlayerId().removeAllViews();
				reflashLayout();
				if(SDLAdapterJni.mSDLThread != null) {
					// With native SDL still running, SdlRestoreRunnable clears the adapter and
					// player flags after 1000 ms. Without it the session is gone, as after
					// GotoLoginActivity, so the activity finishes.
					handler.postDelayed(new SdlRestoreRunnable(this), 1000);		
					refreashSDLVideo();
				}else {
					finish();
				}
			}
			break;
		case REQUEST_VIDEOFSCREEN:
			if (RESULT_OK == resultCode) {
				SDLAdapterJni.mSurface = sdlSurface;
				reflashLayout();
				app.getSdlVideoPlayerId().removeAllViews();
				refreashSDLVideo();

				if(SDLAdapterJni.mSDLThread == null) {
					finish();
				}

			}

			break;

			default:

					
				break;
		}
		
		// Every return restores the scroll position saved before leaving, 500 ms later.
		handler.postDelayed(new LayoutRestoreRunnable(this), 500);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.log(LogType.verbose, LogUtils.mainTag, "onStart...");
	}
	/**
	 * Moves the SDL surface back into this container, pauses native rendering and resumes it after
	 * PlayBackInvokeMap.resumeDelay ms through RefreshSdlRunnable.
	 */
	private void refreashSDLVideo() {
		sdlVideoPlayerId.removeAllViews();
		
		sdlVideoPlayerId.addView(sdlSurface);
		SDLAdapterJni.handlePause();
		handler.postDelayed(new RefreshSdlRunnable(this), PlayBackInvokeMap.resumeDelay);
	}
	
	/**
	 * Leaving the screen for anything other than the full-screen, share or voting activities ends
	 * the session through GotoLoginActivity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("testBug onStop...");
		LogUtils.log(LogType.verbose, LogUtils.mainTag, "onStop...");
		if(!(isWBFullScreen()||isVideoFullScreen()||isShareCourse))
			GotoLoginActivity(ClassStatus.UserExitClass);
	}

	
	/**
	 * Returning from share or voting re-attaches the SDL surface, then clears the flag so a later
	 * stop logs out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isShareCourse)
			refreashSDLVideo();
		isShareCourse = false;
	}
	private ExecutorService threadpool_WB;


	/**
	 * Builds the 3000 ms gift animation: it rises by the screen height less 300 px, fades from
	 * full to 0.1 alpha, and shrinks from double size about its centre. E.g. a 1920 px screen
	 * gives a 1620 px rise. GiftAnimListener hides the layout when it ends.
	 */
	public void setSendFlowerAnim(){
		Point point = new Point();     
        getWindowManager().getDefaultDisplay().getSize(point);	    
        int i = point.y;
    	animGift = new AnimationSet(true);
    	TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0 - (i-300));
    	translateAnimation.setDuration(3000);
    	animGift.addAnimation(translateAnimation);   	
     	AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
    	alphaAnimation.setDuration(3000);
    	animGift.addAnimation(alphaAnimation);
     	
    	ScaleAnimation scaleAnimation = new ScaleAnimation(2,1, 2, 1,
    			0.5f,0.5f);
    	scaleAnimation.setDuration(3000);
    	scaleAnimation.setFillAfter(false);
    	animGift.addAnimation(scaleAnimation);
    	animGift.setAnimationListener(new GiftAnimListener(this));
    	
	}

	/**
	 * An open web view is hidden and loaded with empty content first. Otherwise a back press
	 * within 2000 ms of the previous one shows the exit spinner and leaves 100 ms later, and a
	 * single press only shows the exit tip.
	 */
	@Override
	public void onBackPressed() {
		if( webview.getVisibility() == View.VISIBLE){
			webview.setVisibility(View.GONE);
			webview.loadDataWithBaseURL(null,"","text/html", "utf-8", null);
		}else if (UiHelper.isThrottled("MainOnBackPressed", 2000, false)){
			exitload_ll.setVisibility(View.VISIBLE);
			handler.postDelayed(new ExitRunnable(this), 100);
		}else{
			UiHelper.showToast(this,KooData.getString(this,StringIds.exitroomtip),
				0);
		}
	}
	/**
	 * Current barrage offset in dp, starting at 20. getBarrageTop steps and wraps it.
	 */
	private int curBarrageTop = 20;
	private ViewPager chatViewPager;

	// status: 0 idle, 1 red bag offered, 2 grabbing, 3 grabbed, 4 grab failed, 5 red bag closed
	private void updateRebBagsView(int status){
		grabredbagsfl.setVisibility(View.INVISIBLE);
		grabredbags_failiv.setVisibility(View.INVISIBLE);
		grabredbags_successfl.setVisibility(View.INVISIBLE);
		
		if (status == 5) {
			if (grabRedBagsStatus != 0) {
				if (grabRedBagsStatus == 1
						|| grabRedBagsStatus == 4) {
					grabredbags_failiv.setVisibility(View.VISIBLE);
					exitFullScreen();
				} else if (grabRedBagsStatus == 3) {
					grabredbags_successfl.setVisibility(View.VISIBLE);
					exitFullScreen();
				}
			}
		} else if (status == 1) {

			grabredbagsfl.setVisibility(View.VISIBLE);
			open_redbagsbbtn.setVisibility(View.VISIBLE);
			open_regbagsanim.setVisibility(View.INVISIBLE);
			exitFullScreen();
		} else if (status == 2) {
			if (grabRedBagsStatus != 0) {
				grabredbagsfl.setVisibility(View.VISIBLE);
				open_redbagsbbtn.setVisibility(View.INVISIBLE);
				open_regbagsanim.setVisibility(View.VISIBLE);
			}
		} else if (status == 3) {
			if (grabRedBagsStatus != 0) {
				grabredbags_successfl.setVisibility(View.VISIBLE);
				if(redBagEntity!=null){
					// The success panel shows the name, description and validity that
					// RtmptNotifyGrabLuckyMoneyRS stored in redBagEntity.
					grabBagsNum_tv.setText(redBagEntity.getLuckyMoneyName());					
					redbagdesc_tv.setText(redBagEntity.getLuckyMoneyDesc());					
					redbagsValidity_tv.setText(getStringById(StringIds.redbagvalidity)+" "+redBagEntity.getValidity());
				}
				exitFullScreen();
			}
		} else if (status == 4) {
			if (grabRedBagsStatus != 0) {
				grabredbags_failiv.setVisibility(View.VISIBLE);
				exitFullScreen();
			}
		} else if (status == 0) {
			open_redbagsbbtn.setVisibility(View.VISIBLE);
			open_regbagsanim.setVisibility(View.INVISIBLE);
		} 
		// Every call records its state, including the ones that showed nothing.
		grabRedBagsStatus = status;
		Log.d(TAG,"updateRebBagsView: "+grabRedBagsStatus);
	}
	/**
	 * Takes the status as text and keeps only the first character when a dot is present. "2.0"
	 * becomes 2, but "12.5" becomes 1. Text that does not parse throws, which MyReceiver catches
	 * and logs.
	 */
	public void RtmptNotifyClassStatusBC(Object[] params) {
		String classStatus= String.valueOf(params[0]);
		//1开播2闭课3暂停
		ToolsUtils.logMessage("liveVer---: RtmptNotifyClassStatusBC  " + classStatus);
		
		if(classStatus.indexOf(".")>=0){
			classStatus=classStatus.substring(0, 1);
		}
		updateClassStatus(Integer.parseInt(classStatus));
	}
	/**
	 * 0 resumes: status becomes 1 and hand-up is re-enabled. 1 pauses: status becomes 3, speaking
	 * is closed and a raised hand lowered. updateClassStatus then redraws from the stored status,
	 * and other values simply redraw the current one.
	 */
	public void RtmptNotifyClassStatusPauseBC(Object[] params) {
		final String classStatus= String.valueOf(params[0]);
		switch (Integer.parseInt(classStatus.indexOf(".") >= 0 ? classStatus
				.substring(0, 1) : classStatus)) {
		case 0:
			AppConfig.classStatus = 1;
			btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
			btnHandup.setEnabled(true);
			txtOpenMicinfo.setText(StringIds.openMicInfo);
			break;
		case 1: 
			AppConfig.classStatus = 3;
			closeLocalSpeak();
			giveUpHandUp();
			txtOpenMicinfo.setText(StringIds.speakingDisable);
			btnHandup.setBackgroundResource(BackgroundIds.greybutton);
			btnHandup.setEnabled(false);	
			break;

		default:
			break;
		}
		updateClassStatus(AppConfig.classStatus);
	}
	/**
	 * First answer after login: it stores the class status and media type from the map, removes
	 * the login overlay and starts the watermark. The watermark gets the screen size and the local
	 * user's name and id, which are null when no local user exists yet.
	 */
	public void RtmptNotifyIsClassStatus(Object[] params) {
		Map<String,String> map =(Map<String, String>) params[0];
		String ClassMode = String.valueOf(map.get("ClassMode"));
		
		AppConfig.classStatus=Integer.parseInt(ClassMode);
		AppConfig.classMediaType=Integer.parseInt((String) map.get("classMediaType"));
		
		System.out.println("liveVer---: RtmptNotifyIsClassStatus:"+ClassMode);
	
		
		UiHelper.dismissOverlay();
		Point point = new Point();     
        getWindowManager().getDefaultDisplay().getSize(point);	     
        LocalUser localUser=app.getLiveVerServer().GetLocalUser();
        String nickName=null;
        String userId=null;
        if(localUser!=null){
        	nickName=localUser.getUserName();
        	userId=localUser.getUserId();
        }		     
        animatorUtils.init(shuiyinLayout,this,point,nickName,userId);
		animatorUtils.setMarginTop(40);
		animatorUtils.setMarginBottom(46);
		// ClassMode 0 or 2 shows the not-live image, 1 the live-without-teacher image. Any other
		// value leaves the video state alone.
		if("0".equals(ClassMode)){
			UpdateClassState(ClassState.NOLIVING);

		}else if("1".equals(ClassMode)){
			UpdateClassState(ClassState.NOTEACHER);
	
		}else if("2".equals(ClassMode)){
			UpdateClassState(ClassState.NOLIVING);
		
		}
		updateClassStatus(AppConfig.classStatus);
		updateClassType(AppConfig.classMediaType);
	}

	
	/**
	 * Handles the audio status event. While playing, audio present gives AVIDEO or AUDIO and the
	 * array is passed to playMedia. Playing without audio gives NOTEACHER, and neither audio nor
	 * video also stops the stream. Not playing (0) or 2 with audio only shows a toast for each
	 * case.
	 */
	public void RtmptNotifyAudiotatus(Object[] args) {
		String streamName=String.valueOf(args[0]);
		String UploderLiveTime=String.valueOf(args[1]);
		String primaryServerUrl=String.valueOf(args[2]);
		int isAudio = ToolsUtils.strToInt(String.valueOf(args[3]));
		int isVideo = ToolsUtils.strToInt(String.valueOf(args[4]));
		int isPlaying=ToolsUtils.strToInt(String.valueOf(args[5]));
		
		final int channelIdAudio = ToolsUtils.strToInt(String.valueOf(args[6]));
		final int channelIdVideo = ToolsUtils.strToInt(String.valueOf(args[7]));
		
		if (isPlaying == 1) {
			if (isAudio == 1) { 
				if (isVideo == 1) {
					UpdateClassState(ClassState.AVIDEO);
				} else {
					UpdateClassState(ClassState.AUDIO);
				}
				playMedia(args);

			} else {
				UpdateClassState(ClassState.NOTEACHER);
				if(isAudio == 0 && isVideo == 0){
					SDLAdapterJni.StopVodMedia("");
				}
			}
		}
		else if(isPlaying == 0 && isAudio == 1){
			UiHelper.showToast(this,getStringById(StringIds.nolistenerStudentTip),
					1);
		}
		else if(isPlaying == 2 && isAudio == 1){
			UiHelper.showToast(this,getStringById(StringIds.nolistenerAdminTip),
					1);
		}
	}
	/**
	 * When the leaving user's type is 1, the video area returns to the live-without-teacher image
	 * and the teacher labels to the placeholder. Loading is hidden and play status set to 4. Every
	 * leaving user is removed from the AV adapter.
	 */
	public void RtmptNotifyUserOut(Object[] params) {

		final String userId=String.valueOf(params[0]);
		int userType=Integer.parseInt(String.valueOf(params[1]));
		
		if (userType == 1) {
			if (musicPlayer.isPlaying()) {
				ImgVideo.setVisibility(View.INVISIBLE);
			}else {
				ImgVideo.setVisibility(View.VISIBLE);
			}
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setImageResource(DrawableIds.classlive);
			videoTeacher.setVisibility(View.INVISIBLE);
			videoTopTool_layout.setVisibility(View.INVISIBLE);
			setVideoFullImgStatus(videoTeacher.getVisibility());
			sdlVideoPlayerId.setVisibility(videoTeacher.getVisibility());
			tfuserName_teacher
					.setText(getStringById(StringIds.mainteacher)+ ":"+ getStringById(StringIds.noteacher));
			userNameTextView
					.setText(getStringById(StringIds.mainteacher) + ":"+ getStringById(StringIds.noteacher));
			setLoadingVisable(false);
			ToolsUtils.setPlayStatus(4) ;
		}
		app.getAvJni().removeUser(userId);
	}
	

	/**
	 * Plays only video without audio. Any other playing combination hides the video tools and
	 * shows NOTEACHER, and stops the stream when both are off.
	 */
	public void RtmptNotifyVideoStatus(Object[] params) {
		String streamName=String.valueOf(params[0]);
		String UploderLiveTime=String.valueOf(params[1]);
		String primaryServerUrl=String.valueOf(params[2]);
		int isAudio = ToolsUtils.strToInt(String.valueOf(params[3]));
		int isVideo = ToolsUtils.strToInt(String.valueOf(params[4]));
		int isPlaying=ToolsUtils.strToInt(String.valueOf(params[5]));
		
		final int channelIdAudio = ToolsUtils.strToInt(String.valueOf(params[6]));
		final int channelIdVideo = ToolsUtils.strToInt(String.valueOf(params[7]));
		
		if (isPlaying == 1) {
			if (isAudio != 1 && isVideo == 1) { 
				UpdateClassState(ClassState.AVIDEO);		
				playMedia(params);
			} else {
				videoTopTool_layout.setVisibility(View.INVISIBLE);
				UpdateClassState(ClassState.NOTEACHER);
				if(isAudio == 0 && isVideo == 0){
					SDLAdapterJni.StopVodMedia("");
				}
			}
		}
	}	
	/**
	 * Stores the share stream name from the map, shows the player and starts
	 * OpenDesktopShareThread. desktopShareStatus 1 marks the share as open until the close event.
	 */
	public void RtmptNotifyOpenDesktopShareBC(Object[] params){
		AppConfig.streamName=(String) ((Map<String, String>)params[0]).get("streamname");
		ToolsUtils.logMessage("liveVer---: RtmptNotifyOpenDesktopShareBC  " + AppConfig.streamName);
		videoTeacher.setVisibility(View.VISIBLE);
		setVideoFullImgStatus(videoTeacher.getVisibility());
		sdlVideoPlayerId.setVisibility(videoTeacher.getVisibility());
		AppConfig.desktopShareStatus=1;
		new OpenDesktopShareThread(this).start();
		setLoadingVisable(true);
	}

	
	
	/**
	 * Acts only when CUserList has a teacher. Then it stops the stream, hides the player and
	 * tools, and closes video full screen.
	 */
	public void RtmptNotifyCloseDesktopShareBC(Object[] params){
		AppConfig.desktopShareStatus=0;
		if(CUserList.getInstance().getTeacher()!=null){
			SDLAdapterJni.StopVodMedia("");
			videoTopTool_layout.setVisibility(View.INVISIBLE);
			videoTeacher.setVisibility(View.INVISIBLE);
			setVideoFullImgStatus(videoTeacher.getVisibility());
			sdlVideoPlayerId.setVisibility(videoTeacher.getVisibility());
			videoTeacher.stop();
			setLoadingVisable(false);
			
			if(isVideoFullScreen()){
				Intent intent = new Intent("action.videofullscreen");
				intent.putExtra("sType", "exit");
				sendBroadcast(intent);
			}
		}
	}	
	
	
	public void RtmptNotifyAddFileAttach(Object[] params) {
	}
	public void RtmptNotifyAddFileAttachList(Object[] params) {

	}
	/**
	 * Server-side reset: documents, users, board shapes and chat are cleared. A raised hand is
	 * lowered and speaking closed.
	 */
	public void RtmptNotifyCleanData(Object[] params) {
		DocsList.getInstance().clearDocuments();
		DocsList.getInstance().clearNameMap();
		CUserList.getInstance().clear();
		if(Img_WhiteBoard != null) {
			Img_WhiteBoard.clearShapes();
		}
		if(chatAdapter != null) {
			chatAdapter.clearAllMessage();
		}
		if (AppConfig.handUpStatus == "1") {
			app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
			AppConfig.handUpStatus ="0";	
			handUpTimer.cancel();
			updataHandStatus();
		}
		closeLocalSpeak();
	}	
	/**
	 * Clears every shape on the board and tells the whiteboard full-screen activity to do the
	 * same.
	 */
	public void RtmptNotifyClearShapesBC(Object[] params) {
		String pageId=((String) ((Map<String, String>) params[0]).get("PageID")).toString();
				Img_WhiteBoard.clearShapes();
		
		if(isWBFullScreen()){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "ClearShapesBC");
			sendBroadcast(intent);
		}
	}
	/**
	 * Reads the mute flag from slot 1. Input is hidden while the user is muted or chat is off for
	 * everyone, and a system line announces each change.
	 */
	public void RtmptNotifyDisableSendMsgRS(Object[] params) {
		if(params!=null){
			AppConfig.chatDisabled=Integer.parseInt(String.valueOf(params[1]));
			//如果禁言
			if(AppConfig.chatDisabled == 1 || AppConfig.chatEnabled == 0){
				edt_preSendMsg.setVisibility(View.INVISIBLE);
				hideBottomView();
				addSystemChat(getStringById(StringIds.chatclose));
				
			}else{
				edt_preSendMsg.setVisibility(View.VISIBLE);
				addSystemChat(getStringById(StringIds.chatopen));
				
			}
		}
	}
	/**
	 * Stores the paging permission and forwards it to the whiteboard full-screen activity; the
	 * disabled-page image is hidden either way.
	 */
	public void RtmptNotifyEnableDocPagedBC(Object[] params) {
		AppConfig.docPagedEnabled=Integer.parseInt(String.valueOf(params[0]));
		if(isWBFullScreen()){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "EnableDocPaged");
			sendBroadcast(intent);
		}
		disablePageImg.setVisibility(View.INVISIBLE);
	}
	/**
	 * Chat lines from the local user get rank -1 and others their user type as rank. Both animate,
	 * so url messages become barrage lines and others go to the gift queue. sendTime stays empty
	 * when the map lacks it.
	 */
	public void RtmptNotifyGetChat(Object[] params) {
		Map<String, Object> map=(Map<String, Object>) params[0];
		String chatMsg=String.valueOf(map.get("chatMsg"));
		String userName=String.valueOf(map.get("userName"));
		String sendTime="";
		if(map.containsKey("sendTime")){
			 sendTime=String.valueOf(map.get("sendTime"));
		}
		String dev=String.valueOf(map.get("dev"));
		String userType=String.valueOf(map.get("userType"));
		String userId=String.valueOf(map.get("userId"));
		if (userId.equals(localUserID)) {
			Announcement ac = new Announcement(userName,
					ToolsUtils.htmlToFaceText(chatMsg), -1,
					0, sendTime);
			AddChatMessage(ac, true);
		} else {
			Announcement ac = new Announcement(userName,
					ToolsUtils.htmlToFaceText(chatMsg), ToolsUtils.strToInt(userType), 0, sendTime);
			AddChatMessage(ac, true);
		}
		
	}
	public void RtmptNotifyGetChatMsg(Object[] params) {
		
		
		String userId=String.valueOf(params[0]);
		String chatMsg=String.valueOf(params[1]);
		String dev=String.valueOf(params[2]);
		String sendTime=String.valueOf(params[3]);
		String userType=String.valueOf(params[4]);
	}
	/**
	 * History lines are added in list order without animation, each ranked by its user type.
	 */
	public void RtmptNotifyGetHistoryChatMsg(Object[] params) {
		ArrayList<Map<String, String>> l=(ArrayList<Map<String, String>>) params[0];
		
		for(Map<String, String> map:l){
			String message=String.valueOf(map.get("message"));
			String userName=String.valueOf(map.get("userName"));
			String sendTime=String.valueOf(map.get("sendTime"));
			String userType=String.valueOf(map.get("userType"));
			Announcement ac = new Announcement(userName,ToolsUtils.htmlToFaceText(message), ToolsUtils.strToInt(userType), 0,sendTime);
			AddChatMessage(ac, false);
		}
	}
	/**
	 * Sets the title and teacher name. teacherName is kept for the full-screen activities and
	 * RtmptNotifyUserIn.
	 */
	public void RtmptNotifyGetRoomInfoRs(Object[] params) {
		Map<String, String> map=(Map<String, String>) params[0];		
		String title=String.valueOf(map.get("title"));
		teacherName=String.valueOf(map.get("name"));
		tfuserName_teacher
		.setText(getStringById(StringIds.mainteacher)+":"+teacherName);
		userNameTextView
				.setText(getStringById(StringIds.mainteacher)+":"+ teacherName);
		topMiddletxt.setText(title);
	}
	/**
	 * Draws the shapes for the page the server answered for. MainHandler requests them after a
	 * page bitmap arrives, and the whiteboard full-screen activity is told to add them too.
	 */
	public void RtmptNotifyGetShapesRS(Object[] params) {
		String pageId=params[0].toString();
		Img_WhiteBoard.addShapesForPage(pageId);
		Log.d(TAG,"RtmptNotifyGetShapesRS: "+pageId);
		if(fullType==FullType.whitefull){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "addCurPageShape");
			intent.putExtra("pageId", pageId);
			sendBroadcast(intent);
		}
	}
	public void RtmptNotifyGetUserInfo(Object[] params) {
		localUserID=String.valueOf(params[0]);
	}
	/**
	 * Announces who got a lucky money prize. The local user gets rank -1, others rank 0, and no
	 * animation.
	 */
	public void RtmptNotifyGrabLuckyMoneyBC(Object[] params) {
		Map<String,String> map=(Map<String, String>) params[0];
		String userId=String.valueOf(map.get("userId"));
		String userNick=String.valueOf(map.get("userNick"));
		String num=String.valueOf(map.get("num"));
		
		String msg=getStringById(StringIds.systip)+getStringById(StringIds.iget)+num+getStringById(StringIds.igetredbags);
		if (userId.equals(localUserID)) {
			Announcement ac = new Announcement(userNick, msg, -1,
					0, "");
			AddChatMessage(ac, false);
		} else {
			
			Announcement ac = new Announcement(userNick, msg, 0,
					0, "");
			AddChatMessage(ac, false);
		}
	}

	/**
	 * Result "0" fills redBagEntity and shows success only when the answer is for the current bag;
	 * an answer for another bag changes nothing. Every other result shows failure.
	 */
	public void RtmptNotifyGrabLuckyMoneyRS(Object[] params) {
		Map<String,String> map=(Map<String, String>) params[0];
		String result=String.valueOf(map.get("result"));
		if("0".equals(result)){
			String luckyMoneyId=String.valueOf(map.get("luckyMoneyId"));
			if(luckyMoneyId.equals(redBagEntity.getLuckyMoneyId())){	
				redBagEntity.setUserId(String.valueOf(map.get("userId")));
				redBagEntity.setNum(String.valueOf(map.get("num")));
				redBagEntity.setLuckyMoneyName(String.valueOf(map.get("luckyMoneyName")));
				redBagEntity.setLuckyMoneyDesc(String.valueOf(map.get("luckyMoneyDesc")));
				redBagEntity.setValidity(String.valueOf(map.get("validity")));
				updateRebBagsView(3);
			}
		}else{
			updateRebBagsView(4);
		}
	}
	
	public void RtmptNotifyHandUpBC(Object[] params) {

		String userName=String.valueOf(params[0]);
		String account=String.valueOf(params[1]);
		if (userName.equals("1")) {
		}
	}

	/**
	 * Maps block codes 1 to 5 to their messages, and any other code gives an empty toast. Either
	 * way the overlay is removed and the session ends as a login failure.
	 */
	public void RtmptNotifyLoginBlock(Object[] params) {
		String code=String.valueOf(params[0]);
		String msg="";
		if("1".equals(code)){
			msg=getStringById(StringIds.loginerrkickout);
		}else	if("2".equals(code)){
			msg=getStringById(StringIds.loginerrnopower);
		}else	if("3".equals(code)){
			msg=getStringById(StringIds.loginerrmaxnum);
		}else	if("4".equals(code)){
			msg=getStringById(StringIds.loginerrtourist);
		}else	if("5".equals(code)){
			msg=getStringById(StringIds.loginerrtypeerr);
		}
		UiHelper.showToast(this, msg, 1);
		UiHelper.dismissOverlay();
		GotoLoginActivity(ClassStatus.LoginFailure);
	}
	/**
	 * permit "1" acknowledges to the server, lowers a raised hand and opens speaking. "0" closes
	 * speaking. Other values do nothing.
	 */
	public void RtmptNotifyOSMPermitBC(Object[] params) {

		String openAudioAndVideo=String.valueOf(params[0]);
		String liveMediaInfo=String.valueOf(params[1]);
		final String userId=String.valueOf(params[2]);
		final String permit=String.valueOf(params[3]);
		/**
		 * permit	0没允许上麦，1允许上麦。
		 * 
		 */
		if(permit.equals("1")){
			UiHelper.showToast(this,getStringById(StringIds.openmic), 1);
			app.getLiveVerServer().ClientInvokeStudentForOpenMediaPermitRs(userId,"1");
			if (AppConfig.handUpStatus == "1") {
				app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
				AppConfig.handUpStatus ="0";	
				handUpTimer.cancel();
				updataHandStatus();
			}
			openLocalSpeak();
		}
		else if(permit.equals("0")){
			UiHelper.showToast(this, getStringById(StringIds.closemic), 1);
			closeLocalSpeak();
		}
	}

	/**
	 * Pen coordinates are fractions of the page, mapped with the board scaler: offset plus
	 * original size times fraction times scale. E.g. offset 20, width 1000, x 0.5 and scale 0.8
	 * give 420. The pen slides there from prePt over 500 ms, and type 1 hides it instead.
	 */
	public void RtmptNotifyOnLaserPenInfo(Object[] params) {

		Map<String, Object> map=(Map<String, Object>) params[1];
		boolean showpen=((Integer)map.get("type"))!=1;
		double sp_x =0,sp_y =0;
		if(showpen){
			Img_LightPen.setVisibility(View.VISIBLE);
			sp_x =(Double) map.get("x");
			sp_y =(Double) map.get("y");
			int destx = 0,desty = 0;
			final PageScaler ps = Img_WhiteBoard.getScaler();
			destx =(int)(ps.getOffsetX() + ps.getOriginalWidth()*sp_x*ps.getScale());
			desty =(int)(ps.getOffsetY() + ps.getOriginalHeight()*sp_y*ps.getAltScale());
			
			Animation anim =new TranslateAnimation(prePt.x,destx,prePt.y,desty);
			prePt.set(destx, desty);
			anim.setFillAfter(true);
			anim.setDuration(500);
			Img_LightPen.clearAnimation();
			Img_LightPen.startAnimation(anim);
		}
		else{
			Img_LightPen.clearAnimation();
			Img_LightPen.setVisibility(View.INVISIBLE);
		}
		if(fullType==FullType.whitefull){
			Intent intent=new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "updatePen");
			intent.putExtra("bShow", showpen);
			intent.putExtra("x", sp_x);
			intent.putExtra("y", sp_y);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * State "1" plays the link, hides the placeholder, shows the music background and spins the
	 * icon. "0" stops it and restores the placeholder and border. AppConfig.musicPlaying follows
	 * the state.
	 */
	public void RtmptNotifyPlayMusic(Object[] params) {

		final String musicLink=String.valueOf(params[0]);
		String musicState=String.valueOf(params[1]);
		String firstLoad=String.valueOf(params[2]);
		if("1".equals(musicState)){
			AppConfig.musicPlaying = true;
			musicPlayer.play(musicLink);			
			ImgMusic.clearAnimation();
			ImgVideo.setVisibility(View.INVISIBLE);
			videolayout.setBackgroundResource(DrawableIds.musicback);
			ImgMusic.startAnimation(rotateAnimation);
		}
		else if("0".equals(musicState)){
			
			//clear the animation immediately
			AppConfig.musicPlaying = false;
			musicPlayer.reset();			
			ImgMusic.clearAnimation();
			ImgVideo.setVisibility(View.VISIBLE);
			videolayout.setBackgroundResource(BackgroundIds.border);
		}
	}
	/**
	 * Shows the reported head count on both labels, stores it and forwards it to the whiteboard
	 * full-screen activity. Text that does not parse stops it after the labels are set.
	 */
	public void RtmptNotifyReportUserNum(Object[] params) {
		String userNum=String.valueOf(params[0]);
		ToolsUtils.logMessage("liveVer---: RtmptNotifyReportUserNum  " + userNum);
		online_num.setText(getStringById(StringIds.onlinenum)+userNum+getStringById(StringIds.people));
		online_num_main.setText(getStringById(StringIds.onlinenum)+userNum+getStringById(StringIds.people));
		AppConfig.onlineNum=Integer.parseInt(userNum);
		if(fullType==fullType.whitefull){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "online_num");
			intent.putExtra("online_num",""+userNum);
			sendBroadcast(intent);
		}
	}
	/**
	 * The online count is the sum of the two counts, e.g. listNum 30 and webNum 12 show 42.
	 */
	public void RtmptNotifyReportUserNumBC(Object[] params) {
		Map<String, String> map=(Map<String, String>) params[0];
		String listNum=String.valueOf(map.get("listNum"));
		String webNum=String.valueOf(map.get("webNum"));
		int num = Integer.parseInt(listNum) +  Integer.parseInt(webNum);
		
		online_num.setText(getStringById(StringIds.onlinenum)+num+getStringById(StringIds.people));
		online_num_main.setText(getStringById(StringIds.onlinenum)+num+getStringById(StringIds.people));
		AppConfig.onlineNum=num;
		if(fullType==fullType.whitefull){
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "online_num");
			intent.putExtra("online_num",""+num);
			sendBroadcast(intent);
		}
	}
	public void RtmptNotifySendGiftResultFun(Object[] params) {
		String note=String.valueOf(params[0]);
		
		UiHelper.showToast(this,note, 1);
	}
	/**
	 * Shows the description only when the result is "0"; a null map or any other result shows
	 * nothing.
	 */
	public void RtmptNotifySendGiftRs(Object[] params) {
		Map<String ,String> map=(Map<String, String>) params[0];
		if(map!=null){
			String result=(String) map.get("result");
			if("0".equals(result)){
				String desc=(String) map.get("desc");
				
				UiHelper.showToast( this, desc, 1);
			}
		}
	}

	/**
	 * Updates the praise count and forwards it to video full screen only. A chat line is added
	 * only when the sender is named, the target user is found, and the sender differs from
	 * getLocalName(); the local user's own praise is added by RtmptNotifySendPraiseRs.
	 */
	public void RtmptNotifySendPraiseBc(Object[] params) {

		final String touserid=String.valueOf(params[0]);
		final String num=String.valueOf(params[1]);
		zan_num.setText(num);
		tfzan_num.setText(num);
		AppConfig.praiseNum=Integer.parseInt(num);
		if(isVideoFullScreen()){
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "zan_num");
			intent.putExtra("zan_num",""+num);
			sendBroadcast(intent);
		}
		final String username=String.valueOf(params[2]);
		LocalUser localUser=app.getLiveVerServer().GetUserByUid("",touserid);	
		if(!username.isEmpty()&&localUser!=null){
			String str1=getStringById(StringIds.to)+localUser.getUserName()+getStringById(StringIds.zanlayixia)+UiHelper.wrapPicTag("praise.png");
			Announcement ac=null;
			String zanHtml=UiHelper.wrapPicTag("praise.png");
			String zanuser=getLocalName();
			final String zan=zanHtml;
			if(zanuser==null||!zanuser.equals(username)){
				ac = new Announcement(username,zan,0,0,"");
				AddChatMessage(ac, true);
			}
		}
		
	}
	
	/**
	 * "0" means praised too soon. Otherwise the local user's praise line is added when both the
	 * teacher and the self user exist, and the effect button shows for 1500 ms.
	 */
	public void RtmptNotifySendPraiseRs(Object[] params) {
	Map<String ,String> map=(Map<String, String>) params[0];
		String result=(String) map.get("result");
		if("0".equals(result)){
			//interval too short
			UiHelper.showToast(this,getStringById(StringIds.sendzanfrequent), 1);
		}else{
			LocalUser touser=CUserList.getInstance().getTeacher();
			if(touser!=null){
				LocalUser fromuser=CUserList.getInstance().getSelfUser();
				if(fromuser!=null){
					String str1=getStringById(StringIds.to)+touser.getUserName()+getStringById(StringIds.zanlayixia)+UiHelper.wrapPicTag("praise.png");
					Announcement ac=null;
					String zanHtml=UiHelper.wrapPicTag("praise.png");
					final String zan=zanHtml;
					ac = new Announcement(fromuser.getUserName(),zan, -1, 0, "");
					AddChatMessage(ac, true);
			        btnPraiseEffect.setVisibility(View.VISIBLE);
		            handler.postDelayed(new PraiseEffectRunnable(this), 1500);
				}
			}
		}
	}

	/**
	 * A page change hides the laser pen and clears its animation before loading the new page.
	 */
	public void RtmptNotifyShowPage(Object[] params) {
		Img_LightPen.clearAnimation();
		Img_LightPen.setVisibility(View.INVISIBLE);
		final String imgUrl=String.valueOf(params[0]);
		final String PageID=String.valueOf(params[1]);

		UpdateWhiteBroad(imgUrl, PageID);
	}
	/**
	 * true opens the question activity and marks isShareCourse so onStop keeps the session. false
	 * tells that activity to stop by broadcast.
	 */
	public void RtmptNotifyStartVoting(Object[] params) {
		boolean status =(Boolean) params[0];
		
		if(status){
			isShareCourse=true;
			Intent intent=new Intent(this,KooQuestionSelectActivity.class);
			intent.putExtra("type", String.valueOf(params[1]));
			startActivityForResult(intent, REQUEST_STARTVOTING);
		}else{
			Intent intent =new Intent("action.answerQuestion");
			intent.putExtra("action", "stop");
			sendBroadcast(intent);
		}
	}

	public void RtmptNotifyUIInfo(Object[] params) {
	
		UiHelper.showToast(this,String.valueOf(params[0]), 1);
	}
	/**
	 * A user of type 1 joining restores the teacher labels from teacherName, which room info set
	 * earlier.
	 */
	public void RtmptNotifyUserIn(Object[] args) {
		int userType =ToolsUtils.strToInt(String.valueOf(args[5]));
			
			if (userType == 1) {
				tfuserName_teacher
				.setText(getStringById(StringIds.mainteacher)+":"+teacherName);
				userNameTextView
						.setText(getStringById(StringIds.mainteacher)+":"+teacherName);
			}
	}

	/**
	 * Forwards the vote result to the question activity by broadcast.
	 */
	public void RtmptNotifyVoteDecide(Object[] params) {
		String contentType=String.valueOf(params[0]);
		String optionResults=String.valueOf(params[1]);
		String option=String.valueOf(params[2]);
		
		Intent intent =new Intent("action.answerQuestion");
		intent.putExtra("action", "vote");
		intent.putExtra("type", contentType);
		intent.putExtra("select", optionResults);
		intent.putExtra("username", option);
		sendBroadcast(intent);
	}
	/**
	 * Passes the shape event to the board and forwards it to the whiteboard full-screen activity.
	 */
	public void RtmptNotifyWBShapeUpdate(Object[] params){
		
		String sShapeID=String.valueOf(params[0]);
		String sShapeType=String.valueOf(params[1]);
		Img_WhiteBoard.onShapeEvent(sShapeID,sShapeType); 
		
		if(fullType==FullType.whitefull){
			Intent i = new Intent("action.wbfull.pageturn");			
			i.putExtra("sType", "updateShape");
			i.putExtra("sShapeID", sShapeID);
			i.putExtra("sShapeType", sShapeType);
			sendBroadcast(i);
		}
	}


	public void RtmptNotifydelFileAttach(Object[] params) {
		
	}
	/**
	 * Status "1" creates a new bag entity with only its id and shows the offer. Any other status
	 * closes it, showing success or failure from the previous state.
	 */
	public void RtmptNotifyeLuckyMoneyBC(Object[] params) {
		Map<String ,String> map=(Map<String, String>) params[0];
		String status=String.valueOf(map.get("status"));		
		if("1".equals(status)){
			redBagEntity=new RedBagEntity();
			redBagEntity.setLuckyMoneyId(String.valueOf(map.get("luckyMoneyId")));			
			updateRebBagsView(1);
			UiHelper.showToast(this, getStringById(StringIds.redbagcome), 1);
		}else{
			updateRebBagsView(5);
		}
	}
	/**
	 * Type "1" shows the notice with a height estimated from its text in dp. Above 120 dp the
	 * height is capped at 105 and the notice stops the outer scroll so it scrolls itself; e.g. 150
	 * becomes 105. Type "0" blanks and hides it and brings back the divider.
	 */
	public void RtmptPublishNoticeBC(Object[] params) {
		Map<String ,String> map=(Map<String, String>) params[0];
		String message=String.valueOf(map.get("message"));		
		String username=String.valueOf(map.get("username"));
		String txt=String.valueOf(map.get("txt"));
		String type=String.valueOf(map.get("type"));
		
		if("1".equals(type)){
			int width = UiHelper.px2dp(this,getWindowManager()
					.getDefaultDisplay().getWidth());

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topMsgTV
					.getLayoutParams();
			// 计算出要显示的文字高度，包含h5标签
			int h = ToolsUtils.estimateTextHeight(txt, width, 9, 16, 20);
			topMsgTV.blockParentScroll=false;
			if (h > 120) {
				topMsgTV.blockParentScroll=true;
				h = 105;
			}
			param.height = UiHelper.dp2px(this, h);
			topMsgTV.setLayoutParams(param);
			topMsgTV.setVisibility(View.VISIBLE);
			String html=UiHelper.wrapSpanHtml(username,message);
			topMsgTV.loadDataWithBaseURL("",html, "text/html", "UTF-8","");
			
			listview_dividerbkId.setVisibility(View.GONE);
		}else if("0".equals(type)){
			topMsgTV.loadData("","text/html", "UTF-8");
			topMsgTV.setVisibility(View.GONE);
			listview_dividerbkId.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * A system line is added when chat closes, and when it opens while input is hidden. Input
	 * shows only when chat is enabled and the user is not muted.
	 */
	public void RtmptNotifyIsEnableChat(Object[] params) {
		int result =(Integer) params[0];
		AppConfig.chatEnabled = result;
		
		if (result == 0) {
			addSystemChat( getStringById(StringIds.closecaht));
		} else if (edt_preSendMsg.getVisibility() == View.INVISIBLE) {
			addSystemChat(getStringById(StringIds.opancaht));
		}
		if ((result != 0) && (AppConfig.chatDisabled != 1)) {
			edt_preSendMsg.setVisibility(View.VISIBLE);
		} else {
			edt_preSendMsg.setVisibility(View.INVISIBLE);
			hideBottomView();
		}
	}
	/**
	 * Shows who removed the user, then ends the session as kicked.
	 */
	public void RtmptNotifyKickUserRs(Object[] params) {
		Map<String, String> map=(Map<String, String>) params[0];
		String srcnick=String.valueOf(map.get("srcnick"));
		String desc =String.valueOf(map.get("desc"));
		UiHelper.showToast(this,srcnick+getStringById(StringIds.kickout), 1);
		GotoLoginActivity(ClassStatus.KickedClass);
	}

	/**
	 * Applies the base url from ConfigManager once the server has sent its configuration.
	 */
	public void RtmptNotifyRTMPGetSysConfig(Object[] params) {
		UiHelper.setBaseUrl(ConfigManager.getInstance().getBaseUrl());
	}
	/**
	 * Shows the connection error text and ends the session as a login failure.
	 */
	public void RtmptNotifyRTMPConnError(Object[] params) {
		UiHelper.showToast(this,String.valueOf(params[0]), 1);
		GotoLoginActivity(ClassStatus.LoginFailure);
	}

	public void RtmptNotifyClassQuite(Object[] params) {
		GotoLoginActivity(ClassStatus.UserExitClass);
	}

	/**
	 * "0" turns the barrage off and any other present value turns it on. A null map value changes
	 * nothing.
	 */
	public void RtmptNotifyBarrageControlBC(Object[] params) {
		if (params != null) {
			Map<String, String> map = (Map<String, String>) params[0];
			String openStatus = map.get("isOpen");
			if (openStatus != null) {
				if (openStatus.equals("0"))
					switchDanmu(false);
				else
					switchDanmu(true);
			}
		}
	}

	public void RtmptNotifyClassMediaTypeBC(Object[] params) {

		updateClassType(Integer.parseInt(String.valueOf(params[0])));
	}

	/**
	 * Turning off also drops queued and visible barrage views; the button icon follows the state.
	 * The final line stores on either way.
	 */
	private void switchDanmu(boolean on) {
		if (!on) {
			AppConfig.barrageEnabled = false;
			textViewQueue.clear();
			top_danmu.setBackgroundResource(DrawableIds.closedanmu);
			if (barrage_layout != null) {
				barrage_layout.removeAllViews();
			}
		} else {
			AppConfig.barrageEnabled = true;
			top_danmu.setBackgroundResource(
					DrawableIds.opendanmu);
		}
		AppConfig.barrageEnabled = on;
	}

	/**
	 * Handles messages posted back by the image loader, the hand-up timer, the native players and
	 * OpenDesktopShareThread. It keeps a reference to the activity and calls its package-visible
	 * members directly.
	 */
	static class MainHandler extends Handler
	{
	  final KooLiveVerMainActivity activity;

	  MainHandler(KooLiveVerMainActivity activity)
	  {
	    super();
	    this.activity = activity;
	  }

	  @Override
	  public void handleMessage(Message msg)
	  {
	    switch (msg.what)
	    {
	    // Page bitmap arrived. An empty url shows the blank board at the starting ratio, a bitmap
	    // sets the ratio to its height over width, and no bitmap shows the failure image at 0.75.
	    // E.g. an 800 by 600 bitmap gives 0.75.
	    case MSG_WB_UPDATE:
	    {
	      String sUrlPic = msg.getData().getString("sUrlPic");
	      String pageId = activity.app.getWbPageID();
	      Bitmap bitmap = (Bitmap)msg.obj;
	      if (sUrlPic.isEmpty())
	      {
	        activity.Img_WhiteBoard.setPageBitmap(null, pageId);
	        activity.Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
	        AppConfig.whiteBoardOrientation = 0;
	        activity.whiteBoardScale = 0.5711022272986864D;
	      }
	      else if (bitmap != null)
	      {
	        activity.Img_WhiteBoard.setPageBitmap(bitmap, pageId);
	        AppConfig.whiteBoardOrientation = ToolsUtils.isGreater(bitmap.getHeight(), bitmap.getWidth());
	        activity.whiteBoardScale = (bitmap.getHeight() * 1.0D / (bitmap.getWidth() * 1.0D));
	      }
	      else
	      {
	        activity.Img_WhiteBoard.setImageResource(DrawableIds.loadfailed);
	        AppConfig.whiteBoardOrientation = 0;
	        activity.whiteBoardScale = 0.75D;
	      }
	      activity.updateWhiteBoard();
	      activity.app.setWbData(bitmap, pageId, sUrlPic.isEmpty());
	      // In whiteboard full screen the page is forwarded and the shape request skipped.
	      // Otherwise the shapes for the page are requested and arrive in RtmptNotifyGetShapesRS.
	      if (activity.isWBFullScreen())
	      {
	        Intent intent = new Intent();
	        intent.setAction("action.wbfull.pageturn");
	        intent.putExtra("sType", "updatePage");
	        activity.sendBroadcast(intent);
	        break;
	      }
	      if ((activity.app != null) && (activity.app.getLiveVerServer() != null))
	        activity.app.getLiveVerServer().ClientInvokeGetShapesRQFun(pageId);
	      break;
	    }
	    case 2:
	    {
	      // Turns a page id into its background file through DocsList and loads it. A page with no
	      // file gives null, which UpdateWhiteBroad ignores.
	      String sPageID = msg.getData().getString("sPageID");
	      String sUrlPic = DocsList.getInstance().getBkFileForPage(sPageID);
	      activity.UpdateWhiteBroad(sUrlPic, sPageID);
	      break;
	    }
	    case 3:
	    {
	      // Countdown tick: shows the seconds left. At 1 or less, with the hand still raised, the
	      // timer is cancelled and the hand lowered on the server and on screen.
	      long finishTime = msg.getData().getLong("finishTime");
	      activity.txtWaitTime.setText(finishTime + "S");
	      if ((finishTime <= 1L) && (AppConfig.handUpStatus == "1"))
	      {
	        activity.handUpTimer.cancel();
	        AppConfig.handUpStatus = "0";
	        if ((activity.app != null) && (activity.app.getLiveVerServer() != null))
	          activity.app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
	        activity.updataHandStatus();
	      }
	      break;
	    }
	    case 7:
	    {
	      // Cases 7 and 8 show a toast for a string id; 8 prefixes the selected line label from
	      // SessionManager.
	      int stringId = msg.getData().getInt("StringId");
	      UiHelper.showToast(activity, KooData.getString(activity, stringId), 1);
	      break;
	    }
	    case 8:
	    {
	      int stringId = msg.getData().getInt("StringId");
	      UiHelper.showToast(activity, SessionManager.getInstance().getSelectedLabel() + KooData.getString(activity, stringId), 1);
	      break;
	    }
	    case 9:
	      // Audio/video switch finished. The button icon and toast follow avSwitchFlag, loading is
	      // hidden, the switching flag is cleared, and video full screen is told.
	      if (AppConfig.avSwitchFlag)
	      {
	        activity.switchAVButton.setImageResource(DrawableIds.audioicon);
	        UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchaudiook), 1);
	      }
	      else
	      {
	        activity.switchAVButton.setImageResource(DrawableIds.videoicon);
	        UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchvideook), 1);
	      }
	      activity.setLoadingVisable(false);
	      AppConfig.isSwitchingAv = false;
	      if (activity.isVideoFullScreen())
	      {
	        Intent intent = new Intent();
	        intent.setAction("action.videofullscreen");
	        intent.putExtra("sType", "switchavok");
	        activity.sendBroadcast(intent);
	      }
	      break;
	    case SDLAdapterJni.SDLREADY:
	    {
	      // Video size ready. Missing or zero sizes default to 4 by 3, and a size no larger than
	      // that keeps the player hidden.
	      int w = msg.getData().getInt("w");
	      int h = msg.getData().getInt("h");
	      if (msg.getData().getInt("w") == 0)
	        w = 4;
	      if (msg.getData().getInt("h") == 0)
	        h = 3;
	      if ((w <= 4) && (h <= 3))
	      {
	        activity.ImgVideo.setVisibility(View.VISIBLE);
	        activity.videoTeacher.setVisibility(View.INVISIBLE);
	        activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
	        activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
	      }
	      else
	      {
	        activity.ImgVideo.setVisibility(View.VISIBLE);
	        activity.videoTeacher.setVisibility(View.VISIBLE);
	        activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
	        activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
	      }
	      if (!activity.isVideoFullScreen())
	      {
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)activity.sdlSurface.getLayoutParams();
	        // Fits the video inside the scroll view. If the view is relatively taller than the
	        // video, width fills and height follows; otherwise height fills. E.g. view 1080 by
	        // 1500 (1.39) with video 640 by 480 (0.75) gives 1080 by 810.
	        double screenRatio = activity.nScrollHeight * 1.0D / (activity.nScrollWidth * 1.0D);
	        double videoRatio = h * 1.0D / (w * 1.0D);
	        if (screenRatio > videoRatio)
	        {
	          layoutParams.width = activity.nScrollWidth;
	          layoutParams.height = ((int)(activity.nScrollWidth * videoRatio));
	          activity.sdlSurface.setLayoutParams(layoutParams);
	        }
	        else
	        {
	          layoutParams.height = activity.nScrollHeight;
	          layoutParams.width = ((int)(activity.nScrollHeight * (1.0D / videoRatio)));
	          activity.sdlSurface.setLayoutParams(layoutParams);
	        }
	      }
	      else
	      {
	        Intent intent = new Intent();
	        intent.setAction("action.videofullscreen");
	        intent.putExtra("sType", "changeVideoWH");
	        intent.putExtra("w", w);
	        intent.putExtra("h", h);
	        activity.sendBroadcast(intent);
	      }
	      activity.setLoadingVisable(false);
	      // The line-switched toast appears only when lineSwitchState is 1 and the class is not
	      // paused.
	      if ((AppConfig.lineSwitchState == 1) && (AppConfig.classStatus != 3))
	        UiHelper.showToast(activity, SessionManager.getInstance().getSelectedLabel() + KooData.getString(activity, StringIds.switchlineok), 1);
	      break;
	    }
	    default:
	      break;
	    }
	    super.handleMessage(msg);
	  }
	}

	/**
	 * Tapping any chat row collapses the input area.
	 */
	static class ChatItemClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final KooLiveVerMainActivity activity;

	  ChatItemClickListener(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	  {
	    activity.hideBottomView();
	  }
	}

	static class FaceItemClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final KooLiveVerMainActivity activity;

	  FaceItemClickListener(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	  {
	    // Appends the chosen face as an image span at the end of the input, not at the cursor.
	    String sDrawable = activity.picGridViewAdapter.getPicTag(position);
	    SpannableString spannableString = ExpressionSpanUtils.buildFaceSpannable(activity, sDrawable);
	    activity.edtMesssage.append(spannableString);
	  }
	}

	static class GiftItemClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final KooLiveVerMainActivity activity;

	  GiftItemClickListener(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	  {
	    // Gifts are limited to one per 2000 ms. The gift tag is sent as text-flow XML and the grid
	    // closes.
	    if (UiHelper.isThrottled("onItemClickSendGift", 2000, false))
	    {
	      UiHelper.showToast(activity, activity.getStringById(StringIds.sendgiftfrequent), 1);
	      return;
	    }
	    String sMsg = ExpressionSpanUtils.toTextFlowXml(activity.gifGridViewAdapter.getPicTag(position));
	    activity.app.getLiveVerServer().ClientInvokeSendMsg(sMsg, 1);
	    activity.giftGridView.setVisibility(View.GONE);
	  }
	}

	/**
	 * Links tapped in the notice open in the full web view with its spinner. Returning true keeps
	 * the notice view itself on its content.
	 */
	static class TopMsgWebClient extends WebViewClient
	{
	  final KooLiveVerMainActivity activity;

	  TopMsgWebClient(KooLiveVerMainActivity activity)
	  {
	    super();
	    this.activity = activity;
	  }

	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	  {
	    activity.webview.loadUrl(url);
	    activity.webview.setVisibility(View.VISIBLE);
	    activity.view_webview_loading.setVisibility(View.VISIBLE);
	    return true;
	  }
	}

	/**
	 * Keeps navigation inside the full web view and hides its spinner when a page finishes.
	 */
	static class MainWebClient extends WebViewClient
	{
	  final KooLiveVerMainActivity activity;

	  MainWebClient(KooLiveVerMainActivity activity)
	  {
	    super();
	    this.activity = activity;
	  }

	  @Override
	  public void onPageFinished(WebView view, String url)
	  {
	    activity.view_webview_loading.setVisibility(View.INVISIBLE);
	  }

	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	  {
	    activity.webview.loadUrl(url);
	    return true;
	  }
	}

	/**
	 * Hides the gift layout when the flower animation ends; GiftAnimRunnable decides what plays
	 * next.
	 */
	static class GiftAnimListener
	  implements Animation.AnimationListener
	{
	  final KooLiveVerMainActivity activity;

	  GiftAnimListener(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onAnimationEnd(Animation animation)
	  {
	    activity.LinearAnim.setVisibility(View.INVISIBLE);
	  }

	  @Override
	  public void onAnimationRepeat(Animation animation)
	  {
	  }

	  @Override
	  public void onAnimationStart(Animation animation)
	  {
	  }
	}

	/**
	 * Posted 1000 ms after returning from whiteboard full screen; clears the adapter's active flag
	 * and the player's drawing flag.
	 */
	static class SdlRestoreRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  SdlRestoreRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.app.getAvJni().isActive = false;
	    activity.videoTeacher.isDrawing = false;
	  }
	}

	/**
	 * Scrolls back to the position saved before the child activity opened.
	 */
	static class LayoutRestoreRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  LayoutRestoreRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.vscroll_main.scrollTo(0, activity.nScrollPos);
	  }
	}

	/**
	 * Resumes native rendering after refreashSDLVideo paused it.
	 */
	static class RefreshSdlRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  RefreshSdlRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    SDLAdapterJni.handleResume();
	  }
	}

	/**
	 * Posted 100 ms after the exit dialog so the spinner shows before teardown.
	 */
	static class ExitClassRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  ExitClassRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.GotoLoginActivity(ClassStatus.UserExitClass);
	  }
	}

	/**
	 * The same delayed exit, posted from onBackPressed.
	 */
	static class ExitRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  ExitRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.GotoLoginActivity(ClassStatus.UserExitClass);
	  }
	}

	/**
	 * Shows the face grid 100 ms after the keyboard is told to hide.
	 */
	static class FaceRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  FaceRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.faceGridView.setVisibility(View.VISIBLE);
	  }
	}

	/**
	 * Shows the gift grid 100 ms after the keyboard is told to hide.
	 */
	static class GiftRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  GiftRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.giftGridView.setVisibility(View.VISIBLE);
	  }
	}

	/**
	 * Carries a chat entity to addBarrageMsg with its url as the text and its rank as the colour
	 * type.
	 */
	static class ChatMessageRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;
	  final Announcement chatEntity;

	  ChatMessageRunnable(KooLiveVerMainActivity activity, Announcement chatEntity)
	  {
	    this.activity = activity;
	    this.chatEntity = chatEntity;
	  }

	  @Override
	  public void run()
	  {
	    activity.addBarrageMsg(this.chatEntity.getUrl(), this.chatEntity.getRank());
	  }
	}

	/**
	 * Runs 4000 ms after a gift starts. It plays the next queued gift, or marks playback idle so
	 * the next AddChatMessage starts it again.
	 */
	static class GiftAnimRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  GiftAnimRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    if (activity.giftAnimQueue.size() > 0)
	    {
	      activity.isGiftPlay = true;
	      activity.PlayGiftAnim();
	      return;
	    }
	    activity.isGiftPlay = false;
	  }
	}

	/**
	 * Logs in when the service connects, with the same field choices as startLocalServer, and
	 * shows the login overlay. On disconnect KooData's server is cleared.
	 */
	static class RtmptServiceConnection
	  implements ServiceConnection
	{
	  final KooLiveVerMainActivity activity;

	  RtmptServiceConnection(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onServiceConnected(ComponentName name, IBinder service)
	  {
	    if (AppConfig.verifyType == "VERIFYTYPE_EXTR")
	    {
	      AppConfig.loginExtra = ToolsUtils.getExStrParam(activity.roomParams.exStr, 3);
	      activity.app.getLiveVerServer().login(activity.roomParams.classId, ToolsUtils.getExStrParam(activity.roomParams.exStr, 1), ToolsUtils.getExStrParam(activity.roomParams.exStr, 2), "0", ToolsUtils.getExStrParam(activity.roomParams.exStr, 0), "", activity);
	    }
	    else
	    {
	      AppConfig.loginExtra = ToolsUtils.getExStrParam(activity.roomParams.p, 4);
	      activity.app.getLiveVerServer().login(activity.roomParams.classId, ToolsUtils.getExStrParam(activity.roomParams.p, 2), ToolsUtils.getExStrParam(activity.roomParams.p, 3), "0", ToolsUtils.getExStrParam(activity.roomParams.p, 0), activity.userInfoStr, activity);
	    }
	    UiHelper.showOverlay(activity, activity.barrage_layout, LayoutIds.login_anim_layout_);
	  }

	  @Override
	  public void onServiceDisconnected(ComponentName name)
	  {
	    activity.app.setLiveVerServer(null);
	    LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, "onServiceDisconnected...");
	  }
	}

	/**
	 * Slides one barrage line from the layout's right edge to its negative width over 8000 ms, at
	 * the row height from getBarrageTop. E.g. a 1000 px layout moves the text from x 1000 to x
	 * -1000.
	 */
	static class BarrageRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;
	  final TextView barrageText;

	  BarrageRunnable(KooLiveVerMainActivity activity, TextView barrageText)
	  {
	    this.activity = activity;
	    this.barrageText = barrageText;
	  }

	  @Override
	  public void run()
	  {
	    AnimationSet animationSet = new AnimationSet(true);
	    int barrageTop = activity.getBarrageTop();
	    TranslateAnimation translateAnimation = new TranslateAnimation(activity.barrage_layout.getWidth(), -activity.barrage_layout.getWidth(), barrageTop, barrageTop);
	    translateAnimation.setDuration(8000L);
	    animationSet.addAnimation(translateAnimation);
	    this.barrageText.startAnimation(animationSet);
	  }
	}

	/**
	 * Removes the oldest barrage view. An empty queue, as after switchDanmu(false), does nothing.
	 */
	static class BarrageClearRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  BarrageClearRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    TextView textview = activity.textViewQueue.poll();
	    if (textview != null)
	    {
	      activity.barrage_layout.removeView(textview);
	      textview.setVisibility(View.INVISIBLE);
	    }
	  }
	}

	/**
	 * Starts audio and video for the local user off the UI thread.
	 */
	static class OpenSpeakThread extends Thread
	{
	  final KooLiveVerMainActivity activity;
	  final LocalUser localUser;

	  OpenSpeakThread(KooLiveVerMainActivity activity, LocalUser localUser)
	  {
	    super();
	    this.activity = activity;
	    this.localUser = localUser;
	  }

	  @Override
	  public void run()
	  {
	    activity.app.getAvJni().startAudio(this.localUser.getUserId());
	    activity.app.getAvJni().startVideo(this.localUser.getUserId());
	  }
	}

	/**
	 * Calls startAudio for the local user off the UI thread when speaking closes.
	 */
	static class CloseSpeakThread extends Thread
	{
	  final KooLiveVerMainActivity activity;
	  final LocalUser localUser;

	  CloseSpeakThread(KooLiveVerMainActivity activity, LocalUser localUser)
	  {
	    super();
	    this.activity = activity;
	    this.localUser = localUser;
	  }

	  @Override
	  public void run()
	  {
	    activity.app.getAvJni().startAudio(this.localUser.getUserId());
	  }
	}

	/**
	 * Hides the praise effect 1500 ms after it appears.
	 */
	static class PraiseEffectRunnable
	  implements Runnable
	{
	  final KooLiveVerMainActivity activity;

	  PraiseEffectRunnable(KooLiveVerMainActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    activity.btnPraiseEffect.setVisibility(View.INVISIBLE);
	  }
	}

	/**
	 * Creates and starts the native player for the uid, drawing into videoTeacher and reporting to
	 * the main handler. It then resizes the native view to the SDL surface size and signals a
	 * surface change.
	 */
	static class PlayMediaThread extends Thread
	{
	  final KooLiveVerMainActivity activity;
	  final String index;
	  final String uid;
	  final String name;
	  final int userType;
	  final int micStatus;
	  final int cameraStatus;

	  PlayMediaThread(KooLiveVerMainActivity activity, String index, String uid, String name, int userType, int micStatus, int cameraStatus)
	  {
	    super();
	    this.activity = activity;
	    this.index = index;
	    this.uid = uid;
	    this.name = name;
	    this.userType = userType;
	    this.micStatus = micStatus;
	    this.cameraStatus = cameraStatus;
	  }

	  @Override
	  public void run()
	  {
	    ToolsUtils.logMessage("statuc:playMedia " + this.index);
	    SDLAdapterJni.AddLiveMediaPlayer(this.uid, this.name, this.userType, this.micStatus, this.cameraStatus, this.index, activity.videoTeacher, "liveV" + this.uid, true, AppConfig.micMode, 0, activity.handler);
	    SDLAdapterJni.StartPlayMedia(this.uid);
	    SDLAdapterJni.onNativeResize((int) SDLSurface.mWidth, (int) SDLSurface.mHeight, 353701890);
	    SDLAdapterJni.onNativeSurfaceChanged();
	  }
	}

	/**
	 * Starts the desktop share stream under a fixed uid and releases sempPlayVod. It then posts
	 * SDLREADY with the current video size so the main handler fits the view, and resizes the
	 * native surface.
	 */
	static class OpenDesktopShareThread extends Thread
	{
	  final KooLiveVerMainActivity activity;

	  OpenDesktopShareThread(KooLiveVerMainActivity activity)
	  {
	    super();
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    SDLAdapterJni.AddLiveMediaPlayer("111222", "teacher", 1, 0, 0, "", activity.videoTeacher, AppConfig.streamName, true, AppConfig.micMode, 0, activity.handler);
	    SDLAdapterJni.StartPlayMedia("111222");
	    SDLAdapterJni.sempPlayVod.release();
	    Message msg = new Message();
	    msg.what = SDLAdapterJni.SDLREADY;
	    Bundle bundle = new Bundle();
	    bundle.putInt("w", SDLAdapterJni.videoWidth);
	    bundle.putInt("h", SDLAdapterJni.videoHeight);
	    msg.setData(bundle);
	    activity.handler.sendMessage(msg);
	    SDLAdapterJni.onNativeResize((int) SDLSurface.mWidth, (int) SDLSurface.mHeight, 353701890);
	    SDLAdapterJni.onNativeSurfaceChanged();
	  }
	}

	/**
	 * Media states drawn by UpdateClassState; MUSIC keeps the current views.
	 */
	enum ClassState
	{
	  NOLIVING,
	  NOTEACHER,
	  MUSIC,
	  AUDIO,
	  AVIDEO,
	  TEACHERIN
	}

	/**
	 * Full-screen modes; see fullType.
	 */
	public enum FullType
	{
	  nofull,
	  videofull,
	  whitefull
	}

	/**
	 * Turns a broadcast into a call of a public activity method, found by getMethod, that takes
	 * one Object[].
	 */
	public static class MyReceiver extends BroadcastReceiver
	{
	  final KooLiveVerMainActivity activity;

	  public MyReceiver(KooLiveVerMainActivity activity)
	  {
	    super();
	    this.activity = activity;
	  }

	  @Override
	  public void onReceive(Context context, Intent intent)
	  {
	    Bundle bundle = intent.getExtras();
	    String methodName = bundle.getString("method");
	    try
	    {
	      // the broadcast names a public activity method taking Object[] and its argument
	      Method method = activity.getClass().getMethod(methodName, new Class[] { Object[].class });
	      Object param = bundle.get("param");
	      Object[] args = new Object[1];
	      args[0] = param;
	      method.invoke(activity, args);
	      return;
	    }
	    catch (Exception e)
	    {
	      LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "MyReceiver[onReceive] : " + methodName + " : " + e.getMessage());
	    }
	  }
	}
}

/*
 * Plays back a recorded class. It starts a local playback server, logs into it with credentials
 * from the launching intent, and receives the server's notifications two ways: through
 * ServerHandler messages and through MyReceiver broadcasts. Both look up a public method of this
 * activity by name and call it with an Object[] argument. Those Rtmpt* methods drive the seek bar,
 * the time labels, the whiteboard page and its shapes, the laser pen and the SDL video surface,
 * while the main-thread handler finishes whiteboard loads and video startup begun elsewhere. While
 * a full-screen video or whiteboard activity is open, as recorded in fullType, updates are
 * rebroadcast to it, and onActivityResult puts the surface back; GotoLoginActivity is the teardown
 * used by the exit paths and connection errors.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmenix.WhiteBoard.PageScaler;
import com.melmenix.WhiteBoard.WBImageView;
import com.media.AdapterJni;
import com.media.VideoPlayer;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.CUserList;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.rtmptclient.PlayBackRtmptHandlerServer;
import com.renlania.whiteboard.DocsList;
import com.utils.ImageLoaderManager;
import com.utils.LogUtils;
import com.utils.PlaybackProgressStore;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils.ClassStatus;
import com.widget.res.BackgroundIds;
import com.widget.res.DrawableIds;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.StyleIds;
import com.widget.res.ViewIds;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

/* KooVodMainActivity 回放 */
@SuppressLint("HandlerLeak")
public class KooVodMainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for the two full-screen activities; onActivityResult switches on them to
	 * decide how the SDL surface is put back into this layout.
	 */
	public static final int REQUEST_WBFSCREEN = 2;
	public static final int REQUEST_VIDEOFSCREEN = 3;
	/**
	 * The handler below expects messages with this what to carry the decoded page bitmap in obj
	 * (null when loading failed) and the source URL under "sUrlPic".
	 */
	private static final int MSG_WB_UPDATE = 0;
	/**
	 * Shared data holder taken in onCreate; it also holds the playback service, which is null
	 * before login and after teardown, so callbacks check getVodService() before using it.
	 */
	KooData app;
	/**
	 * Surface the native SDL player draws into; created in InitUI, published to
	 * SDLAdapterJni.mSurface and re-added to sdlVideoPlayerId when a full-screen activity returns.
	 */
	SDLSurface sdlSurface;
	RoomParams roomParams;
	private ServerHandler serverHandler;
	private AlertDialog exitAlertDialog;
	private FrameLayout videolayout;
	private FrameLayout whiteboardlayout;
	private ImageView topLeftImg;
	private TextView topMiddletxt;
	WBImageView Img_WhiteBoard;
	private ImageView Img_LightPen;
	private ImageView VideoFullImg;
	private ImageView WBFullImg;

	VideoPlayer videoTeacher;
	LinearLayout sdlVideoPlayerId;

	private MyReceiver receiver = null;
	private String teacherName = "";
	private String teaHeadImg = "";
	private IntentFilter filter = null;

	LinearLayout barrage_layout;
	private ScrollView vscroll_main;
	/**
	 * Size of vscroll_main, taken once on first window focus and zero until then; in landscape the
	 * height has 5dp removed. SDLREADY fits the video inside this area.
	 */
	int nScrollWidth;
	int nScrollHeight;

	private RelativeLayout id_forbid_bg;
	/**
	 * Last laser pen position in pixels; each new animation starts here so the pen moves from
	 * where it was.
	 */
	private Point prePt = new Point();

	private ImageView ImgVideo;
	// 底部控制
	Button leftBtn;
	Button playBtn;
	Button rightBtn;
	private String localWebId;

	private TextView labEndTime;
	SeekBar SeekBarId;

	/**
	 * Time texts from the server: endTime stays fixed for the recording, curSeekTime follows every
	 * play-time notice and is handed to the full-screen activities.
	 */
	String endTime;
	private String startTime;
	private String curSeekTime;
	private ImageView switchLineIV;
	private RelativeLayout bottom_layout;
	private RelativeLayout top_layout;
	private View shuiyinLayout;
	private RelativeLayout shuiyinbk_layout;
	private String originalClassId;
	private String localUserID;
	private ExecutorService threadpool_WB;
	/**
	 * Resume flag shared by the lifecycle methods: onStop stores whether playback was running,
	 * onResume reseeks when it is set and then sets it, and refreashSDLVideo consumes it to force
	 * one pause/resume cycle.
	 */
	private boolean tempVodPlayStatus = false;
	/**
	 * Which full-screen activity is open; onClick sets it before starting one and onActivityResult
	 * resets it to nofull, and the broadcasts to full-screen screens are chosen by it.
	 */
	public FullType fullType = FullType.nofull;
	String userInfoStr;
	/**
	 * True until RtmptNotifyPlayBaclDataReady; onResume does not reseek while data is still
	 * loading.
	 */
	private boolean isLoading = true;
	/**
	 * While true, refreashSDLVideo only clears it; onStop also clears it so later refreshes do the
	 * pause/resume cycle.
	 */
	private boolean isFirstRefashVideo = true;
	private WatermarkController animatorUtils = new WatermarkController();
	private View view_video_loading;
	private PlayBackRtmptHandlerServer vodServer;
	/**
	 * Seek bar maximum from RtmptNotifyInitRecodData, in the same units as progress; a position
	 * within 5 of it is treated as the end in several places.
	 */
	int seekMax;
	TextView labStartTime;
	private LinearLayout exitload_ll;
	/**
	 * Main-thread handler that completes work started elsewhere: whiteboard page images, the
	 * video-ready signal from the worker thread in RtmptNotifyVideoStatus, and toasts for what 7.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WB_UPDATE: {
				String sUrlPic = msg.getData().getString("sUrlPic");
				String pageid = app.getWbPageID();
				System.out.println("loadpageComp " + pageid);
				Bitmap bitmap = (Bitmap) msg.obj;
				// Three outcomes: an empty URL shows the built-in blank board; a bitmap is shown
				// and its height/width ratio kept, e.g. 800x600 gives 600/800 = 0.75; a null
				// bitmap with a URL shows the load-failed image with ratio 0.75.
				if (sUrlPic.isEmpty()) {
					Img_WhiteBoard.setPageBitmap(null, pageid);
					Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
					AppConfig.whiteBoardOrientation = 0;
					whiteBoardScale = 0.5711022272986864;
				}
				else if (bitmap != null) {
					System.out.println("w h:" + bitmap.getWidth() + " " + bitmap.getHeight());
					Img_WhiteBoard.setPageBitmap(bitmap, pageid);
					AppConfig.whiteBoardOrientation = ToolsUtils.isGreater(bitmap.getHeight(), bitmap.getWidth());
					whiteBoardScale = bitmap.getHeight() * 1.0 / (bitmap.getWidth() * 1.0);
				}
				else {
					Img_WhiteBoard.setImageResource(DrawableIds.loadfailed);
					AppConfig.whiteBoardOrientation = 0;
					whiteBoardScale = 0.75;
				}
				updateWhiteBoard();
				// The page is stored in app even when the bitmap is null, with a flag telling
				// whether it was the blank board.
				app.setPlayBackWbData(bitmap, pageid, sUrlPic.isEmpty());

				// With the whiteboard full screen, that activity is told to refresh its page;
				// otherwise the new page's shapes are requested from a connected service. With no
				// connected service it returns early and skips super.handleMessage.
				if (isWBFullScreen()) {
					Intent intent = new Intent("action.wbfull.pageturn");
					intent.putExtra("sType", "updatePage");
					sendBroadcast(intent);
				}
				else if (app != null && app.getVodService() != null && PlayBackInvokeMap.isConnected) {
					app.getVodService().ClientInvokeGetShapesRQFun(pageid);
				}
				else {
					return;
				}

				break;
			}
			// Sent by the worker thread in RtmptNotifyVideoStatus with the video width and height
			// under "w" and "h"; it starts whiteboard playback and fits the surface.
			case SDLAdapterJni.SDLREADY: {
				int videoWidth = msg.getData().getInt("w");
				int videoHeight = msg.getData().getInt("h");
				// Without a connected service the message is dropped, so the loading indicator
				// stays as it was.
				if (app == null || app.getVodService() == null || PlayBackInvokeMap.isConnected == false) {
					return;
				}
				app.getVodService().beginBackPlayWB();

				if (!isVideoFullScreen()) {
					if (videoWidth != 0 && videoHeight != 0) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sdlSurface
								.getLayoutParams();
						// Fits the surface inside the scroll area keeping its aspect. Example:
						// area 1080x810 (0.75) and video 640x360 (0.5625) gives width 1080 and
						// height 607; a 480x640 video (1.333) gets height 810 and width 607.
						// Before focus sets the sizes the ratio is NaN and the else branch yields
						// 0x0.
						double screenRatio = nScrollHeight * 1.0
								/ (nScrollWidth * 1.0);
						double videoRatio = videoHeight * 1.0
								/ (videoWidth * 1.0);
						if (screenRatio > videoRatio) {
							layoutParams.width = nScrollWidth;
							layoutParams.height = (int) (nScrollWidth * videoRatio);
							sdlSurface.setLayoutParams(layoutParams);
						}
						else {
							layoutParams.height = nScrollHeight;
							layoutParams.width = (int) (nScrollHeight * (1.0 / videoRatio));
							sdlSurface.setLayoutParams(layoutParams);
						}
						refreashSDLVideo(false);
					}
				}
				else {
					// In video full screen the new size and a refresh request go to that activity
					// instead of resizing the local surface.
					Intent intent = new Intent(
							"action.videofullscreen");
					intent.putExtra("sType", "changeVideoWH");
					intent.putExtra("w", videoWidth);
					intent.putExtra("h", videoHeight);
					sendBroadcast(intent);

					intent = new Intent("action.videofullscreen");
					intent.putExtra("sType", "refreashSDLVideo");
					sendBroadcast(intent);
				}

				setLoadingVisable(false);

				// A zero width or height is treated as audio only; UpdateClassState may still
				// override the state from the teacher's status.
				if (videoWidth != 0 && videoHeight != 0) {
					videoTeacher.setVisibility(View.VISIBLE);
					sdlVideoPlayerId.setVisibility(View.VISIBLE);
					UpdateClassState(KooMainActivity.ClassState.AVIDEO);
				}
				else {
					videoTeacher.setVisibility(View.INVISIBLE);
					sdlVideoPlayerId.setVisibility(View.INVISIBLE);
					UpdateClassState(KooMainActivity.ClassState.AUDIO);
				}

				break;
			}
			// Shows a long toast for the string resource id stored under "StringId".
			case 7: {
				int strid = msg.getData().getInt("StringId");
				UiHelper.showToast(KooVodMainActivity.this,
						KooData.getString(KooVodMainActivity.this, strid), Toast.LENGTH_LONG);
				break;
			}
			}
			// Reached by every case except the early returns above.
			super.handleMessage(msg);
		}
	};
	/**
	 * Height-to-width ratio of the current whiteboard page, written by the MSG_WB_UPDATE case.
	 */
	double whiteBoardScale = 0.75;
	/**
	 * Logs in when a bound service connects, with the same credential choice as startLocalServer,
	 * and shows the login overlay.
	 */
	private ServiceConnection rtmptServerConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (AppConfig.verifyType == "VERIFYTYPE_EXTR") {

				app.getVodService().login(
						roomParams.classId,
						ToolsUtils.getExStrParam(roomParams.exStr, 1),
						ToolsUtils.getExStrParam(roomParams.exStr, 2), "0",
						ToolsUtils.getExStrParam(roomParams.exStr, 0), "", KooVodMainActivity.this);
			}
			else {
				app.getVodService().login(
						roomParams.classId,
						ToolsUtils.getExStrParam(roomParams.p, 2),
						ToolsUtils.getExStrParam(roomParams.p, 3), "0",
						ToolsUtils.getExStrParam(roomParams.p, 0), userInfoStr, KooVodMainActivity.this);
			}
			UiHelper.showOverlay(KooVodMainActivity.this, barrage_layout,
					LayoutIds.vodlogin_anim_layout_);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the shared service makes later callbacks see null and skip their service
			// calls.
			app.setVodService(null);
			LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, "onServiceDisconnected...");
		}
	};
	
	/**
	 * Marks playback closed, saves the seek position, closes any open full-screen activity by
	 * broadcast, logs out, clears room and document state, destroys SDL and finishes. The result
	 * code is logOutType.ordinal(), so reordering ClassStatus changes what the caller receives.
	 */
	final void GotoLoginActivity(ClassStatus logOutType) {
		System.out.println("testBug vod GotoLoginActivity...");
		ClientInfo.exParam = null;
		PlayBackInvokeMap.isClosed = true;
		UiHelper.dismissOverlay();
		saveData();
		// fullType names at most one open full-screen activity, so at most one exit broadcast is
		// sent.
		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}
		else if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "exit");
			sendBroadcast(intent);
		}

		// Logout is sent before the shared service is cleared, since clearing first would leave
		// nothing to call.
		if (app.getVodService() != null) {
			app.getVodService().ClientInvokeLogOut();
			app.setVodService(null);
		}
		app.resetData();
		AppConfig.reset();

		DocsList.getInstance().clearDocuments();
		DocsList.getInstance().clearNameMap();
		if (Img_WhiteBoard != null) {
			Img_WhiteBoard.clearShapes();
		}
		Intent intent = new Intent();
		setResult(logOutType.ordinal(), intent);
		SDLAdapterJni.destorySDLMain();
		finish();
		System.out.println("testBug vod GotoLoginActivity...finish");
	}
	/**
	 * Resets per-room flags and hands the main handler to the image loader; InitUI calls it just
	 * before startLocalServer logs in.
	 */
	private void initData() {
		AppConfig.roomInitialized = false;
		PlayBackInvokeMap.isClosed = false;
		AppConfig.mediaRetryCount = 0;
		com.utils.ImageLoaderManager.getInstance().init(this, handler);
		System.out.println("version:2016121601");
	}

	/**
	 * True only when a teacher exists in the user list with speak status 1; UpdateClassState uses
	 * this and the video check to override the requested state.
	 */
	private boolean isTeacherPublicAudio() {
		LocalUser tearcher = CUserList.getInstance().getTeacher();
		return tearcher != null && tearcher.getSpeakStatus() == 1;
	}

	private boolean isTeacherPublicVideo() {
		LocalUser tearcher = CUserList.getInstance().getTeacher();
		return tearcher != null && tearcher.getVideoStatus() == 1;
	}

	final boolean isVideoFullScreen() {
		return fullType == FullType.videofull;
	}

	final boolean isWBFullScreen() {
		return fullType == FullType.whitefull;
	}

	/**
	 * Restarts native video after the surface may have moved: pauses, then resumes after
	 * PlayBackInvokeMap.resumeDelay, when the surface is outside sdlVideoPlayerId or isForce is
	 * true. A set tempVodPlayStatus forces this once and is cleared; the first call after creation
	 * only clears isFirstRefashVideo. In video full screen that activity is asked to resume
	 * instead.
	 */
	final void refreashSDLVideo(Boolean isForce) {
		if (!isVideoFullScreen()) {
			if (tempVodPlayStatus) {
				tempVodPlayStatus = false;
				isForce = true;
			}
			if (isFirstRefashVideo) {
				isFirstRefashVideo = false;
			}
			else {
				isFirstRefashVideo = false;
				if (sdlSurface.getParent() != sdlVideoPlayerId || isForce) {
					if (AppConfig.isVodPlaying) {
						SDLAdapterJni.handlePause();
					}
					// The delayed resume checks isVodPlaying again when it runs, so a pause made
					// during the delay is kept.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (AppConfig.isVodPlaying) {
								SDLAdapterJni.nativeResume();
							}
						}
					}, PlayBackInvokeMap.resumeDelay);
				}
			}
		}
		else {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "ResumePlayMedia");
			sendBroadcast(intent);
		}
	}

	/**
	 * Stores the seek bar progress under the decoded class id.
	 */
	private void saveData() {
		int progress = SeekBarId.getProgress();
		PlaybackProgressStore.getInstance().putProgress(roomParams.classId,
				progress);

	}

	/**
	 * Mirrors the loading state to any open full-screen activity, then toggles the local spinner
	 * and the overlay found in the control bar.
	 */
	final void setLoadingVisable(boolean v) {
		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "loadingVisableChange");
			intent.putExtra("visable", v);
			sendBroadcast(intent);
		}
		else if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "loadingVisableChange");
			intent.putExtra("visable", v);
			sendBroadcast(intent);
		}

		if (v) {
			view_video_loading.setVisibility(View.VISIBLE);
			id_forbid_bg.setVisibility(View.VISIBLE);
		}
		else {
			view_video_loading.setVisibility(View.INVISIBLE);
			id_forbid_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the playback server, routes its messages to ServerHandler, publishes it through app
	 * and logs in at once. The overlay shown afterwards stays until RtmptNotifyPlayBaclDataReady
	 * dismisses it or GotoLoginActivity runs.
	 */
	private void startLocalServer() {
		vodServer = new PlayBackRtmptHandlerServer();
		serverHandler = new ServerHandler(KooVodMainActivity.this);
		vodServer.setHandler(serverHandler);
		app.setVodService(vodServer);
		// Credential layouts: the extra-string type passes fields 1, 2 and 0 of exStr and empty
		// user info; the other passes fields 2, 3 and 0 of p plus userInfoStr built in onCreate.
		if (AppConfig.verifyType == "VERIFYTYPE_EXTR") {
			app.getVodService().login(roomParams.classId,
					ToolsUtils.getExStrParam(roomParams.exStr, 1),
					ToolsUtils.getExStrParam(roomParams.exStr, 2), "0",
					ToolsUtils.getExStrParam(roomParams.exStr, 0), "", KooVodMainActivity.this);
		}
		else {
			app.getVodService().login(roomParams.classId,
					ToolsUtils.getExStrParam(roomParams.p, 2),
					ToolsUtils.getExStrParam(roomParams.p, 3), "0",
					ToolsUtils.getExStrParam(roomParams.p, 0), userInfoStr, KooVodMainActivity.this);
		}
		UiHelper.showOverlay(this, barrage_layout,
				LayoutIds.vodlogin_anim_layout_);
	}

	final void updateWhiteBoard() {

	}

	/**
	 * Binds views, creates the SDL surface, wires listeners, registers MyReceiver and sets
	 * orientation, then calls initData and startLocalServer. It needs setContentView, app and
	 * roomParams in place first, as onCreate arranges.
	 */
	public void InitUI() {
		/* 关联控件 */
		vscroll_main = (ScrollView) findViewById(ViewIds.vscroll_main);
		topLeftImg = (ImageView) findViewById(ViewIds.topbar_left);
		topMiddletxt = (TextView) findViewById(ViewIds.topbar_middle);

		Img_WhiteBoard = (WBImageView) findViewById(ViewIds.Img_whiteboard);
		Img_LightPen = (ImageView) findViewById(ViewIds.Img_LightPen);
		Img_WhiteBoard.pageNumberText = (TextView) findViewById(ViewIds.wb_shuye);

		findViewById(ViewIds.topTools_Whiteboard1).setVisibility(View.VISIBLE);
		findViewById(ViewIds.layWBVodCtrl).setVisibility(View.INVISIBLE);
		WBFullImg = (ImageView) findViewById(ViewIds.wb_FullScreenBtn);
		WBFullImg.setImageResource(DrawableIds.tobig);
		WBFullImg.setVisibility(View.INVISIBLE);

		VideoFullImg = (ImageView) findViewById(ViewIds.topTools_changeVideo);
		VideoFullImg.setImageResource(DrawableIds.tobig);
		VideoFullImg.setVisibility(View.INVISIBLE);
		videoTeacher = (VideoPlayer) findViewById(ViewIds.VideoPlayerId);
		videolayout = (FrameLayout) findViewById(ViewIds.video_layout);
		whiteboardlayout = (FrameLayout) findViewById(ViewIds.whiteboard_layout);
		ImgVideo = (ImageView) findViewById(ViewIds.ImgView_Video);
		barrage_layout = (LinearLayout) findViewById(ViewIds.Barrage_layout);

		// The surface is made in code and given an id so onClick can recognise it through getId().
		sdlSurface = new SDLSurface(getApplicationContext());
		sdlSurface.setId(19088161);
		sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.SDLVideoPlayerId);
		sdlVideoPlayerId.addView(sdlSurface);
		// The native side draws to the surface held in this static field.
		SDLAdapterJni.mSurface = sdlSurface;

		findViewById(ViewIds.layVideoVodCtrl)
				.setVisibility(View.INVISIBLE);
		findViewById(ViewIds.layWBVodCtrl).setVisibility(
				View.INVISIBLE);
		View layVodCtrl =  findViewById(ViewIds.layVodCtrl);
		leftBtn = (Button) layVodCtrl.findViewById(ViewIds.left_btn);
		playBtn = (Button) layVodCtrl.findViewById(ViewIds.play_btn);
		rightBtn = (Button) layVodCtrl.findViewById(ViewIds.right_btn);
		labStartTime = (TextView) layVodCtrl.findViewById(ViewIds.labStartTime);
		labStartTime.setText("00:00:00");
		labEndTime = (TextView) layVodCtrl.findViewById(ViewIds.labEndTime);
		SeekBarId = (SeekBar) layVodCtrl.findViewById(ViewIds.barSeekCtrl);

		// Seek bar handling: dragging pauses server time updates, release seeks, and every
		// progress change updates buttons, the play icon and the time label.
		SeekBarId.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("停止拖动,当前值:" + seekBar.getProgress());
				if (app.getVodService() == null) {
					return;
				}
				// Releasing within 5 of the end counts as the end: playback stops, the over state
				// is applied and the bar snaps to seekMax. With seekMax 3600, a release at 3597
				// takes this path; 3590 seeks normally.
				if (seekMax - seekBar.getProgress() < 5) {
					app.getVodService().stopSeekTime();
					SDLAdapterJni.pauseMedia();
					RtmptNotifyPlayBackOver(null);
					UpdateClassState(KooMainActivity.ClassState.NOTEACHER);
					labStartTime.setText(endTime);
					app.getVodService().SeekPlay(seekMax);
					seekBar.setProgress(seekMax);
				}
				else {
					// Seeking resumes playback, so the pause icon is shown and isVodPlaying set.
					app.getVodService().SeekPlay(seekBar.getProgress());
					playBtn.setBackgroundResource(DrawableIds.pause_btn);
					AppConfig.isVodPlaying = true;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println("开始拖动,当前值:" + seekBar.getProgress());
				if (app.getVodService() != null) {
					app.getVodService().stopSeekTime();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The ±60 jump buttons are disabled when fewer than 60 remain on their side:
				// progress 45 disables left; with seekMax 3600, progress 3550 disables right.
				if (progress < 60) {
					leftBtn.setEnabled(false);
					leftBtn.setBackgroundResource(DrawableIds.left_btn2);
				}
				else {
					leftBtn.setEnabled(true);
					leftBtn.setBackgroundResource(DrawableIds.left_btn);
				}
				if (seekMax - progress < 60) {
					rightBtn.setEnabled(false);
					rightBtn.setBackgroundResource(DrawableIds.right_btn2);
				}
				else {
					rightBtn.setEnabled(true);
					rightBtn.setBackgroundResource(DrawableIds.right_btn);
				}

				// This also runs for setProgress from code, such as each RtmptNotifyPlayTime, so
				// isVodPlaying is rewritten from position alone: false within 5 of the end, true
				// elsewhere.
				if (seekMax - progress < 5) {
					playBtn.setBackgroundResource(DrawableIds.play_btn);
					AppConfig.isVodPlaying = false;
				}
				else {
					playBtn.setBackgroundResource(DrawableIds.pause_btn);
					AppConfig.isVodPlaying = true;
				}

				// The local variable shadows the startTime field, which stays unchanged here.
				String startTime = ToolsUtils.formatTime(null, progress);
				labStartTime.setText(startTime);
			}
		});
		id_forbid_bg = (RelativeLayout) layVodCtrl.findViewById(ViewIds.id_forbid_bg);
		// Seeking stays disabled until RtmptNotifyPlayBaclDataReady enables it.
		SeekBarId.setEnabled(false);
		view_video_loading = findViewById(ViewIds.id_include_video);
		view_video_loading.setVisibility(View.INVISIBLE);
		// Id replaced so onClick can match this view by getId().
		view_video_loading.setId(1193028);
		exitload_ll = (LinearLayout) findViewById(ViewIds.exitload_ll);
		exitload_ll.setVisibility(View.GONE);
		this.shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbk_layout);
		// Watermark view starts fully transparent; animatorUtils is set up with it once playback
		// data is ready.
		this.shuiyinLayout = this.getLayoutInflater().inflate(LayoutIds.shuiyin_layout_, null);
		shuiyinLayout.setAlpha(0f);
		shuiyinbk_layout.addView(shuiyinLayout);
		
		top_layout = (RelativeLayout) findViewById(ViewIds.top_layout);
		bottom_layout = (RelativeLayout) findViewById(ViewIds.bottom_layout);

		/* 点击事件 */
		WBFullImg.setOnClickListener(this);
		VideoFullImg.setOnClickListener(this);
		Img_WhiteBoard.setOnClickListener(this);
		videoTeacher.setOnClickListener(this);
		topLeftImg.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		sdlSurface.setOnClickListener(this);
		view_video_loading.setOnClickListener(this);

		switchLineIV = (ImageView) findViewById(ViewIds.switchLinevod_btn);
		switchLineIV.setOnClickListener(this);
		switchLineIV.setVisibility(View.INVISIBLE);

		app.setAvJni(new AdapterJni());

		// Broadcasts for the action below are dispatched by method name, as ServerHandler does.
		// From TIRAMISU on the receiver is registered not exported; earlier releases register it
		// with the permission from ToolsUtils.receiverPermission.
		receiver = new MyReceiver(KooVodMainActivity.this);
		filter = new IntentFilter();
		filter.addAction("com.koo.appservercallback_vod");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter, ToolsUtils.receiverPermission(this), null);
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Orientation follows the current display: narrower than tall is portrait.
		if (dm.widthPixels < dm.heightPixels) {
			UiHelper.setPortrait(this, true);
		}
		else {
			UiHelper.setPortrait(this, false);
		}
		// initData resets flags and the image loader before startLocalServer logs in.
		initData();
		startLocalServer();
	}
	
	@SuppressWarnings("unchecked")
	public void RtmptInvokePausePlayMedia(Object[] parameters) {
		String mediaid = String.valueOf(parameters[0]);
		Log.v("SDL", "StopVodMedia");
		SDLAdapterJni.pauseMedia();

	}

	@SuppressWarnings("unchecked")
	public void RtmptInvokeResumePlayMedia(Object[] parameters) {
	}

	@SuppressWarnings("unchecked")
	public void RtmptInvokeSeekPlayMedia(Object[] parameters) {
		long startTime = Integer.parseInt(String.valueOf(parameters[0]));
		String mediaid = String.valueOf(parameters[1]);

	}

	@SuppressWarnings("unchecked")
	public void RtmptInvokeStopPlayMediaForWaitNextPlay(Object[] parameters) {
		String mediaid = String.valueOf(parameters[0]);
		if ("0".equals(mediaid)) {
			if (AppConfig.isVodPlaying) {
				SDLAdapterJni.StopVodMedia("");
			}
			setLoadingVisable(true);
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		}

	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyAudiotatus(Object[] parameters) {
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyClearShapesBC(Object[] parameters) {
		Img_WhiteBoard.clearShapes();
		if (fullType == FullType.whitefull) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "ClearShapesBC");
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyGetShapesRS(Object[] parameters) {
		String pageId = parameters[0].toString();

		Img_WhiteBoard.addShapesForPage(pageId);
		if (fullType == FullType.whitefull) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "addCurPageShape");
			intent.putExtra("pageId", pageId);
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyInitRecodData(Object[] parameters) {
		startTime = String.valueOf(parameters[1]);
		int index = startTime.indexOf(" ");
		if (index != -1) {
			startTime = startTime.substring(index + 1);
		}
		endTime = String.valueOf(parameters[3]);
		curSeekTime = startTime;
		seekMax = Integer.parseInt(String.valueOf(parameters[2]));
		labEndTime.setText(endTime);
		SeekBarId.setMax(seekMax);
		// curSeek only goes to the full-screen screens; the local bar is not moved here.
		int curSeek = Integer.parseInt(String.valueOf(parameters[4]));
		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "updateSeek");
			intent.putExtra("time", labStartTime.getText());
			intent.putExtra("end", endTime);
			intent.putExtra("progress", curSeek);
			sendBroadcast(intent);
		}
		if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "updateSeek");
			intent.putExtra("time", labStartTime.getText());
			intent.putExtra("end", endTime);
			intent.putExtra("progress", curSeek);
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyOnLaserPenInfo(Object[] parameters) {
		Map<String, Object> map = (Map<String, Object>) parameters[1];
		double x = 0;
		double y = 0;
		boolean bShow = true;
		int type = (int) Double.parseDouble(String.valueOf(map.get("type")));
		if (type == 1) {// 激光笔隐藏
			bShow = false;
		}
		else {
			bShow = true;
		}

		if (bShow) {
			Img_LightPen.setVisibility(View.VISIBLE);
			x = Double.parseDouble(String.valueOf(map.get("x")));
			y = Double.parseDouble(String.valueOf(map.get("y")));

			// Make the light pen offset with white board
			PageScaler scaler = Img_WhiteBoard.getScaler();
			int newX = (int) (scaler.getOffsetX() + scaler.getOriginalWidth()
					* x * scaler.getScale());
			int newY = (int) (scaler.getOffsetY() + scaler.getOriginalHeight()
					* y * scaler.getAltScale());
			// The animation starts at the previous point; fillAfter keeps the drawn pen at the end
			// point, since the view itself is not moved.
			TranslateAnimation animation = new TranslateAnimation(prePt.x, newX, prePt.y, newY);

			prePt.set(newX, newY);

			animation.setFillAfter(true);
			animation.setDuration(500);
			Img_LightPen.clearAnimation();
			Img_LightPen.startAnimation(animation);
		}
		else {
			Img_LightPen.clearAnimation();
			Img_LightPen.setVisibility(View.INVISIBLE);
		}

		// The full-screen whiteboard receives the raw fractions rather than pixels; when hidden
		// both are 0.
		if (fullType == FullType.whitefull) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "updatePen");
			intent.putExtra("bShow", bShow);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyPlayBackOver(Object[] parameters) {
		sdlVideoPlayerId.setVisibility(View.INVISIBLE);
		SDLAdapterJni.StopVodMedia("");
		setLoadingVisable(false);

		if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "PlayBackOver");
			sendBroadcast(intent);

		}
		else if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "PlayBackOver");
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyPlayBaclDataReady(Object[] parameters) {
		if (SeekBarId != null) {
			SeekBarId.setEnabled(true);
		}
		UiHelper.dismissOverlay();
		Point dimension = new Point();
		getWindowManager().getDefaultDisplay().getSize(dimension);
		this.animatorUtils.init(shuiyinLayout, this, dimension, app
				.getVodService().GetLocalUser().getUserName(), app.getVodService()
				.GetLocalUser().getUserId());
		this.animatorUtils.setMarginTop(90);
		this.animatorUtils.setMarginBottom(140);
		isLoading = false;
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyPlayTime(Object[] parameters) {
		String currentTime = String.valueOf(parameters[0]);
		curSeekTime = currentTime;
		int curSeek = Integer.parseInt(String.valueOf(parameters[2]));
		SeekBarId.setProgress(curSeek);
		PlayBackInvokeMap.currentProgress = curSeek;
		labStartTime.setText(currentTime);
		labEndTime.setText(endTime);

		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "updateSeek");
			intent.putExtra("time", currentTime);
			intent.putExtra("end", endTime);
			intent.putExtra("progress", curSeek);
			sendBroadcast(intent);
		}
		if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "updateSeek");
			intent.putExtra("time", currentTime);
			intent.putExtra("end", endTime);
			intent.putExtra("progress", curSeek);
			sendBroadcast(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyRTMPConnError(Object[] parameters) {
		String content = String.valueOf(parameters[0]);
		GotoLoginActivity(ClassStatus.LoginFailure);
		UiHelper.showToast(this, content, Toast.LENGTH_LONG);
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyRoomInfo(Object[] parameters) {
		Map<String, Object> map = (Map<String, Object>) parameters[1];

		if (map != null) {
			this.topMiddletxt.setText(String.valueOf(map.get("title")));
		}
	}

	/**
	 * [0] is the page image URL and [1] the page id. The pen is hidden every time, but shapes are
	 * cleared and the image reloaded only when the id differs from the current page.
	 */
	public void RtmptNotifyShowPage(Object[] parameters) {
		Img_LightPen.clearAnimation();
		Img_LightPen.setVisibility(View.INVISIBLE);
		if (!String.valueOf(parameters[1]).equals(app.getWbPageID())) {
			Img_WhiteBoard.clearShapes();
			if (fullType == FullType.whitefull) {
				Intent intent = new Intent("action.wbfull.pageturn");
				intent.putExtra("sType", "ClearShapesBC");
				sendBroadcast(intent);
			}
			UpdateWhiteBroad(String.valueOf(parameters[0]),
					String.valueOf(parameters[1]));
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyStartSwitchLine(Object[] parameters) {
		id_forbid_bg.setVisibility(View.VISIBLE);
		if (isVideoFullScreen()) {
			Intent intent = new Intent("action.videofullscreen");
			intent.putExtra("sType", "RtmptNotifyStartSwitchLine");
			sendBroadcast(intent);
		}
		else if (isWBFullScreen()) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "RtmptNotifyStartSwitchLine");
			sendBroadcast(intent);
		}

	}

	// 用户状态通知，只处理老师的状态
	@SuppressWarnings("unchecked")
	public void RtmptNotifyVideoStatus(Object[] parameters) {
		final String uid = String.valueOf(parameters[0]);
		final String name = String.valueOf(parameters[1]);
		final String index = String.valueOf(parameters[2]);
		final int micStatus = ToolsUtils.strToInt(String
				.valueOf(parameters[3]));
		final int cameraStatus = ToolsUtils.strToInt(String
				.valueOf(parameters[4]));
		final int userType = ToolsUtils.strToInt(String.valueOf(parameters[5]));
		int videoStatus = ToolsUtils.strToInt(String.valueOf(parameters[6]));
		int audioMgrStatus = ToolsUtils.strToInt(String.valueOf(parameters[7]));
		final int liveTime = ToolsUtils
				.strToInt(String.valueOf(parameters[8]));

		if (userType == 1) {
			this.teacherName = name;

			if (cameraStatus == 1) {
				// Native setup runs off the main thread; its result reaches the UI only through
				// handler.sendMessage with SDLREADY.
				new Thread() {
					@Override
					public void run() {
						// Skipped in whiteboard full screen; onActivityResult repeats the resize 2
						// s after that activity returns.
						if (!isWBFullScreen()) {
							SDLAdapterJni
							.onNativeResize((int) SDLSurface.mWidth,
									(int) SDLSurface.mHeight,
									353701890);
							SDLAdapterJni.onNativeSurfaceChanged();
						}
						SDLAdapterJni.relativeLayout = sdlVideoPlayerId;

						SDLAdapterJni.AddVODMediaPlayer(uid, name, userType,
								micStatus, cameraStatus, index, videoTeacher,
								uid, true, AppConfig.micMode, liveTime, handler);

						Log.v("SDL", "StartPlayVodMedia");
						AppConfig.mediaRetryCount = 0;
						SDLAdapterJni.StartPlayVodMedia(uid);

						// If the app is in the background with no full-screen activity open, the
						// media just started is stopped again and no ready signal is sent.
						if (!ToolsUtils.isAppInBackground(KooVodMainActivity.this)
								|| isVideoFullScreen() || isWBFullScreen()) {
							Message msg = new Message();
							msg.what = SDLAdapterJni.SDLREADY;
							Bundle bundle = new Bundle();
							bundle.putInt("w", SDLAdapterJni.videoWidth);
							bundle.putInt("h", SDLAdapterJni.videoHeight);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
						else {
							SDLAdapterJni.StopVodMedia("");
						}
					}
				}.start();
				// Loading shows here and SDLREADY hides it.
				setLoadingVisable(true);
				playBtn.setBackgroundResource(DrawableIds.pause_btn);
			}
			else {
				UpdateClassState(KooMainActivity.ClassState.NOTEACHER);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void RtmptNotifyWBShapeUpdate(Object[] parameters) {
		// Shape id, type and page id are applied to the board and passed on to an open full-screen
		// whiteboard.
		String sShapeID = String.valueOf(parameters[0]);
		String sShapeType = String.valueOf(parameters[1]);
		String sPageId = String.valueOf(parameters[2]);

		Img_WhiteBoard.onShapeEvent(sShapeID, sShapeType, sPageId);
		if (fullType == FullType.whitefull) {
			Intent intent = new Intent("action.wbfull.pageturn");
			intent.putExtra("sType", "updateShape");
			intent.putExtra("sShapeID", sShapeID);
			intent.putExtra("sShapeType", sShapeType);
			intent.putExtra("sPageId", sPageId);
			sendBroadcast(intent);
		}
	}

	/**
	 * The requested state is overridden in this order, the later check winning: teacher speaking
	 * gives AUDIO, music playing MUSIC, teacher video AVIDEO. Example: NOTEACHER with the teacher
	 * speaking and music on ends as MUSIC.
	 */
	public void UpdateClassState(KooMainActivity.ClassState tempClassstate) {
		if (this.isTeacherPublicAudio()) {
			tempClassstate = KooMainActivity.ClassState.AUDIO;
		}

		if (AppConfig.musicPlaying) {
			tempClassstate = KooMainActivity.ClassState.MUSIC;
		}
		if (this.isTeacherPublicVideo()) {
			tempClassstate = KooMainActivity.ClassState.AVIDEO;
		}

		if (tempClassstate != KooMainActivity.ClassState.AVIDEO
				&& this.isVideoFullScreen()) {

		}

		// Each state sets the video area's background and placeholder image; only AVIDEO shows the
		// player view.
		if (tempClassstate == KooMainActivity.ClassState.NOLIVING) {
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setVisibility(View.VISIBLE);
			ImgVideo.setImageResource(DrawableIds.classnolive);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if (tempClassstate == KooMainActivity.ClassState.NOTEACHER) {
			ImgVideo.setVisibility(View.VISIBLE);
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setImageResource(DrawableIds.classlive);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if (tempClassstate == KooMainActivity.ClassState.MUSIC) {
			ImgVideo.setVisibility(View.INVISIBLE);
			videolayout.setBackgroundResource(DrawableIds.musicback);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if (tempClassstate == KooMainActivity.ClassState.AUDIO) {
			ImgVideo.clearAnimation();
			ImgVideo.setVisibility(View.VISIBLE);
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setImageResource(DrawableIds.audioonly);
			videoTeacher.setVisibility(View.INVISIBLE);
		}
		else if (tempClassstate == KooMainActivity.ClassState.AVIDEO) {
			videolayout.setBackgroundResource(BackgroundIds.border);
			ImgVideo.setVisibility(View.INVISIBLE);
			videoTeacher.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts loading the page image into the whiteboard and records the page id right away, which
	 * the MSG_WB_UPDATE case later reads back; a null url changes nothing.
	 */
	public void UpdateWhiteBroad(String url, String pageid) {
		if (url != null) {
			com.utils.ImageLoaderManager.getInstance().displayImage(url,
					Img_WhiteBoard);
			app.setWBPageID(pageid);
			System.out.println("loadpagePre " + pageid);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		fullType = FullType.nofull;
		AppConfig.fullScreenSwitching = false;
		switch (requestCode) {
		case REQUEST_VIDEOFSCREEN:
			if (RESULT_OK == resultCode) {
				// Back from video full screen: the surface is made current again and playback
				// paused; 100 ms later it is removed from the stored container, re-added here,
				// resumed and refreshed with force.
				SDLAdapterJni.mSurface = sdlSurface;
				sdlSurface.isResize = true;
				videoTeacher.detached = false;
				if (AppConfig.isVodPlaying) {
					SDLAdapterJni.handlePause();
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (app.getSdlVideoPlayerId() != null) {
							app.getSdlVideoPlayerId().removeAllViews();
						}
						sdlVideoPlayerId.addView(sdlSurface);
						if (AppConfig.isVodPlaying) {
							SDLAdapterJni.handleResume();
						}
						refreashSDLVideo(true);
					};
				}, 100);
			}
			break;
		case REQUEST_WBFSCREEN:
			if (RESULT_OK == resultCode) {
				// Back from the whiteboard: tempVodPlayStatus forces the next refresh; the surface
				// is re-added at once, resumed after 100 ms, and the native size updated after 2 s
				// unless whiteboard full screen opened again meanwhile.
				tempVodPlayStatus = true;
				if (AppConfig.isVodPlaying) {
					SDLAdapterJni.handlePause();
				}
				sdlVideoPlayerId.removeAllViews();
				sdlVideoPlayerId.addView(sdlSurface);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AppConfig.isVodPlaying) {
							SDLAdapterJni.nativeResume();
						}
					}
				}, 100);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isWBFullScreen()) {
							SDLAdapterJni
									.onNativeResize((int) SDLSurface.mWidth,
											(int) SDLSurface.mHeight,
											353701890);
							SDLAdapterJni.onNativeSurfaceChanged();
						}
					}
				}, 2000);
			}
			break;
		default:
			break;
		}
		if (AppConfig.isVodPlaying) {
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		}
		else {
			playBtn.setBackgroundResource(DrawableIds.play_btn);
		}
	}

	@Override
	public void onBackPressed() {
		if (UiHelper.isThrottled("MainOnBackPressed", 2000, false)) {
			exitload_ll.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GotoLoginActivity(ClassStatus.UserExitClass);
				}
			}, 100);
		}
		else {
			UiHelper.showToast(this, KooData.getString(this, StringIds.exitroomtip), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.topbar_left) {
			// The dialog content is set after show(), since the dialog installs its own content on
			// first show and would replace it.
			exitAlertDialog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
			exitAlertDialog.show();
			Window window = exitAlertDialog.getWindow();
			window.setContentView(LayoutIds.dialogexits_layout_);

			TextView cancelTv = (TextView) window.findViewById(ViewIds.cancelexitclass_btn);
			TextView exitTv = (TextView) window.findViewById(ViewIds.exitclass_btn);
			// Both dialog buttons route back into this onClick.
			cancelTv.setOnClickListener(this);
			exitTv.setOnClickListener(this);
		}
		else if (v.getId() == ViewIds.cancelexitclass_btn) {
			if (exitAlertDialog != null) {
				exitAlertDialog.cancel();
			}
		}
		else if (v.getId() == ViewIds.exitclass_btn) {
			if (exitAlertDialog != null) {
				exitAlertDialog.cancel();
			}
			exitload_ll.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GotoLoginActivity(ClassStatus.UserExitClass);
				}
			}, 100);
		}
		else if (v.getId() == ViewIds.left_btn) {
			// Jumps back 60, floored at 0: 150 goes to 90, 60 or less goes to 0. Seeking resumes
			// playback.
			if (app.getVodService() != null) {
				int progress = SeekBarId.getProgress();
				if (progress > 60) {
					progress -= 60;
				}
				else {
					progress = 0;
				}
				SeekBarId.setProgress(progress);
				app.getVodService().SeekPlay(progress);
				AppConfig.isVodPlaying = true;
				playBtn.setBackgroundResource(DrawableIds.pause_btn);
			}
		}
		else if (v.getId() == ViewIds.play_btn) {
			if (app.getVodService() != null) {
				// Starting is refused within 5 of the end, matching the seek bar's end rule.
				if (!AppConfig.isVodPlaying) {// start
					if (seekMax - SeekBarId.getProgress() >= 5) {
						AppConfig.isVodPlaying = !AppConfig.isVodPlaying;
						playBtn.setBackgroundResource(DrawableIds.pause_btn);
						app.getVodService().SeekPlay(
								SeekBarId.getProgress());
					}
				}
				else {
					AppConfig.isVodPlaying = !AppConfig.isVodPlaying;
					playBtn.setBackgroundResource(DrawableIds.play_btn);
					app.getVodService().pauseBackPlay();
				}
			}
		}
		else if (v.getId() == ViewIds.right_btn) {
			if (app.getVodService() != null) {
				int progress = SeekBarId.getProgress();
				// Jumps forward 60, capped at the max: with max 3600, 3500 goes to 3560 and 3560
				// to 3600. setProgress runs onProgressChanged first, so the true set below
				// overrides its end-of-track false.
				if (progress + 60 < SeekBarId.getMax()) {
					progress += 60;
				}
				else {
					progress = SeekBarId.getMax();
				}
				SeekBarId.setProgress(progress);
				app.getVodService().SeekPlay(progress);
				AppConfig.isVodPlaying = true;
				playBtn.setBackgroundResource(DrawableIds.pause_btn);
			}
		}
		else if (v.getId() == ViewIds.Img_whiteboard) {
			// Opens whiteboard full screen unless throttled or the delay flag is set. fullType is
			// set before starting so later callbacks broadcast to it, and the time and seek values
			// go along as extras.
			if (UiHelper.isThrottled("VodMainWhiteboard", 300, true)
					&& !AppConfig.flagSet) {
				ToolsUtils.startDelayFlag();
				fullType = FullType.whitefull;
				app.getAvJni().fullScreenMode = true;
				AppConfig.fullScreenSwitching = false;
				Intent intent = new Intent(this,
						KooVodWhiteBFullSActivity.class);
				intent.putExtra("startTime", curSeekTime);
				intent.putExtra("seekMax", seekMax);
				intent.putExtra("curSeek", SeekBarId.getProgress());
				intent.putExtra("endTime", endTime);
				startActivityForResult(intent, REQUEST_WBFSCREEN);
				app.setSdlVideoPlayerId(sdlVideoPlayerId);
			}

		}
		else if (v.getId() == sdlSurface.getId()
				|| v.getId() == view_video_loading.getId()
				|| v.getId() == ViewIds.VideoPlayerId) {
			// Same gate as the whiteboard; the loading visibility is passed too, and the surface's
			// resize flag is cleared while it is away.
			if (!UiHelper.isThrottled("VodMainVideoPlayerId", 300, true)
					|| AppConfig.flagSet) {
				return;
			}

			ToolsUtils.startDelayFlag();
			fullType = FullType.videofull;
			app.getAvJni().fullScreenMode = true;
			sdlSurface.isResize = false;
			AppConfig.fullScreenSwitching = false;
			Intent intent = new Intent(this, KooVodVideoFullSActivity.class);
			intent.putExtra("startTime", curSeekTime);
			intent.putExtra("seekMax", seekMax);
			intent.putExtra("curSeek", SeekBarId.getProgress());
			intent.putExtra("endTime", endTime);
			intent.putExtra("visable", view_video_loading.getVisibility() == View.VISIBLE);
			app.setSdlVideoPlayerId(sdlVideoPlayerId);
			startActivityForResult(intent, REQUEST_VIDEOFSCREEN);
		}
		else if (v.getId() == ViewIds.switchLinevod_btn) {
			UiHelper.showVodLineDialog(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = KooData.getInstance();
		isLoading = true;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutIds.widget_vodmain_);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = this.getIntent().getExtras();
		// The main handler is registered with app before InitUI starts anything.
		app.setHanderMain(handler);
		if (bundle != null) {
			roomParams = (RoomParams) bundle.getSerializable("RoomParams");
			if (roomParams != null) {
				AppConfig.isDebug = roomParams.isDebug;
				AppConfig.isLocal = roomParams.isLocal;
				AppConfig.url = roomParams.url;
				AppConfig.customer = roomParams.customer;
				originalClassId = roomParams.classId;
				roomParams.classId = ToolsUtils.decodeToken(roomParams.classId);
				if (roomParams.p == null || roomParams.p.isEmpty()) {
					
					AppConfig.verifyType = "VERIFYTYPE_EXTR";
					userInfoStr = "";
				}
				else {
					// userInfoStr joins p field 0, the customer, p fields 1 and 2 and the original
					// class id with "|".
					AppConfig.verifyType = "VERIFYTYPE_P";
					userInfoStr =  ToolsUtils.getExStrParam(roomParams.p, 0)
							+ "|" + AppConfig.customer + "|"
							+ ToolsUtils.getExStrParam(roomParams.p, 1) + "|"
							+ ToolsUtils.getExStrParam(roomParams.p, 2) + "|"
							+ originalClassId;
				}
				ToolsUtils.logMessage("exparam="+roomParams.exparam);
				ToolsUtils.logMessage("p="+roomParams.p);
				ToolsUtils.logMessage("classid="+roomParams.classId);
				ToolsUtils.logMessage("customer="+roomParams.customer);
				ToolsUtils.logMessage("type:vod" + " " +originalClassId + " 2016121601");
				
				// exparam is parsed into the restriction map and kept raw in ClientInfo.exParam;
				// GotoLoginActivity clears the raw copy.
				ClientInfo.getInstance().restrictMap = ToolsUtils.parseStringIntMap(roomParams.exparam);
				ClientInfo.exParam = roomParams.exparam;
				if (roomParams.isLocal) {
					UiHelper.showToast(this, KooData.getString(this, StringIds.islocal), Toast.LENGTH_LONG);
				}
			}
		}
		else {
			roomParams = new RoomParams();
			AppConfig.verifyType = "VERIFYTYPE_EXTR";
			roomParams.classId = ToolsUtils.decodeToken("8369");
			// Math.random()*100 truncates to 0..99, so uid falls in 100000..100099.
			int uid = (int) (Math.random()*100) + 100000;
			roomParams.exStr = "81|" + uid + "|andlive" + uid + "|1";
		}
		InitUI();
		SDLAdapterJni.initSDMMain();
	}

	@Override
	protected void onDestroy() {
		System.out.println("testBug vod onDestroy...");
		PlayBackInvokeMap.isClosed = true;
		ImgVideo.clearAnimation();
		unregisterReceiver(receiver);
		if (animatorUtils != null) {
			animatorUtils.release();
		}
		SDLAdapterJni.destorySDLMain();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tempVodPlayStatus) {
			if (!isLoading && PlayBackInvokeMap.canResume) {
				if (app.getVodService() != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							app.getVodService().SeekPlay(
									SeekBarId.getProgress());
						}
					}, 1000);
				}
				// Marks playing only when at least 1 unit remains before the end.
				if (seekMax - SeekBarId.getProgress() >= 1) {
					playBtn.setBackgroundResource(DrawableIds.pause_btn);
					AppConfig.isVodPlaying = true;
				}
			}
		}
		tempVodPlayStatus = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("testBug vod onStop...");

		isFirstRefashVideo=false;

		if (isVideoFullScreen() || isWBFullScreen()) {
			tempVodPlayStatus = false;
		}
		else {
			tempVodPlayStatus = AppConfig.isVodPlaying;
			if (AppConfig.isVodPlaying && app.getVodService() != null && playBtn != null) {
				playBtn.setBackgroundResource(DrawableIds.play_btn);
				app.getVodService().pauseBackPlay();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && nScrollWidth == 0) {
			nScrollWidth = vscroll_main.getWidth();
			nScrollHeight = vscroll_main.getHeight();

			if (((nScrollWidth * 6 / 4)) > nScrollHeight) {
				// horizontal screen
				nScrollHeight = nScrollHeight
						- UiHelper.dp2px(this, 5.0F);
				int video_h = (int) (nScrollHeight / 2.0);
				int video_w = (int) ((video_h * 4.0) / 3.0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						video_w, video_h);
				lp.setMargins((nScrollWidth - video_w) / 2, 0, 0, 0);
				videolayout.setLayoutParams(lp);

				LinearLayout.LayoutParams lpwhite = new LinearLayout.LayoutParams(
						video_w, video_h);
				lpwhite.setMargins((nScrollWidth - video_w) / 2, UiHelper.dp2px(this, 5.0F),
						0, 0);
				whiteboardlayout.setLayoutParams(lpwhite);
			}
			else {
				// vertical screen
				videolayout.setLayoutParams(new LinearLayout.LayoutParams(
						nScrollWidth, (int) (nScrollWidth * 3.0 / 4.0)));

				LinearLayout.LayoutParams lpwhite = new LinearLayout.LayoutParams(
						nScrollWidth, (int) (nScrollWidth * 3.0 / 4.0));
				lpwhite.setMargins(0, UiHelper.dp2px(this, 5.0F), 0, 0);
				whiteboardlayout.setLayoutParams(lpwhite);
			}
		}
	}

	@SuppressWarnings("javadoc")
	public enum FullType {
		nofull, videofull, whitefull
	}

	// 通过反射把服务端消息分发到同名方法
	static class ServerHandler extends Handler {
		final KooVodMainActivity activity;

		ServerHandler(KooVodMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x10010) {
				Bundle bundle = msg.getData();
				String method = bundle.getString("method");
				try {
					Method m = activity.getClass().getMethod(method, Object[].class);
					Serializable serializable = bundle.getSerializable("param");
					// The param is passed through varargs as the single Object[] argument, so it
					// must be an Object[] at run time or invoke throws.
					m.invoke(activity, serializable);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 通过反射把广播消息分发到同名方法
	public static class MyReceiver extends BroadcastReceiver {
		final KooVodMainActivity activity;

		public MyReceiver(KooVodMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String method = bundle.getString("method");
			try {
				Method m = activity.getClass().getMethod(method, Object[].class);
				Object object = bundle.get("param");
				m.invoke(activity, object);
			}
			catch (Exception e) {
				LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "MyReceiver[onReceive] : " + method + " : " + e.getMessage());
			}
		}
	}
}

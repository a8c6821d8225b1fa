/*
 * Shows the live room's whiteboard full screen, with the teacher's video moved into a small SDL
 * surface in this window. onCreate moves that surface here from the room's container and draws the
 * page that KooData holds (bitmap, page id and whiteboard flag). It also registers a receiver
 * whose "sType" extra picks one update: page, shapes, laser pen, barrage line, online count, class
 * status, loading view, paging sign or exit. Returning through onBackPressed hands the video
 * container back through KooData and sets RESULT_OK. Stopping any other way quits the class
 * through the live-version server if KooData holds one, or else through the regular service.
 */
package com.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.res.DrawableIds;
import com.widget.res.ViewIds;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;

import java.util.LinkedList;
import java.util.Queue;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

/**
 * 直播白板全屏: the whiteboard of KooMainActivity and KooLiveVerMainActivity in full screen, with
 * the teacher's video in its corner. The room keeps it in step through action.wbfull.pageturn.
 */
public class KooWhiteBFullSActivity extends Activity implements OnClickListener {

	WBImageView Img_WhiteBoard;
	private ImageView Img_LightPen;
	private ImageView WBFullScreenBtn;
	private ImageView disablePageImg;
	private RelativeLayout tools_Whiteboard;
	private View view_video_loading;
	private TextView classLive_type;
	private TextView online_num;
	LinearLayout barrage_layout;
	private LinearLayout sdlVideoPlayerId;
	private SDLSurface sdlSurface;
	/**
	 * Barrage lines in the order they were added. Every line lives exactly 8 s, so the timed poll
	 * always removes the oldest line, whose animation has just ended.
	 */
	private Queue<TextView> textViewQueue = new LinkedList<TextView>();
	/**
	 * Top of the latest barrage line in dp. It steps by 15 and wraps back to 5 near the layout's
	 * bottom.
	 */
	private int curBarrageTop = 20;
	/**
	 * Last pixel position of the laser pen, used as the start of its next slide. It begins at
	 * (0,0).
	 */
	private Point prePt = new Point();
	/**
	 * Result for the room. It is set to null on the first return, so onBackPressed acts only once.
	 */
	private Intent intentReturn = new Intent();
	/**
	 * Set only when the user goes back to the room, so that onStop then leaves the class running.
	 */
	private boolean isBackMainActivity = false;
	private WbFullReceiver wbfullReceiver;
	private Handler handler = new Handler();
	KooData app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.whitebroad_layout_);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = KooData.getInstance();

		Img_LightPen = (ImageView) findViewById(ViewIds.Img_LightPen);
		Img_WhiteBoard = (WBImageView) findViewById(ViewIds.Img_whiteboard);
		// The whiteboard view writes its page number into this text view.
		Img_WhiteBoard.pageNumberText = (TextView) findViewById(ViewIds.wb_shuye);
		WBFullScreenBtn = (ImageView) findViewById(ViewIds.wb_FullScreenBtn);
		WBFullScreenBtn.setImageResource(DrawableIds.tosmall);
		tools_Whiteboard = (RelativeLayout) findViewById(ViewIds.topTools_Whiteboard1);
		disablePageImg = (ImageView) findViewById(ViewIds.disablePage_img);
		classLive_type = (TextView) findViewById(ViewIds.classLive_type);
		online_num = (TextView) findViewById(ViewIds.online_num);
		barrage_layout = (LinearLayout) findViewById(ViewIds.wBarrage_layout);
		view_video_loading = findViewById(ViewIds.id_wbinclude_video);
		findViewById(ViewIds.wbtrueLeft_icon).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.wbtrueRight_icon).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.switchLineWhite_btn).setOnClickListener(this);
		WBFullScreenBtn.setOnClickListener(this);
		Img_WhiteBoard.setOnClickListener(this);
		updateDocPaged();

		// The teacher's video moves into this window's corner; the room takes it back on return.
		// SDL is paused while the room's container is cleared, then resumed after
		// PlayBackInvokeMap.resumeDelay, as in the video full screen.
		sdlSurface = new SDLSurface(getApplicationContext());
		// The SDL adapter draws into the new surface from here on.
		SDLAdapterJni.mSurface = sdlSurface;
		sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.WBSDLVideoPlayerId);
		SDLAdapterJni.handlePause();
		if (app.getSdlVideoPlayerId() != null) {
			app.getSdlVideoPlayerId().removeAllViews();
		}
		sdlVideoPlayerId.addView(sdlSurface, new LinearLayout.LayoutParams(
				UiHelper.dp2px(this, 160), UiHelper.dp2px(this, 120)));
		// KooData now points at this window's container, which is the one cleared the next time
		// the video is moved out of it.
		app.setSdlVideoPlayerId(sdlVideoPlayerId);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SDLAdapterJni.handleResume();
			}
		}, PlayBackInvokeMap.resumeDelay);
		// No broadcast has arrived yet, so the status and online count start from AppConfig's
		// stored values.
		updateClassStatus(AppConfig.classStatus);
		updateOnlineNum(String.valueOf(AppConfig.onlineNum));

		// The room passes in the "visable" extra whether its video-loading view was showing; if
		// the extra is absent, the view is hidden.
		setLoadingVisable(getIntent().getBooleanExtra("visable", false));

		wbfullReceiver = new WbFullReceiver();
		IntentFilter filter = new IntentFilter("action.wbfull.pageturn");
		// From API 33 the receiver is registered as not exported. On older versions senders must
		// instead hold the app's receiver permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wbfullReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wbfullReceiver, filter, ToolsUtils.receiverPermission(this), null);
		}
		// Draws the room's current page, which also requests that page's shapes from the server.
		updateWBPage(app.getWbBmp(), app.getWbPageID(), app.getbWhiteBoard());
	}

	final void setLoadingVisable(boolean isVisable) {
		// INVISIBLE rather than GONE keeps the view's space in the layout.
		view_video_loading.setVisibility(isVisable ? View.VISIBLE : View.INVISIBLE);
	}

	/** The class status as the room's whiteboard shows it. */
	public void updateClassStatus(int nStatus) {
		// The status is stored even when it is out of range, in which case the label keeps its old
		// text.
		AppConfig.classStatus = nStatus;
		// Status n selects texts[n]. For example, 1 shows StringIds.classstatusliving, while 4 or
		// -1 leave the label unchanged.
		int[] texts = {StringIds.classstatusnostart, StringIds.classstatusliving, StringIds.classstatusover, StringIds.classstatuspasue};
		if (nStatus >= 0 && nStatus < texts.length) {
			classLive_type.setText(texts[nStatus]);
		}
	}

	final void updateOnlineNum(String num) {
		// The number sits between the two strings, for example the onlinenum text, then "37", then
		// the people text.
		online_num.setText(KooData.getString(this, StringIds.onlinenum) + num + KooData.getString(this, StringIds.people));
	}

	/** The page arrows stay hidden; the sign shows while the teacher has paging disabled. */
	final void updateDocPaged() {
		// Any value other than 1 shows the paging-disabled sign.
		disablePageImg.setVisibility(AppConfig.docPagedEnabled == 1 ? View.INVISIBLE : View.VISIBLE);
	}

	// 更新当前PPT内容
	final void updateWBPage(Bitmap bmp, String pageId, boolean isWhiteBroad) {
		// A laser pen left from the previous page is hidden, but prePt keeps its last position for
		// the next slide.
		Img_LightPen.clearAnimation();
		Img_LightPen.setVisibility(View.INVISIBLE);
		// A plain whiteboard page has no bitmap: the view gets null with the page id, then the
		// blank whiteboard drawable.
		if (isWhiteBroad) {
			Img_WhiteBoard.setPageBitmap(null, pageId);
			Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
		} else if (bmp != null) {
			Img_WhiteBoard.setPageBitmap(bmp, pageId);
		} else {
			// A document page without a bitmap shows the load-failed image, and setPageBitmap is
			// not called.
			Img_WhiteBoard.setImageResource(DrawableIds.loadfailed);
		}
		// Portrait is requested only when AppConfig.whiteBoardOrientation is 1.
		UiHelper.setPortrait(this, AppConfig.whiteBoardOrientation == 1);
		// Shapes come from the live-version server if KooData holds one, otherwise from the
		// regular service; with neither, no shapes are requested.
		if (app.getLiveVerServer() != null) {
			app.getLiveVerServer().ClientInvokeGetShapesRQFun(pageId);
		} else if (app.getService() != null) {
			app.getService().ClientInvokeGetShapesRQFun(pageId);
		}
	}

	public void addBarrageMsg(String sMsg, int type) {
		// With barrage off, the message is dropped rather than queued.
		if (!AppConfig.barrageEnabled) {
			return;
		}
		TextView textView = new TextView(this);
		textView.setText(sMsg);
		// Type 0 draws in green; every other type draws in blue.
		textView.setTextColor(type == 0 ? Color.GREEN : Color.BLUE);
		barrage_layout.addView(textView);
		textViewQueue.offer(textView);
		// The next top is 15 dp below the previous one and wraps to 5 once the old top reaches 30
		// dp above the bottom. With a 100 dp layout the tops run 35, 50, 65, 80, then 5. Before
		// layout the height is 0, so every line sits at 5.
		int dpHeight = UiHelper.px2dp(this, barrage_layout.getHeight());
		curBarrageTop = curBarrageTop >= dpHeight - 30 ? 5 : curBarrageTop + 15;
		int top = UiHelper.dp2px(this, curBarrageTop);
		// The line slides from one layout width right of its place to one width left of it, at a
		// fixed top, over 8 s.
		TranslateAnimation anim = new TranslateAnimation(barrage_layout.getWidth(),
				-barrage_layout.getWidth(), top, top);
		anim.setDuration(8 * 1000L);
		textView.startAnimation(anim);
		// After the same 8 s the head of the queue is removed, which is the line whose animation
		// has just finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TextView v = textViewQueue.poll();
				if (v != null) {
					barrage_layout.removeView(v);
				}
			}
		}, 8 * 1000L);
	}

	// 更新激光笔
	public void updateOnLaserPen(boolean show, double dx, double dy) {
		// dx and dy are fractions of the page's original size, which the scaler maps to view
		// pixels. For example, offset 10, width 800, dx 0.25 and scale 0.5 give x = 10 + 800 ×
		// 0.25 × 0.5 = 110.
		if (show) {
			Img_LightPen.setVisibility(View.VISIBLE);
			PageScaler scaler = Img_WhiteBoard.getScaler();
			int x = (int) (scaler.getOffsetX() + scaler.getOriginalWidth() * dx * scaler.getScale());
			int y = (int) (scaler.getOffsetY() + scaler.getOriginalHeight() * dy * scaler.getAltScale());
			// prePt moves to the target at once, so a new position that arrives mid-slide starts
			// from the target, not from where the pen is drawn. fillAfter keeps the pen at the end
			// point.
			TranslateAnimation animation = new TranslateAnimation(prePt.x, x, prePt.y, y);
			prePt.set(x, y);
			animation.setFillAfter(true);
			animation.setDuration(500);
			Img_LightPen.clearAnimation();
			Img_LightPen.startAnimation(animation);
		} else {
			Img_LightPen.clearAnimation();
			Img_LightPen.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Runs once; the room re-attaches its own video surface in onActivityResult.
		if (intentReturn != null) {
			isBackMainActivity = true;
			// Hands this window's video container to KooData so the room can re-attach it.
			app.setSdlVideoPlayerId(sdlVideoPlayerId);
			setResult(RESULT_OK, intentReturn);
			// After this, exit broadcasts, the button and further back presses all do nothing.
			intentReturn = null;
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.wb_FullScreenBtn) {
			onBackPressed();
		} else if (id == ViewIds.switchLineWhite_btn) {
			UiHelper.showLineSelectDialog(this);
		} else if (UiHelper.isThrottled("KooWhiteBFullSActivityWhiteboard", 300, true)) {
			if (!AppConfig.flagSet) {
				ToolsUtils.startDelayFlag();
				onBackPressed();
			}
		} else {
			tools_Whiteboard.setVisibility(tools_Whiteboard.getVisibility() == View.VISIBLE
					? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wbfullReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the app from here quits the class, as the video full screen does.
		if (!isBackMainActivity && app.getLiveVerServer() != null) {
			app.getLiveVerServer().ClientInvokeClassQuite();
		} else if (!isBackMainActivity && app.getService() != null) {
			app.getService().ClientInvokeClassQuite();
		}
	}

	class WbFullReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras are ignored.
			Bundle data = intent.getExtras();
			if (data == null)
				return;
			String sType = data.getString("sType");
			if ("exit".equals(sType)) {
				onBackPressed();
			} else if ("Barrage".equals(sType)) {
				addBarrageMsg(data.getString("msg"), data.getInt("btype"));
			} else if ("loadingVisableChange".equals(sType)) {
				setLoadingVisable(data.getBoolean("visable"));
			} else if ("ClearShapesBC".equals(sType)) {
				Img_WhiteBoard.clearShapes();
			} else if ("EnableDocPaged".equals(sType)) {
				updateDocPaged();
			} else if ("addCurPageShape".equals(sType)) {
				Img_WhiteBoard.addShapesForPage(data.getString("pageId"));
			} else if ("updatePen".equals(sType)) {
				updateOnLaserPen(data.getBoolean("bShow"), data.getDouble("x"), data.getDouble("y"));
			} else if ("online_num".equals(sType)) {
				updateOnlineNum(data.getString("online_num"));
			} else if ("updateShape".equals(sType)) {
				// The shape is applied to the page KooData holds now; the broadcast carries no
				// page id for it.
				Img_WhiteBoard.onShapeEvent(data.getString("sShapeID"), data.getString("sShapeType"),
						app.getWbPageID());
			} else if ("classLive_type".equals(sType)) {
				// The status arrives as text and is parsed into the index used by
				// updateClassStatus.
				updateClassStatus(Integer.parseInt(data.getString("classLive_type")));
			} else if ("updatePage".equals(sType)) {
				// The broadcast carries no page; the view is redrawn from KooData's current
				// bitmap, page id and whiteboard flag.
				updateWBPage(app.getWbBmp(), app.getWbPageID(), app.getbWhiteBoard());
			} else {
				// Unknown types are only logged.
				LogUtils.log(LogType.error, LogUtils.mainTag, "WbFullReceiver type error:" + sType);
			}
		}
	}
}

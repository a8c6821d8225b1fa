/*
 * Shows a recorded class's whiteboard full screen, with playback controls for the recording. The
 * page image, shapes and laser-pen dot are drawn from data pulled from KooData, and a seek bar
 * with jump and play buttons drives the VOD service. A broadcast receiver, registered the first
 * time the window gains focus, carries page, shape, pen, seek and loading updates into the views.
 * Playback state is shared with other screens through the static AppConfig.isVodPlaying, while
 * tempVodPlayStatus links onStop, onResume and onBackPressed. Leaving sets a result on the
 * launching activity and finishes.
 */
package com.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.util.Log;

import com.widget.res.DrawableIds;
import com.widget.res.ViewIds;
import com.widget.res.LayoutIds;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.BaseClass.AppConfig;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;

import org.libsdl.app.SDLAdapterJni;

public class KooVodWhiteBFullSActivity extends Activity implements
		OnClickListener {

	WBImageView Img_WhiteBoard;

	/**波光粼粼的灯*/
	private ImageView Img_LightPen;

	private ImageView WBFullScreenBtn;
	private RelativeLayout layVideoCtrl;
	RelativeLayout id_forbid_bg;
	private RelativeLayout tools_Whiteboard;
	private View view_video_loading;
	private RelativeLayout shuiyinbk_layout;
	private View shuiyinLayout;
	
	SeekBar SeekBarId;
	TextView labStartTime, labEndTime;
	Button leftBtn, rightBtn, playBtn;
	/**
	 * Upper bound of the seek bar, taken from the "seekMax" extra; the jump buttons compare
	 * against it in steps of 60 progress units and end-of-playback checks in steps of 5.
	 */
	int seekMax = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pen and shape broadcasts are ignored until updateWBPage sets this flag again.
		isShowShape=false;
		setContentView(LayoutIds.vodwhitebroad_layout_);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = KooData.getInstance();

		Img_LightPen = (ImageView) findViewById(ViewIds.Img_LightPen);
		Img_WhiteBoard = (WBImageView) findViewById(ViewIds.Img_whiteboard);
		WBFullScreenBtn = (ImageView) this.findViewById(ViewIds.wb_FullScreenBtn);
		tools_Whiteboard = (RelativeLayout) findViewById(ViewIds.topTools_Whiteboard1);

		WBFullScreenBtn.setImageResource(DrawableIds.tosmall);
		
		Img_WhiteBoard.pageNumberText = (TextView) findViewById(ViewIds.wb_shuye);
		
		layVideoCtrl = (RelativeLayout) this.findViewById(ViewIds.layWBVodCtrl);
		layVideoCtrl.setBackgroundColor(0x997F7F7F);
		leftBtn = (Button) layVideoCtrl.findViewById(ViewIds.left_btn);
		playBtn = (Button) layVideoCtrl.findViewById(ViewIds.play_btn);
		rightBtn = (Button) layVideoCtrl.findViewById(ViewIds.right_btn);

		labStartTime = (TextView) layVideoCtrl.findViewById(ViewIds.labStartTime);
		labEndTime = (TextView) layVideoCtrl.findViewById(ViewIds.labEndTime);
		SeekBarId = (SeekBar) layVideoCtrl.findViewById(ViewIds.barSeekCtrl);
		id_forbid_bg = (RelativeLayout) layVideoCtrl.findViewById(ViewIds.id_forbid_bg);
		id_forbid_bg.setVisibility(View.GONE);
		SeekBarId.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The back-jump button is disabled within 60 of the start, so progress 45 greys it
				// out.
				if (progress < 60) {
					leftBtn.setEnabled(false);
					leftBtn.setBackgroundResource(DrawableIds.left_btn2);
				} else {
					leftBtn.setEnabled(true);
					leftBtn.setBackgroundResource(DrawableIds.left_btn);
				}
				// The forward-jump button is disabled within 60 of the end; with seekMax 600,
				// progress 550 leaves 50 and disables it.
				if (seekMax - progress < 60) {
					rightBtn.setEnabled(false);
					rightBtn.setBackgroundResource(DrawableIds.right_btn2);
				} else {
					rightBtn.setEnabled(true);
					rightBtn.setBackgroundResource(DrawableIds.right_btn);
				}
				// Within 5 of the end, playback is treated as finished: only the icon and the
				// shared flag change, and the service is not called.
				if (seekMax - progress < 5) {
					playBtn.setBackgroundResource(DrawableIds.play_btn);
					AppConfig.isVodPlaying = false;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println("开始拖动,当前值:" + seekBar.getProgress());
				// Seek-time updates are stopped while dragging; release either restarts them
				// through SeekPlay or stops the media.
				app.getVodService().stopSeekTime();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("停止拖动,当前值:" + seekBar.getProgress());
				// Releasing at least 5 before the end seeks there and marks playback as running.
				// Releasing nearer the end stops the media, snaps the bar to seekMax and copies
				// the end label into the start label.
				if (seekMax - seekBar.getProgress() >= 5) {
					Log.d("SDL", seekBar.getProgress()+"");
					app.getVodService().SeekPlay(seekBar.getProgress());

					playBtn.setBackgroundResource(DrawableIds.pause_btn);
					AppConfig.isVodPlaying = true;
				} else {
					app.getVodService().stopSeekTime();

					SDLAdapterJni.StopVodMedia("");
					seekBar.setProgress(seekMax);
					labStartTime.setText(labEndTime.getText());
				}
			}
		});
		
		view_video_loading = findViewById(ViewIds.id_include_wb);
		view_video_loading.setVisibility(View.INVISIBLE);
		
		shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbkWB_layout);
		shuiyinLayout = this.getLayoutInflater().inflate(
				LayoutIds.shuiyin_layout_, null);
		// The watermark view starts fully transparent; WatermarkController animates it later.
		shuiyinLayout.setAlpha(0);
		shuiyinbk_layout.addView(shuiyinLayout);

		layVideoCtrl.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		Img_WhiteBoard.setOnClickListener(this);
		WBFullScreenBtn.setOnClickListener(this);
		tools_Whiteboard.setOnClickListener(this);
		
		// The layout's scale type is saved so updateWBPage can restore it after a blank whiteboard
		// page forces FIT_XY.
		Img_WhiteBoard.getScaler().setCropMode(true);
		wb_saletype=Img_WhiteBoard.getScaleType();
		this.switchLineVodIV = (ImageView) findViewById(ViewIds.switchLinewhiteBoardvod_btn);
		switchLineVodIV.setVisibility(View.INVISIBLE);
		switchLineVodIV.setOnClickListener(this);
		
		updateClassStatus(AppConfig.classStatus);
		
		// 获取Bundle
		Bundle bundle = getIntent().getExtras();

		// The launching intent must carry these extras, because times, range, position and loading
		// state come only from them.
		String startTime = bundle.getString("startTime");
		String endTime = bundle.getString("endTime");
		seekMax = bundle.getInt("seekMax");
		int curSeek = bundle.getInt("curSeek");

		labStartTime.setText(startTime);
		labEndTime.setText(endTime);
		SeekBarId.setMax(seekMax);
		SeekBarId.setProgress(curSeek);
		setLoadingVisable(bundle.getBoolean("visable"));

		if (AppConfig.isVodPlaying) {
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		} else {
			playBtn.setBackgroundResource(DrawableIds.play_btn);
		}
		
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// A value of 1 selects portrait; any other value selects landscape.
		if(AppConfig.whiteBoardOrientation==1){
		    UiHelper.setPortrait(this, true);
		}else{
		    UiHelper.setPortrait(this, false);
		}
		// 初始化水印动画
		animatorUtils.init(shuiyinLayout, this, screenSize, app.getVodService().GetLocalUser().getUserName(), app.getVodService().GetLocalUser().getUserId());
		if(AppConfig.watermarkEnabled){
            animatorUtils.startFromCorner();
        }
		
	}
	/**
	 * The id_forbid_bg overlay inside the control bar is shown together with the loading view and
	 * removed from layout (GONE) when loading ends.
	 */
	final void setLoadingVisable(boolean isVisable){
		if(isVisable){
			view_video_loading.setVisibility(View.VISIBLE);
			id_forbid_bg.setVisibility(View.VISIBLE);
		}else{
			view_video_loading.setVisibility(View.INVISIBLE);
			id_forbid_bg.setVisibility(View.GONE);
		}
	}
	// 更新当前PPT内容
		final void updateWBPage(Bitmap bmp, String pageId, boolean isWhiteBroad) {
			// Any pen dot left from the previous page is cleared before the new page is drawn.
			Img_LightPen.clearAnimation();
			Img_LightPen.setVisibility(View.INVISIBLE);
			// A blank whiteboard page forces landscape, drops any page bitmap and stretches the
			// built-in whiteboard drawable.
			if (isWhiteBroad) {
				UiHelper.setPortrait(this, false);
				Img_WhiteBoard.setPageBitmap(null, pageId);
				Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
				Img_WhiteBoard.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				Img_WhiteBoard.setScaleType(wb_saletype);
				if (bmp != null) {
					// Orientation follows the bitmap's shape, so a 768×1024 page switches to
					// portrait and a square page stays landscape.
					if (bmp.getHeight() > bmp.getWidth()) {
						UiHelper.setPortrait(this, true);
					} else {
						UiHelper.setPortrait(this, false);
					}
					Img_WhiteBoard.setPageBitmap(bmp, pageId);
				} else {
					// 加载失败,显示相应的加载失败图标
					Img_WhiteBoard.setImageResource(DrawableIds.loadfailed);
				}
			}
			// Shapes are requested only after the flag is set, so the shape broadcasts that answer
			// the request are not dropped.
			isShowShape=true;
			app.getVodService().ClientInvokeGetShapesRQFun(pageId);
			// 更新屏幕大小
			Point screenSize = new Point();
			getWindowManager().getDefaultDisplay().getSize(screenSize);
			animatorUtils.setScreenSize(screenSize);
		}
	
	@Override
	public void onBackPressed() {
		// intentReturn is nulled after the first use, so later calls do nothing. Setting
		// tempVodPlayStatus to true makes the following onStop skip its pause, so playback keeps
		// running after leaving.
		if (intentReturn != null) {
			tempVodPlayStatus = true;
			setResult(RESULT_OK, intentReturn);
			intentReturn = null;
			if(animatorUtils!=null){
	            animatorUtils.release();
	        }
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		// The last two branches handle clicks on the whiteboard image and the tool bar, which
		// share this listener.
		int vi = v.getId();
		if (vi == ViewIds.wb_FullScreenBtn) {
			onBackPressed();
		} else if (vi == ViewIds.left_btn) {
			int time = SeekBarId.getProgress();
			// Jumps back 60 and clamps at zero: 100 becomes 40, and 50 becomes 0.
			int tempTime = time > 60 ? time - 60 : 0;
			SeekBarId.setProgress(tempTime);
				app.getVodService().SeekPlay(tempTime);

			AppConfig.isVodPlaying = true;
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		} else if (vi == ViewIds.play_btn) {
			if (AppConfig.isVodPlaying) {
				AppConfig.isVodPlaying = false;
				playBtn.setBackgroundResource(DrawableIds.play_btn);
					app.getVodService().pauseBackPlay();

			} else {
				// Resuming happens only if at least 1 unit remains before the end.
				if (seekMax - SeekBarId.getProgress() >= 1) {
					AppConfig.isVodPlaying = true;
					playBtn.setBackgroundResource(DrawableIds.pause_btn);
						app.getVodService().SeekPlay(SeekBarId.getProgress());

				}
			}
		} else if (vi == ViewIds.right_btn) {
			int time = SeekBarId.getProgress();
			// Jumps forward 60 and clamps at the maximum: with max 600, 580 becomes 600.
			int tempTime = time + 60 < SeekBarId.getMax() ? time + 60
					: SeekBarId.getMax();
			SeekBarId.setProgress(tempTime);
			app.getVodService().SeekPlay(tempTime);

			AppConfig.isVodPlaying = true;
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		} else if (vi == ViewIds.switchLinewhiteBoardvod_btn) {
			UiHelper.showVodLineDialog(this);
		} else if (vi == ViewIds.layWBVodCtrl) {
		} else if (UiHelper.isThrottled("KooVodWhiteBFullSActivityWhiteboard",300,true)){
			// When isThrottled returns true for this key and 300, the click leaves full screen
			// unless AppConfig.flagSet is set. Otherwise the click toggles the tool bar.
			if (AppConfig.flagSet) {

			} else {
				ToolsUtils.startDelayFlag();
				onBackPressed();
			}
		}else {
			// Hiding the tool bar also hides the line-switch button, but showing the bar does not
			// bring it back.
			if (tools_Whiteboard.getVisibility() == View.VISIBLE) {
				tools_Whiteboard.setVisibility(View.INVISIBLE);
				switchLineVodIV.setVisibility(View.INVISIBLE);
			} else {
				tools_Whiteboard.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created lazily on first focus, so it may never have been registered.
		if (wbfullReceiver != null) {
			unregisterReceiver(wbfullReceiver);
		}
	}

	// onResume时是否需要恢复播放
	private boolean tempVodPlayStatus = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Set by onStop, or by onBackPressed, when playback was running. Playback restarts from
		// the bar's position, and the pause icon is shown only if at least 1 unit remains.
		if (tempVodPlayStatus) {
			// KooVodWhiteBFullSActivity这个面放生重启的时候
			app.getVodService().SeekPlay(SeekBarId.getProgress());
			if (seekMax - SeekBarId.getProgress() >= 1) {
				playBtn.setBackgroundResource(DrawableIds.pause_btn);
				AppConfig.isVodPlaying = true;
			}
			tempVodPlayStatus = false;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Runs only if no stop or back has already been recorded. It remembers whether playback
		// was running and pauses it; AppConfig.isVodPlaying itself is left unchanged.
		if (!tempVodPlayStatus) {
			tempVodPlayStatus = AppConfig.isVodPlaying;
			if (AppConfig.isVodPlaying) {
				playBtn.setBackgroundResource(DrawableIds.play_btn);
				app.getVodService().pauseBackPlay();
			}
		}
	}
	/**
	 * Result returned to the caller on the first back press, then set to null.
	 */
	private Intent intentReturn = new Intent();
	boolean isShowShape = false;
	private ImageView switchLineVodIV;
	private ImageView.ScaleType wb_saletype;
	// 白板的上一个点位置
		private Point prePt = new Point();
	public void updateClassStatus(int class_status) {

		AppConfig.classStatus = class_status;
	}
	/**
	 * Inner, non-static receiver: it reaches the activity both through its own field and through
	 * the outer class's fields such as isShowShape and Img_WhiteBoard.
	 */
	public class WbFullReceiver extends BroadcastReceiver {
		
		final KooVodWhiteBFullSActivity activity;
		public WbFullReceiver(KooVodWhiteBFullSActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			Bundle data = intent.getExtras();
			if (data == null)
				return;
			// sType selects the update; every branch compares it against a fixed name.
			String sType = data.getString("sType");
			
			// 更新画笔信息
			if (sType.equals("updatePen")) {
				if(isShowShape){
					boolean bShow = data.getBoolean("bShow");
					double x = data.getDouble("x");
					double y = data.getDouble("y");
					activity.updateOnLaserPen(bShow, x, y);
				}
				
				// 更新点
			} else if (sType.equals("updateShape")) {
				if(isShowShape){
					String sShapeID = data.getString("sShapeID");
					String sShapeType = data.getString("sShapeType");
					String pageId = data.getString("sPageId");
				    Img_WhiteBoard.onShapeEvent(sShapeID, sShapeType, pageId);
				}
			} else if (sType.equals("exit")) {
				// 关闭
			    activity.onBackPressed();
			}else if (sType.equals("addCurPageShape")) {
				String pageId = data.getString("pageId");
				Img_WhiteBoard.addShapesForPage(pageId);		    
			} else if (sType.equals("classLive_type")) {
				// The class status arrives as a string and is parsed to an int before it is stored
				// in AppConfig.
				int class_status = Integer.parseInt(data
						.getString("classLive_type"));
				updateClassStatus(class_status);
			} else if (sType.equals("online_num")) {
				// 在线人数在此页面不处理
			} else if ("updatePage".equals(sType)) {
				// 更新播放的页面
				activity.updateWBPage(app.getWbBmp(),app.getWbPageID(), app.getbWhiteBoard());

				// 更新视频播放的进度
			} else if (sType.equals("updateSeek")) {
				activity.labEndTime.setText(data.getString("end"));
				activity.labStartTime.setText(data.getString("time"));
				int curSeek = data.getInt("progress");
				activity.SeekBarId.setProgress(curSeek);
				// 清空白板
			} else if (sType.equals("ClearShapesBC")) {
				Img_WhiteBoard.clearShapes();
				
				//全屏页面控制loading显示和隐藏
			} else if ("loadingVisableChange".equals(sType)) {
				boolean isVisable = data.getBoolean("visable");
				activity.setLoadingVisable(isVisable);
			}else if ("RtmptNotifyStartSwitchLine".equals(sType)) {
				activity.id_forbid_bg.setVisibility(View.VISIBLE);
			} else if ("PlayBackOver".equals(sType)) {
				activity.playBtn.setBackgroundResource(DrawableIds.play_btn);
			}  else {
				
				// Any unrecognised sType is only logged.
				LogUtils.log(LogType.error,LogUtils.mainTag, "WbFullReceiver type error:" + sType);
			}

		}

	}

	private WbFullReceiver wbfullReceiver;
	KooData app;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Registration happens once per activity. From API 33 the receiver is registered as
			// not exported; below that, it requires the permission string from ToolsUtils.
			if (wbfullReceiver == null) {
				wbfullReceiver = new WbFullReceiver(this);
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("action.wbfull.pageturn");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(wbfullReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(wbfullReceiver, myIntentFilter, ToolsUtils.receiverPermission(this), null);
				}
			}

			// On every focus gain, the current page and its shapes are redrawn after 500 ms from
			// KooData.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (app == null) {
						app = KooData.getInstance();
					}
					updateWBPage(app.getWbBmp(),app.getWbPageID(),
							app.getbWhiteBoard());
					Img_WhiteBoard.addShapesForPage(app.getWbPageID());		    
				}
			}, 500);

		}
	}

	/**
	 * No messages are handled here; the handler is used only for postDelayed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	
	 // 更新激光笔
		public void updateOnLaserPen(boolean show, double dx, double dy) {
			// 更新小红点
			if (show) {
				Img_LightPen.setVisibility(View.VISIBLE);
				// 图片有长宽和空白区域
				PageScaler scaler = Img_WhiteBoard.getScaler();
				// The page-relative position is mapped to view pixels as offset plus original size
				// times fraction times scale. For example, offsetX 40, width 1000, dx 0.5 and
				// scale 0.8 give 440. The vertical axis uses getAltScale.
				int x = (int) (scaler.getOffsetX() + scaler.getOriginalWidth()
						* dx * scaler.getScale());
				int y = (int) (scaler.getOffsetY() + scaler.getOriginalHeight()
						* dy * scaler.getAltScale());
				TranslateAnimation animation = new TranslateAnimation(prePt.x,
						x, prePt.y, y);
				prePt.set(x, y);
				// setFillAfter keeps the dot at its destination after the 500 ms slide.
				animation.setFillAfter(true);
				animation.setDuration(500);
				Img_LightPen.clearAnimation();
				Img_LightPen.startAnimation(animation); // 开始动画效果
			} else {
				Img_LightPen.clearAnimation();
				Img_LightPen.setVisibility(View.INVISIBLE);
			}
		}
	/**
	 * Set up in onCreate with the watermark view and released in onBackPressed.
	 */
	private WatermarkController animatorUtils=new WatermarkController();
}

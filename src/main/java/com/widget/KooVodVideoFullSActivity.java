/*
 * Full-screen playback screen for recorded video. It moves the shared SDL drawing surface into its
 * own container, sizes that surface to the video's aspect ratio, and gives seek-bar, step and
 * play/pause controls that drive the vod service. Its starting state comes from the launching
 * intent's extras, and later changes arrive as "action.videofullscreen" broadcasts that the nested
 * receiver turns into label, visibility and size updates. Play state is shared through the static
 * AppConfig.isVodPlaying flag, which the control handlers, seek listener and lifecycle callbacks
 * all read and write. Leaving through onBackPressed sets the result, stores this screen's
 * container in the app singleton and releases the watermark.
 */
package com.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.widget.res.DrawableIds;
import com.widget.res.LayoutIds;
import com.widget.res.ViewIds;
import com.media.VideoPlayer;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

/**
 * 回放视频放大
 */
public class KooVodVideoFullSActivity extends Activity implements
		View.OnClickListener {
	VideoPlayer videoTeacher;
	ImageView topTools_changeVideo; //画面切换按钮
	private View view_video_loading;
	RelativeLayout id_forbid_bg;
	LinearLayout sdlVideoPlayerId;
	/**
	 * Result sent back on leaving; it is nulled after the first back press so later calls to
	 * onBackPressed, from a tap, a broadcast or the key, do nothing.
	 */
	private Intent intentReturn = new Intent();
	/**
	 * True when playback should be restored: set by onStop if the video was playing, and by
	 * onBackPressed so the next refreashSDLVideo is forced.
	 */
	private boolean tempVodPlayStatus = false;
	ImageView ImgVideo;

	// 视频控制变量
	RelativeLayout layVideoCtrl;
	Button leftBtn;// 向左侧进块
	Button playBtn;// 播放按钮
	Button rightBtn;// 向右侧进快
	TextView labStartTime, labEndTime;
	SeekBar SeekBarId;

	/**
	 * Upper end of the seek range, read from the "seekMax" extra; controls compare the remaining
	 * distance to it (under 60 disables step-forward, under 5 ends play).
	 */
	int seekMax;
	private SDLSurface sdlSurface;
	private VodVideoFullReceiver videofullReceiver;
	private ImageView switchLineIV;

	KooData app;
	// 水印动画
	private View shuiyinLayout;
	private RelativeLayout shuiyinbk_layout;
	private WatermarkController animatorUtils = new WatermarkController();
	private Handler handler = new Handler();

	/**
	 * Pauses native rendering and resumes it after PlayBackInvokeMap.resumeDelay, but only when
	 * forced, when a pending tempVodPlayStatus forces it, or when the surface is not inside this
	 * screen's container; the flag is cleared in every case so onResume will not seek again.
	 */
	final void refreashSDLVideo(Boolean bforce) {
		if (tempVodPlayStatus) {
			bforce = true;
			tempVodPlayStatus = false;

		}
		if (sdlSurface.getParent() != sdlVideoPlayerId || bforce) {
			tempVodPlayStatus = false;

			SDLAdapterJni.handlePause();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SDLAdapterJni.nativeResume();
				}
			}, PlayBackInvokeMap.resumeDelay);
		}
	}

	final void setLoadingVisable(boolean value) {
		if (value) {
			view_video_loading.setVisibility(View.VISIBLE);
			id_forbid_bg.setVisibility(View.VISIBLE);
		} else {
			view_video_loading.setVisibility(View.INVISIBLE);
			id_forbid_bg.setVisibility(View.GONE);
		}
	}

	/*
	 * 设置画面显示尺寸
	 */
	final void setVideWH(int vodMediaW, int vodMediaH) {
		// Fits the surface inside the screen while keeping the video's aspect; the surface size
		// read first is replaced by the display metrics. Example: screen 1920x1080, video 640x480
		// gives rate 0.75; 0.5625 is not above it, so height 1080 and width 1440.
		System.out.println(sdlSurface.getWidth());
		int width = sdlSurface.getWidth();
		int height = sdlSurface.getHeight();
		ViewGroup.LayoutParams lp = sdlSurface.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		double rate = vodMediaH * 1.0 / (vodMediaW * 1.0);
		if (height * 1.0 / (width * 1.0) > rate) {
			lp.width = width;
			lp.height = (int) (lp.width * rate);
			sdlSurface.setLayoutParams(lp);
		} else {
			lp.height = height;
			lp.width = (int) (lp.height * (1 / rate));
			sdlSurface.setLayoutParams(lp);
		}
		// With either dimension zero the video views are hidden and the audio-only image set in
		// onCreate is shown.
		if (vodMediaW != 0 && vodMediaH != 0) {
			videoTeacher.setVisibility(View.VISIBLE);
			sdlVideoPlayerId.setVisibility(View.VISIBLE);
			ImgVideo.setVisibility(View.INVISIBLE);
		} else {
			videoTeacher.setVisibility(View.INVISIBLE);
			sdlVideoPlayerId.setVisibility(View.INVISIBLE);
			ImgVideo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		if (intentReturn != null) {
			tempVodPlayStatus = true;

			this.setResult(Activity.RESULT_OK, intentReturn);
			intentReturn = null;

			// Hands this screen's surface container to the singleton, whose container onCreate
			// emptied before taking the surface.
			app.setSdlVideoPlayerId(sdlVideoPlayerId);

			if (animatorUtils != null) {
				animatorUtils.release();
			}

			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.topTools_changeVideo) {
			onBackPressed();
		} else if (id == ViewIds.left_btn) {
			// Steps back 60 progress units, clamped at 0: progress 45 gives 0, progress 130 gives
			// 70.
			int cnt = 0;
			if (SeekBarId.getProgress() > 60)
				cnt = SeekBarId.getProgress() - 60;
			SeekBarId.setProgress(cnt);
			app.getVodService().SeekPlay(cnt);
			AppConfig.isVodPlaying = true;
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		} else if (id == ViewIds.play_btn) {
			// Refuses to start when less than one unit remains, so play cannot restart at the very
			// end.
			if (!AppConfig.isVodPlaying) {
				if (seekMax - SeekBarId.getProgress() < 1)
					return;
				AppConfig.isVodPlaying = !AppConfig.isVodPlaying;
				playBtn.setBackgroundResource(DrawableIds.pause_btn);
				app.getVodService().SeekPlay(SeekBarId.getProgress());
			} else {
				AppConfig.isVodPlaying = !AppConfig.isVodPlaying;
				playBtn.setBackgroundResource(DrawableIds.play_btn);
				app.getVodService().pauseBackPlay();
			}
		} else if (id == ViewIds.right_btn) {
			// Steps forward 60 units, clamped at the bar's maximum: progress 100 with max 130
			// gives 130.
			int cnt = SeekBarId.getMax();
			if (SeekBarId.getProgress() + 60 < SeekBarId.getMax())
				cnt = SeekBarId.getProgress() + 60;
			SeekBarId.setProgress(cnt);
			app.getVodService().SeekPlay(cnt);
			AppConfig.isVodPlaying = true;
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		} else if (id == ViewIds.switchLinefullVideoVod_btn) {
			UiHelper.showVodLineDialog(this);
		} else if (id == ViewIds.layVideoVodCtrl) {
			// nothing
		} else {
			// Taps on the video or the audio image: when UiHelper.isThrottled returns true for
			// this key and 300 ms window the screen closes, unless AppConfig.flagSet holds;
			// otherwise the tap toggles the controls.
			if (UiHelper.isThrottled("KooVodVideoFullSActivityVideo", 300, true)) {
				// 锁定时单击不关闭播放窗口
				if (AppConfig.flagSet) {
					return;
				}
				ToolsUtils.startDelayFlag();

				onBackPressed();
				return;
			}
			if (layVideoCtrl.getVisibility() == View.VISIBLE) {
				layVideoCtrl.setVisibility(View.GONE);
				// Hiding also hides the line-switch button, while showing leaves it as it was.
				topTools_changeVideo.setVisibility(View.GONE);
				switchLineIV.setVisibility(View.GONE);
			} else {
				layVideoCtrl.setVisibility(View.VISIBLE);
				topTools_changeVideo.setVisibility(View.VISIBLE);
				layVideoCtrl.bringToFront();
				topTools_changeVideo.bringToFront();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.vodvideo_layout_);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		app = KooData.getInstance();
		// The new surface is registered with SDLAdapterJni before it is placed in the layout.
		sdlSurface = new SDLSurface(getApplicationContext());
		SDLAdapterJni.mSurface = sdlSurface;
		sdlSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
		ImgVideo = (ImageView) findViewById(ViewIds.ImgView_Video);
		ImgVideo.setImageResource(DrawableIds.audioonly);
		videoTeacher = (VideoPlayer) findViewById(ViewIds.VideoPlayerId);
		topTools_changeVideo = (ImageView) findViewById(ViewIds.topTools_changeVideo);
		ImgVideo.setVisibility(View.INVISIBLE);
		videoTeacher.setVisibility(View.VISIBLE);
		layVideoCtrl = (RelativeLayout) findViewById(ViewIds.layVideoVodCtrl);
		layVideoCtrl.setBackgroundColor(0x997F7F7F);
		leftBtn = (Button) layVideoCtrl.findViewById(ViewIds.left_btn);
		playBtn = (Button) layVideoCtrl.findViewById(ViewIds.play_btn);
		rightBtn = (Button) layVideoCtrl.findViewById(ViewIds.right_btn);
		labStartTime = (TextView) layVideoCtrl.findViewById(ViewIds.labStartTime);
		labEndTime = (TextView) layVideoCtrl.findViewById(ViewIds.labEndTime);
		SeekBarId = (SeekBar) layVideoCtrl.findViewById(ViewIds.barSeekCtrl);
		SeekBarId.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Enables the buttons from position: with seekMax 600, progress 30 disables
				// step-back, 560 disables step-forward, and 597 also resets the play icon and
				// clears the shared playing flag.
				if (progress < 60) {
					// 头一分钟后退禁用
					leftBtn.setEnabled(false);
					leftBtn.setBackgroundResource(DrawableIds.left_btn2);
				} else {
					leftBtn.setEnabled(true);
					leftBtn.setBackgroundResource(DrawableIds.left_btn);
				}
				if (seekMax - progress < 60) {
					// 最后一分钟快进禁用
					rightBtn.setEnabled(false);
					rightBtn.setBackgroundResource(DrawableIds.right_btn2);
				} else {
					rightBtn.setEnabled(true);
					rightBtn.setBackgroundResource(DrawableIds.right_btn);
				}
				// 接近最后时播放禁用
				if (seekMax - progress < 5) {
					playBtn.setBackgroundResource(DrawableIds.play_btn);
					AppConfig.isVodPlaying = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println("开始拖动,当前值:" + seekBar.getProgress());
				// Stops the service's time updates while the user drags, so they cannot move the
				// thumb mid-drag.
				app.getVodService().stopSeekTime();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("停止拖动,当前值:" + seekBar.getProgress());
				// Releasing within 5 units of the end stops the media and snaps to the end instead
				// of seeking.
				if (seekMax - seekBar.getProgress() < 5) {
					app.getVodService().stopSeekTime();
					SDLAdapterJni.StopVodMedia("");
					seekBar.setProgress(seekMax);
					labStartTime.setText(labEndTime.getText());
				} else {
					app.getVodService().SeekPlay(seekBar.getProgress());
					playBtn.setBackgroundResource(DrawableIds.pause_btn);
					AppConfig.isVodPlaying = true;
				}
			}
		});

		sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.SDLVideoPlayerId);

		// Native playback is paused before the surface is moved between containers; it resumes
		// after the delay posted further down.
		if (AppConfig.isVodPlaying) {
			SDLAdapterJni.handlePause();
		}
		// A view can have only one parent, so the container stored in the singleton is emptied
		// before the surface is added here.
		app.getSdlVideoPlayerId().removeAllViews();
		sdlVideoPlayerId.addView(sdlSurface);

		id_forbid_bg = (RelativeLayout) layVideoCtrl
				.findViewById(ViewIds.id_forbid_bg);
		id_forbid_bg.setVisibility(View.GONE);

		view_video_loading = findViewById(ViewIds.id_include_video);
		view_video_loading.setVisibility(View.INVISIBLE);

		shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbkVideo_layout);
		shuiyinLayout = getLayoutInflater().inflate(LayoutIds.shuiyin_layout_,
				null);
		shuiyinLayout.setAlpha(0.0f);
		shuiyinbk_layout.addView(shuiyinLayout);

		layVideoCtrl.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		videoTeacher.setOnClickListener(this);
		topTools_changeVideo.setOnClickListener(this);
		ImgVideo.setOnClickListener(this);
		switchLineIV = (ImageView) findViewById(ViewIds.switchLinefullVideoVod_btn);
		switchLineIV.setOnClickListener(this);
		switchLineIV.setVisibility(View.INVISIBLE);

		videofullReceiver = new VodVideoFullReceiver(KooVodVideoFullSActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.videofullscreen");
		// Android 13 and later need an explicit export flag; older versions restrict senders with
		// a permission instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(videofullReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(videofullReceiver, filter, ToolsUtils.receiverPermission(this), null);
		}
		
		// 设置视频底层指针，开始显示
		app.getAvJni().setVideoPlayer(videoTeacher);
		videoTeacher.detached = false;

		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm2);
		// Orientation follows whichever display side is longer.
		if (dm2.widthPixels < dm2.heightPixels) {
			UiHelper.setPortrait(this, true);
		} else {
			UiHelper.setPortrait(this, false);
		}
		topTools_changeVideo.setImageResource(DrawableIds.tosmall);

		Intent received = getIntent();
		Bundle extras = received.getExtras();
		// The launching intent must carry extras; startTime, endTime, seekMax, curSeek and visable
		// set the initial controls.
		String startTime = extras.getString("startTime");
		String endTime = extras.getString("endTime");
		seekMax = extras.getInt("seekMax");

		labStartTime.setText(startTime);
		labEndTime.setText(endTime);
		SeekBarId.setMax(seekMax);

		setLoadingVisable(extras.getBoolean("visable"));
		int curSeek = extras.getInt("curSeek");
		SeekBarId.setProgress(curSeek);
		if (AppConfig.isVodPlaying)
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
		else
			playBtn.setBackgroundResource(DrawableIds.play_btn);

		// 恢复视频
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppConfig.isVodPlaying) {
					SDLAdapterJni.handleResume();
				}
			}
		}, PlayBackInvokeMap.resumeDelay);

		// Initial sizing uses the dimensions last reported by native code.
		setVideWH(SDLAdapterJni.videoWidth, SDLAdapterJni.videoHeight);

		// 开启水印动画
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The watermark shows the local user's name and id; it is set up each time but animates
		// only when AppConfig.watermarkEnabled is true.
		animatorUtils.init(shuiyinLayout, KooVodVideoFullSActivity.this, size, app
				.getVodService().GetLocalUser().getUserName(), app.getVodService()
				.GetLocalUser().getUserId());
		if (AppConfig.watermarkEnabled) {
			animatorUtils.startFromCorner();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		this.unregisterReceiver(videofullReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-seeks to the current position after a stop paused playback; at the very end the seek
		// still happens but the icon and flag are left alone.
		if (tempVodPlayStatus) {
			app.getVodService().SeekPlay(SeekBarId.getProgress());

			if (seekMax - SeekBarId.getProgress() < 1)
				return;
			playBtn.setBackgroundResource(DrawableIds.pause_btn);
			AppConfig.isVodPlaying = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Records the play state only once, so repeated stops without a resume keep the first
		// value; a running video is paused and shows the play icon.
		if (!tempVodPlayStatus) {

			tempVodPlayStatus = AppConfig.isVodPlaying;
			if (AppConfig.isVodPlaying) {
				playBtn.setBackgroundResource(DrawableIds.play_btn);
				app.getVodService().pauseBackPlay();
			}
		}
	}

	/**
	 * Receives "action.videofullscreen" broadcasts and acts on the activity through its fields
	 * according to the "sType" extra.
	 */
	public static class VodVideoFullReceiver extends BroadcastReceiver {
		final KooVodVideoFullSActivity activity;

		public VodVideoFullReceiver(KooVodVideoFullSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String sType = data.getString("sType");

				// Any broadcast that has extras must include "sType", since it is compared without
				// a null check.
				if (sType.equals("exit")) {
					activity.onBackPressed();
				} else if (sType.equals("updateSeek")) {// 拖动条拖动
					activity.labEndTime.setText(data.getString("end"));
					activity.labStartTime.setText(data.getString("time"));
					int pos = data.getInt("progress");
					activity.SeekBarId.setProgress(pos);
				} else if ("setVideo".equals(sType)) {
					activity.app.getAvJni().setVideoPlayer(activity.videoTeacher);
					activity.videoTeacher.detached = false;
				} else if ("PlayBackOver".equals(sType)) {
					// At the end of playback the audio-only image replaces the video and the
					// controls are shown again.
					activity.sdlVideoPlayerId.setVisibility(View.INVISIBLE);
					activity.ImgVideo.setVisibility(View.VISIBLE);

					activity.layVideoCtrl.setVisibility(View.VISIBLE);
					activity.topTools_changeVideo.setVisibility(View.VISIBLE);
				} else if ("changeVideoWH".equals(sType)) {
					activity.setVideWH(data.getInt("w"), data.getInt("h"));
				} else if ("loadingVisableChange".equals(sType)) {
					activity.setLoadingVisable(data.getBoolean("visable"));
				} else if ("refreashSDLVideo".equals(sType)) {
					// "refreashSDLVideo" forces the pause/resume cycle; "ResumePlayMedia" does it
					// only when needed.
					activity.refreashSDLVideo(true);
				} else if ("ResumePlayMedia".equals(sType)) {
					activity.refreashSDLVideo(false);
				} else if ("RtmptNotifyStartSwitchLine".equals(sType)) {
					// Covers the controls while the line switches; "loadingVisableChange" with
					// false hides the cover again.
					activity.id_forbid_bg.setVisibility(View.VISIBLE);
				}

			}
		}

	}
}

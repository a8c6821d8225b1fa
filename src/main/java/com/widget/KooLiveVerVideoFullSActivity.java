/*
 * Full-screen video screen for a live class: it moves the shared SDL video surface into its own
 * container, sizes it to the video's aspect ratio, and shows scrolling barrage text, a like count
 * and a moving watermark. A VideoFullReceiver registered in onCreate drives it from broadcasts,
 * calling addBarrageMsg, setLoadingVisable, setVideWH and onBackPressed. onBackPressed hands the
 * container back through KooData and sets isBackMainActivity, which onStop reads to decide whether
 * leaving also quits the class.
 */
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;
import com.widget.res.DrawableIds;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.StyleIds;
import com.widget.res.ViewIds;
import com.media.VideoPlayer;

import java.util.LinkedList;
import java.util.Queue;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

public class KooLiveVerVideoFullSActivity extends Activity implements View.OnClickListener{

	private AlertDialog switchAVDialog;
	
	private RelativeLayout videoTopTool_layout;
	ImageView swtichAVBtn;
	LinearLayout barrage_layout;
	private LinearLayout sdlVideoPlayerId;
	private RelativeLayout shuiyinbk_layout;
	private ImageView ImgVideo;
	private View view_video_loading;
	private VideoPlayer videoTeacher;
	private SDLSurface sdlSurface;
	private View shuiyinLayout;
	private ImageView topTools_changeVideo;
	private ImageView switchLineBtn;
	TextView zan_num;
	private TextView userNameTextView;
	private KooData app;
	private VideoFullReceiver videofullReceiver = null;
	private Intent intentReturn = new Intent();
	private boolean isBackMainActivity = false;
	Queue<TextView> textViewQueue = null;
	private WatermarkController animatorUtils = new WatermarkController();
	private int curBarrageTop = 20;
	private android.os.Handler handler = new android.os.Handler()	{
		public void  handleMessage(Message msg)  {
			
			super.handleMessage(msg) ;
			

		}
	};
	/**
	 * Picks the vertical offset for the next barrage line, stepping 15 dp past the previous one
	 * and wrapping to 5 dp near the bottom. With a 200 dp tall layout, successive calls return 35,
	 * 50 and so on up to 170, then 5. The row is kept in curBarrageTop, so lines cycle through
	 * rows across calls.
	 */
	private int getBarrageTop() {
		int barrageHeight = barrage_layout.getHeight();
		int dpHeight = UiHelper.px2dp(this, barrageHeight);
		if(curBarrageTop>=dpHeight-30) {
			curBarrageTop = 5;
		} else {
			curBarrageTop += 15;
		}
		return UiHelper.dp2px(this, curBarrageTop);
	}
	
	private void reflashLayout() {
		topTools_changeVideo.setImageResource(DrawableIds.tosmall);
	}
	
	final void setLoadingVisable(boolean isvis)
	{
		if(isvis)
			view_video_loading.setVisibility(View.VISIBLE);
		else
			view_video_loading.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 根据视频原始分辨率，全屏时，调整视频的尺寸
	 * @param w
	 * @param h
	 */
	final void setVideWH(int w, int h) {
		// A size of at most 4 by 3 is taken as no usable video, so the screen closes instead of
		// being resized.
		if(w<=4&&h<=3) {
			onBackPressed();
			return;
		}
		float wi = 0;
		float hi = 0;

		wi = sdlSurface.getWidth();
		hi = sdlSurface.getHeight();
		wi = w;
		hi = h;
		ViewGroup.LayoutParams layp = sdlSurface.getLayoutParams();
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		

		// Fits the surface inside the screen while keeping the video's height-to-width ratio. A
		// 640x480 video (ratio 0.75) on a 1080x1920 screen (ratio 1.78) gets width 1080 and height
		// 810. On a 1920x1080 screen (ratio 0.5625) the height is fixed at 1080 and the width
		// becomes 1080 / 0.75 = 1440.
		double hi_wi = hi*1.0;
		hi_wi /= (wi*1.0);
		double screenRatio = (screenHeight*1.0)/(screenWidth*1.0);
		
		if(screenRatio>hi_wi) {
			layp.width = screenWidth;
			layp.height = (int)(hi_wi*layp.width);
			sdlSurface.setLayoutParams(layp);
		} else {
			layp.height = screenHeight;
			hi_wi = 1/hi_wi;
			layp.width = (int)(hi_wi*layp.height);
			sdlSurface.setLayoutParams(layp);
		}
		
	}
	
	
	/**
	 * Asks for confirmation before switching between audio and video, and only shows a toast while
	 * a switch is already running. The dialog's buttons report to this activity's onClick, and its
	 * text follows AppConfig.avSwitchFlag.
	 */
	private void switchAVFunc() {
		if(AppConfig.isSwitchingAv) {
			UiHelper.showSwitchAvToast(this);
			return;
		}
		switchAVDialog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
		switchAVDialog.show();
		Window window = switchAVDialog.getWindow();
		window.setContentView(LayoutIds.alert_switchav_layout_);
		TextView switchavOkBtn = (TextView) window.findViewById(ViewIds.switchav_ok_btn);
		TextView switchavCancelBtn = (TextView) window.findViewById(ViewIds.switchav_cancel_btn);
		TextView switchavTv = (TextView) window.findViewById(ViewIds.switchav_tv);
		switchavCancelBtn.setOnClickListener(this);
		switchavOkBtn.setOnClickListener(this);
		if(AppConfig.avSwitchFlag)
			switchavTv.setText(KooData.getString(this, StringIds.switchvideodialog));
		else
			switchavTv.setText(KooData.getString(this, StringIds.switchaudiodialog));
		
	}

	public void addBarrageMsg(String str, int colType) {
		if(barrage_layout==null) {
			return;
		}
		if(AppConfig.barrageEnabled == false){
			return ;
		}
		final TextView barrageText = new TextView(this);
		barrageText.setText(str);
		// colType 0 gives opaque green text, and any other value gives opaque blue.
		if(colType==0)
			barrageText.setTextColor(0xFF00FF00);
		else
			barrageText.setTextColor(0xFF0000FF);
		barrage_layout.addView(barrageText);
		// Every line has the same 8000 ms lifetime, so the delayed task below polls lines in the
		// order they were added. Each time it runs, it removes the line whose animation has just
		// ended.
		textViewQueue.offer(barrageText);
		final AnimationSet animationSet = new AnimationSet(true); 
	        
		int top = getBarrageTop();
		// Slides the text from one layout width to the right across to one width to the left, on
		// the row chosen by getBarrageTop.
		TranslateAnimation translateAnimation = new TranslateAnimation(barrage_layout.getWidth(),
				-barrage_layout.getWidth(), top, top);
		translateAnimation.setDuration(8000);
		animationSet.addAnimation(translateAnimation);
		barrageText.startAnimation(animationSet);
			
		handler.postDelayed(new Runnable() {
		      @Override
		      public void run() {
		    	  TextView tv = textViewQueue.poll();
		    	  if(tv!=null) {
		    		  barrage_layout.removeView(tv);
		    		  tv.setVisibility(View.INVISIBLE);
		    	  }
		      }
		}, 8000);
	}
	
	@Override
	public void onBackPressed() {
		// intentReturn is nulled on the first call. Later calls from the receiver, a click or
		// setVideWH then do nothing, so finish runs only once. The flag set here stops onStop from
		// quitting the class.
		if(intentReturn!=null) {
			isBackMainActivity = true;
			setResult(RESULT_OK, intentReturn);
			intentReturn = null;
			// Puts this screen's surface container into the KooData slot that onCreate empties
			// before taking the surface.
			app.setSdlVideoPlayerId(sdlVideoPlayerId);
			if(animatorUtils!=null)
				animatorUtils.release();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==ViewIds.topTools_changeVideo) {
			onBackPressed();
		}else if(id==ViewIds.switchLine_btn)
		{
			UiHelper.showLineSelectDialog(this);
			return;
		}
		else if(id==ViewIds.switchAV_btn)
		{
			UiHelper.showSwitchAvToast(this);
			return;
		} else if(UiHelper.isThrottled("KooVideoFullSActivityVideo", 300, true))
		{
			if(AppConfig.flagSet)
			{
				return;
			}
			ToolsUtils.startDelayFlag();
			onBackPressed();
		} else {
			if(videoTopTool_layout.getVisibility() == View.VISIBLE){
				videoTopTool_layout.setVisibility(View.INVISIBLE);
				switchLineBtn.setVisibility(View.INVISIBLE);
			} else {
				videoTopTool_layout.setVisibility(View.VISIBLE);
				switchLineBtn.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.video_layout_);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		barrage_layout = (LinearLayout) findViewById(ViewIds.vBarrage_layout);
		KooData app = KooData.getInstance();
		this.app = app;
		Bundle extras = getIntent().getExtras();
		// The surface is published to SDLAdapterJni before it is added to this layout, so native
		// rendering targets it.
		sdlSurface = new SDLSurface(getApplicationContext());
		SDLAdapterJni.mSurface = sdlSurface;
		sdlSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
		sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.SDLVideoPlayerId);
		sdlVideoPlayerId.addView(sdlSurface);
		ImgVideo = (ImageView) findViewById(ViewIds.ImgView_Video);
		videoTeacher = (VideoPlayer) findViewById(ViewIds.VideoPlayerId); 
		videoTopTool_layout = (RelativeLayout) findViewById(ViewIds.topTools_Video);
		videoTopTool_layout.setVisibility(View.INVISIBLE);
		topTools_changeVideo = (ImageView) findViewById(ViewIds.topTools_changeVideo);
		topTools_changeVideo.setImageResource(DrawableIds.tosmall);
		
		userNameTextView = (TextView) findViewById(ViewIds.userName_teacher);
		//显示点赞数
                zan_num = (TextView) findViewById(ViewIds.zan_num);
		// Shows the like count stored in AppConfig; later updates arrive through the receiver's
		// "zan_num" broadcast.
		zan_num.setText(""+ AppConfig.praiseNum);
		ImgVideo.setVisibility(View.INVISIBLE);
		videoTeacher.setVisibility(View.VISIBLE);
		view_video_loading = findViewById(ViewIds.id_include_video);
		view_video_loading.setVisibility(View.INVISIBLE);
		shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbkVideo_layout);
		shuiyinLayout = this.getLayoutInflater().inflate(LayoutIds.shuiyin_layout_, null);
		// The watermark view starts fully transparent and is handed to the watermark controller at
		// the end of onCreate.
		shuiyinLayout.setAlpha(0);
		shuiyinbk_layout.addView(shuiyinLayout);
		// The launching intent must carry extras: "visable" sets the loading view here and
		// "UserName" is read below. getExtras returns null for an intent without extras.
		setLoadingVisable(extras.getBoolean("visable"));
		// The queue is created before the receiver is registered, so a barrage broadcast finds it
		// ready.
		textViewQueue = new LinkedList<TextView>();
		
		videoTeacher.setOnClickListener(this);
		
		videoTopTool_layout.setOnClickListener(this);
		topTools_changeVideo.setOnClickListener(this);
		this.switchLineBtn = (ImageView) findViewById(ViewIds.switchLine_btn);
		switchLineBtn.setOnClickListener(this);
		this.swtichAVBtn = (ImageView) findViewById(ViewIds.switchAV_btn);
		swtichAVBtn.setOnClickListener(this);
		
		videofullReceiver = new VideoFullReceiver(this);
		 IntentFilter filter=new IntentFilter();
		 filter.addAction("action.videofullscreen");  
		 // From Android 13 the receiver is registered as not exported, so only this app's
		 // broadcasts reach it. Older versions have no such flag.
		 // There the manifest's signature permission keeps it to this app.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 this.registerReceiver(videofullReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 this.registerReceiver(videofullReceiver, filter, ToolsUtils.receiverPermission(this), null);
		 }
		 // Points the native audio/video layer at this screen's player and marks the player
		 // attached.
		 app.getAvJni().setVideoPlayer(videoTeacher);
	     videoTeacher.detached = false;
	     
	        DisplayMetrics displayMetrics = new DisplayMetrics(); 
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;
			if(screenWidth < screenHeight) { 
				UiHelper.setPortrait(this, true);
			} else {
				UiHelper.setPortrait(this, false);
			}
			
		String teacherName = extras.getString("UserName");
		userNameTextView.setText(KooData.getString(this, StringIds.mainteacher) + ":" + ToolsUtils.truncateText(teacherName, 0, 12));
		
		reflashLayout();
		// Pauses SDL and empties the container that held the surface before. It resumes after
		// PlayBackInvokeMap.resumeDelay ms, so playback continues on the surface added here.
		SDLAdapterJni.handlePause();
		app.getSdlVideoPlayerId().removeAllViews();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SDLAdapterJni.handleResume();
			}
		}, PlayBackInvokeMap.resumeDelay);
		// Uses the video size SDLAdapterJni already holds; a later "changeVideoWH" broadcast
		// resizes again.
		setVideWH(SDLAdapterJni.videoWidth, SDLAdapterJni.videoHeight);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		String nickStr = null;
		String userIdStr = null;
		// Without a local user, the watermark gets a null name and id.
		LocalUser lu = app.getLiveVerServer().GetLocalUser();
		if(lu!=null) {
		    nickStr = lu.getUserName();
		    userIdStr = lu.getUserId();
		} 
		animatorUtils.init(shuiyinLayout, this, outSize, nickStr, userIdStr);
		// The controller is always initialised, but it moves only when the watermark is enabled.
		if(AppConfig.watermarkEnabled) {
			animatorUtils.startFromCorner();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(videofullReceiver);
		// Pending barrage removals would poll the nulled queue, so they go too. The watermark is
		// released again, as onCreate starts it even when setVideWH has already closed the screen.
		handler.removeCallbacksAndMessages(null);
		animatorUtils.release();
		textViewQueue = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving by any path other than onBackPressed, such as going to the home screen, makes
		// the client quit the class.
		if(!isBackMainActivity) {
			app.getLiveVerServer().ClientInvokeClassQuite();
		}
	}
	
}

/*
 * Shows the teacher's video full screen. onCreate places a new SDLSurface in this screen's
 * container, points the AV player at videoTeacher and pauses SDL while the previously stored
 * container is cleared. It then sizes the surface to the video's aspect ratio and sets up the
 * watermark. A receiver on "action.videofullscreen" dispatches on the "sType" extra to exit, add
 * barrage text, update the praise count, toggle loading, resize or refresh the audio/video icon.
 * onBackPressed runs its body once, hands the container back to KooData and marks the exit so
 * onStop skips ClientInvokeClassQuite.
 */
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import com.media.VideoPlayer;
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

import java.util.LinkedList;
import java.util.Queue;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

public class KooVideoFullSActivity extends Activity implements View.OnClickListener {

	private ImageView ImgVideo;
	private VideoPlayer videoTeacher;// 老师的视频流窗口
	private RelativeLayout videoTopTool_layout;// 老师的视频流窗口 的顶部工具条，
	private ImageView topTools_changeVideo;// 老师的视频流窗口 的顶部工具条的ImageView
	private ImageView switchLineBtn;
	private TextView userNameTextView;// 老师的视频流的用户名
	private View view_video_loading;
	private SDLSurface sdlSurface;
	private LinearLayout sdlVideoPlayerId;
	private KooData app;
	private VideoFullReceiver videofullReceiver = null;
	/**
	 * Doubles as a run-once flag: the first onBackPressed sends it as the result and then nulls
	 * it, so later calls do nothing.
	 */
	private Intent intentReturn = new Intent();
	/**
	 * Set only by onBackPressed; onStop uses it to tell a deliberate exit from any other stop.
	 */
	private boolean isBackMainActivity = false;
	private RelativeLayout shuiyinbk_layout;
	private View shuiyinLayout;
	LinearLayout barrage_layout;
	TextView zan_num;

	private AlertDialog switchAVDialog;
	ImageView swtichAVBtn;

	public class VideoFullReceiver extends BroadcastReceiver {
		final KooVideoFullSActivity activity;

		public VideoFullReceiver(KooVideoFullSActivity activity) {
			this.activity = activity;
		}

		/**
		 * A broadcast without extras is ignored. "SendGift" is dropped here, and "switchavok" only
		 * refreshes the icon from AppConfig.avSwitchFlag.
		 */
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			Bundle bundle = pIntent.getExtras();
			if (bundle != null) {
				String sType = bundle.getString("sType");

				if (sType.equals("exit")) {
					activity.onBackPressed();
				}else if(sType.equals("Barrage")){
					String msg = bundle.getString("msg");
					int btype =bundle.getInt("btype");
					activity.addBarrageMsg(msg,btype);
				}else if(sType.equals("SendGift")){
					// 全屏时忽略礼物消息
				}else if(sType.equals("zan_num")){
					activity.zan_num.setText(bundle.getString("zan_num"));
				}else if("loadingVisableChange".equals(sType)){
					boolean loadingVisable = bundle.getBoolean("visable");
					activity.setLoadingVisable(loadingVisable);
				}else if("changeVideoWH".equals(sType)){
					int w = bundle.getInt("w");
					int h = bundle.getInt("h");
					activity.setVideWH(w,h);
				}else if("switchavok".equals(sType)){
					if(AppConfig.avSwitchFlag){
						swtichAVBtn.setImageResource(DrawableIds.audioicon);
					}else{
						swtichAVBtn.setImageResource(DrawableIds.videoicon);
					}
				}
			}
		}

	}

	/**
	 * Vertical offset of the last barrage line in dp; the first message goes at 35.
	 */
	private int curBarrageTop = 20;

	/*计算下一条弹幕消息的纵向位置*/
	private int getBarrageTop() {
		int barrage_height = UiHelper.px2dp(this, barrage_layout.getHeight());
		if(curBarrageTop >= barrage_height - 30){
			curBarrageTop = 5;
		}else{
			curBarrageTop += 15;
		}
		return UiHelper.dp2px(this, curBarrageTop);
	}

	/**
	 * Barrage views in the order they were added. Every removal is posted with the same 8 s delay,
	 * so each poll takes the view whose animation has just ended.
	 */
	Queue<TextView> textViewQueue = null;

	/**
	 * 刷新顶部工具栏
	 */
	private void reflashLayout() {
		topTools_changeVideo.setImageResource(DrawableIds.tosmall);
	}

	private WatermarkController animatorUtils = new WatermarkController();

	/**
	 * 初始化Handler
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置视频流是否出去加载状态
	 * @param loadingVisable
	 */
	final void setLoadingVisable(boolean loadingVisable){
		if (loadingVisable) {
			view_video_loading.setVisibility(View.VISIBLE);
		} else {
			view_video_loading.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置视频的显示比例
	 * @param w
	 * @param h
	 */
	final void setVideWH(int w,int h){

		// Dimensions no larger than 4 by 3, including 0 by 0, close the screen instead of resizing
		// it.
		if(w <= 4 && h <= 3){
			this.onBackPressed();
		}else{
			float w1 = sdlSurface.getWidth();
			float h1 = sdlSurface.getHeight();
			ViewGroup.LayoutParams l = sdlSurface.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager m = this.getWindowManager();
			m.getDefaultDisplay().getMetrics(dm);
			w1 = dm.widthPixels;
			h1 = dm.heightPixels;
			// t is the video's height over width, and sw is the display's. If the display is
			// relatively taller the surface fills the width, otherwise the height. For a 1280x720
			// video t = 0.5625; on a 1080x2340 display sw ≈ 2.17 > t gives 1080x607, and on
			// 2340x1080 sw ≈ 0.46 gives 1920x1080.
			double t = (h * 1.0 / (w * 1.0));
			double sw = (h1 * 1.0 / (w1 * 1.0));
			if(sw > t ){
				l.width = (int) (w1);
				l.height = (int) (t * w1);
				sdlSurface.setLayoutParams(l);
			}else{
				l.height = (int) (h1);
				l.width = (int) ((1 / t) * h1);
				sdlSurface.setLayoutParams(l);
			}
		}

	}

	/*切换音视频*/
	private void switchAVFunc(){
		// While a switch is under way only a toast is shown; otherwise a dialog opens whose text
		// depends on the current AppConfig.avSwitchFlag.
		if(AppConfig.isSwitchingAv){
			UiHelper.showSwitchAvToast(this);
		}else{
			switchAVDialog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
			switchAVDialog.show();
			Window window = switchAVDialog.getWindow();
			window.setContentView(LayoutIds.alert_switchav_layout_);

			TextView switchav_oktv = (TextView) window.findViewById(ViewIds.switchav_ok_btn);
			TextView switchav_celtv = (TextView) window.findViewById(ViewIds.switchav_cancel_btn);
			TextView switchav_tv = (TextView) window.findViewById(ViewIds.switchav_tv);
			// Both dialog buttons send their clicks to this activity's onClick.
			switchav_celtv.setOnClickListener(this);
			switchav_oktv.setOnClickListener(this);

			if (AppConfig.avSwitchFlag) {
				switchav_tv.setText(KooData.getString(this,StringIds.switchvideodialog));
			} else {
				switchav_tv.setText(KooData.getString(this,StringIds.switchaudiodialog));
			}
		}
	}

	public void addBarrageMsg(String sMsg,int sType) {

		// Messages are dropped when there is no barrage layout or barrages are disabled in
		// AppConfig.
		if(barrage_layout != null && AppConfig.barrageEnabled){
			TextView textView = new TextView(this);
			textView.setText(sMsg);
			// A btype of 0 is drawn green and any other value blue.
			if(sType == 0)
				textView.setTextColor(Color.GREEN);
			else
				textView.setTextColor(Color.BLUE);
			barrage_layout.addView(textView);
			textViewQueue.offer(textView);
			AnimationSet animationSet = new AnimationSet(true);
			int randomBarrageTop = getBarrageTop();
			// The line moves from the layout's right edge to one layout width past its left edge
			// at a fixed height, taking the same 8 s as its removal.
			TranslateAnimation TranAnim_call = new TranslateAnimation(
					barrage_layout.getWidth(), -barrage_layout.getWidth(), randomBarrageTop,
					randomBarrageTop);
			TranAnim_call.setDuration(8*1000L);
			animationSet.addAnimation(TranAnim_call);
			textView.startAnimation(animationSet);

			// 动画结束后移除最早的弹幕
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					TextView v = textViewQueue.poll();
					if(v != null){
						barrage_layout.removeView(v);
						v.setVisibility(View.INVISIBLE);
					}
					
				}
			}, 8*1000L);
		}
	}

	@Override
	public void onBackPressed() {
        // Also reached from the exit broadcast, the shrink button and setVideWH, so the guard
        // keeps finish and release to a single run.
        if(intentReturn != null){
		isBackMainActivity = true;
		this.setResult(RESULT_OK, intentReturn);
		intentReturn = null;
        // The container holding the SDL surface goes back to KooData; onCreate clears whatever
        // container is stored there.
        app.setSdlVideoPlayerId(sdlVideoPlayerId);
        if(animatorUtils != null){
        	animatorUtils.release();
        }
		this.finish();
    }
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The shrink button exits and the line and AV buttons open their UI. Other clicks either
		// toggle the toolbar and line button or, when UiHelper.isThrottled reports a repeat within
		// 300 ms for this key and AppConfig.flagSet is clear, start ToolsUtils.startDelayFlag and
		// close the screen.
		if(i == ViewIds.topTools_changeVideo){
			onBackPressed();
		}else if(i == ViewIds.switchLine_btn){
			UiHelper.showLineSelectDialog(this);
		} else if(i == ViewIds.switchAV_btn){
			UiHelper.showSwitchAvToast(this);
		} else if (UiHelper.isThrottled("KooVideoFullSActivityVideo", 300, true)) {
			if (!AppConfig.flagSet) {
				ToolsUtils.startDelayFlag();
				onBackPressed();
			}
		}else{

			if (videoTopTool_layout.getVisibility() == View.VISIBLE) {
				videoTopTool_layout.setVisibility(View.INVISIBLE);
				switchLineBtn.setVisibility(View.INVISIBLE);
			} else {
				videoTopTool_layout.setVisibility(View.VISIBLE);
				switchLineBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.video_layout_);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		barrage_layout = (LinearLayout) findViewById(ViewIds.vBarrage_layout);

		app = KooData.getInstance();
		Intent pIntent = getIntent();
		Bundle bundle = pIntent.getExtras();

		sdlSurface = new SDLSurface(getApplicationContext());
		// The static SDLAdapterJni.mSurface is set to this new surface before it is added to this
		// screen's container.
		SDLAdapterJni.mSurface = sdlSurface;
		sdlSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
        sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.SDLVideoPlayerId);
        sdlVideoPlayerId.addView(sdlSurface);

		// 初始化视频截图
		ImgVideo = (ImageView) findViewById(ViewIds.ImgView_Video);
		// 老师的视频流窗口
		videoTeacher = (VideoPlayer) findViewById(ViewIds.VideoPlayerId);

		// videoTopTool_layout老师的视频流窗口 的顶部工具条
		videoTopTool_layout = (RelativeLayout) findViewById(ViewIds.topTools_Video);
		// The toolbar starts hidden and is shown by tapping the video.
		videoTopTool_layout.setVisibility(View.INVISIBLE);
		// 老师的视频流窗口 的顶部工具条的ImageView
		topTools_changeVideo = (ImageView) findViewById(ViewIds.topTools_changeVideo);
		topTools_changeVideo.setImageResource(DrawableIds.tosmall);

		userNameTextView = (TextView) findViewById(ViewIds.userName_teacher);

		zan_num = (TextView) findViewById(ViewIds.zan_num);
		zan_num.setText(AppConfig.praiseNum+"");
		// 初始化截图显示为不可见为
		ImgVideo.setVisibility(View.INVISIBLE);
		// 初始化视频层为可见状态
		videoTeacher.setVisibility(View.VISIBLE);

		view_video_loading = findViewById(ViewIds.id_include_video);
		view_video_loading.setVisibility(View.INVISIBLE);
		// 水印控制
		shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbkVideo_layout);
		shuiyinLayout = getLayoutInflater().inflate(LayoutIds.shuiyin_layout_,
				null);
		// The watermark view starts fully transparent; its display is left to WatermarkController
		// after init.
		shuiyinLayout.setAlpha(0);
		shuiyinbk_layout.addView(shuiyinLayout);

		// Precondition: the launching intent carries extras; "visable" sets the initial loading
		// indicator.
		setLoadingVisable(bundle.getBoolean("visable"));

		textViewQueue = new LinkedList<TextView>();

		videoTeacher.setOnClickListener(this);
		videoTopTool_layout.setOnClickListener(this);
		topTools_changeVideo.setOnClickListener(this);
		switchLineBtn = (ImageView)findViewById(ViewIds.switchLine_btn);
		switchLineBtn.setOnClickListener(this);

		swtichAVBtn = (ImageView)findViewById(ViewIds.switchAV_btn);
		swtichAVBtn.setOnClickListener(this);

		videofullReceiver = new VideoFullReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.videofullscreen");
		// Android 13 and later require an export flag on dynamic receivers; earlier versions use
		// the permission from ToolsUtils.receiverPermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(videofullReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(videofullReceiver, filter, ToolsUtils.receiverPermission(this), null);
		}

		// 这里需要将播放器的展示控件设置为全屏播放控件
		app.getAvJni().setVideoPlayer(videoTeacher);
		videoTeacher.detached = false;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width_px = dm.widthPixels;
        int height_px = dm.heightPixels;
        if(width_px < height_px)
        {
            UiHelper.setPortrait(this, true);
        }
        else
        {
            UiHelper.setPortrait(this, false);
        }

		String USERNAME = bundle.getString("UserName");
		userNameTextView.setText(KooData.getString(this,
				StringIds.mainteacher)+ ":"+ ToolsUtils.truncateText(USERNAME,0,12));

		reflashLayout();

		// SDL is paused while the previous container's views are removed, then resumed after
		// PlayBackInvokeMap.resumeDelay.
		SDLAdapterJni.handlePause();
        // Precondition: KooData already holds a container; it is emptied here, and onBackPressed
        // later stores this screen's container in its place.
        app.getSdlVideoPlayerId().removeAllViews();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SDLAdapterJni.handleResume();
			}
		}, PlayBackInvokeMap.resumeDelay);

		// Sizes the surface from the dimensions SDL last reported; dimensions of 4 by 3 or less
		// close the screen at once.
		setVideWH(SDLAdapterJni.videoWidth,SDLAdapterJni.videoHeight);
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
        // Precondition: the service is available here, as it is called without a null check.
        LocalUser localuser = app.getService().GetLocalUser();
        String nickName = null;
        String userId = null;
        // Without a local user the watermark gets a null name and user id.
        if(localuser != null){
            nickName = localuser.getUserName();
            userId = localuser.getUserId();
        }
		// The watermark is always initialised with the display size, but it only moves when
		// AppConfig.watermarkEnabled is set.
		animatorUtils.init(shuiyinLayout, this,outSize, nickName, userId);

		if (AppConfig.watermarkEnabled) {
					animatorUtils.startFromCorner();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.videofullReceiver);
		// Pending barrage removals would poll the nulled queue, so they go too. The watermark is
		// released again, as onCreate starts it even when setVideWH has already closed the screen.
		handler.removeCallbacksAndMessages(null);
		animatorUtils.release();
		// Safe to drop only after the handler's callbacks are removed, since each pending removal
		// polls this queue.
		textViewQueue = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving through onBackPressed sets the flag; any other stop, such as the screen going to
		// the background, calls ClientInvokeClassQuite on the service.
		if(!isBackMainActivity)
			app.getService().ClientInvokeClassQuite();
	}
}

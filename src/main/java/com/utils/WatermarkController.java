/*
 * Moves a watermark view showing a room id and a greeting around the screen with animator sets.
 * init binds the views and, for qualifying calls, starts a Timer that runs WatermarkTimerTask
 * every five minutes. That task posts message 1 to WatermarkHandler, which calls startAnimation on
 * the handler's thread. The global AppConfig.isWatermarkAnimating flag stops animations from
 * overlapping, and the end listeners clear it. init must run before the margin setters and any
 * animation, and release stops the timer and the current animation.
 */
package com.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlania.BaseClass.AppConfig;
import com.widget.KooData;
import com.widget.KooData.ResStrID;
import com.widget.res.ViewIds;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * @ClassName: WatermarkController 
 * @Description: 水印控制器
 */
public class WatermarkController {
	
	private View watermarkView;
	
	private Timer timer = null;
	/**
	 * 1000 * 60 * 5 = 300000 ms, for both the first delay and the repeat period.
	 */
	private long initialDelay = 1000 * 60 * 5; // 5分钟
	private long period = 1000 * 60 * 5; // 5分钟

	private Point screenSize;
	private AnimatorSet animatorSet = null;

	private int watermarkWidth = 141;
	private int watermarkHeight = 97;

	/**
	 * Pixel margins that randomPosition keeps the y position within.
	 */
	private int marginTop = 0;
	private int marginBottom = 0;

	private TextView webText;
	private TextView nameText;
	private Context context;
	private ImageView imageView;
	
	public WatermarkController() {

	}

	public void setScreenSize(Point screenSize) {
		this.screenSize = screenSize;
	}

	public void setMarginTop(int topDP) {
		// Converts with the stored context, so init must have run first.
		this.marginTop = UiHelper.dp2px(context, topDP);
	}

	public void setMarginBottom(int bottomDP) {
		this.marginBottom = UiHelper.dp2px(context, bottomDP);
	}
	
	public void init(View watermarkView, Context context, Point screenSize, String name, String roomId) {
		this.watermarkView = watermarkView;
		
		this.webText = (TextView) watermarkView.findViewById(ViewIds.shuiyinWebId_id);
		this.nameText = (TextView) watermarkView.findViewById(ViewIds.shuiyinName_id);
		this.imageView = (ImageView) watermarkView.findViewById(ViewIds.shuiyinImage_id);
		
		// Set even when name is null, and a null roomId shows as "ID:null".
		this.webText.setText("ID:" + roomId);
		
		this.context = context;
		this.screenSize = screenSize;
		
		// The greeting and the timer only start when both name and roomId are non-null.
		if ((null != name)
				&& (null != roomId)) {
			
			String prefix = KooData.getString(context, ResStrID.hello) + ",";

			this.nameText.setText(prefix
					+ ToolsUtils.truncateText(name, 0, 30));

			if (!"xdf".equals(AppConfig.customer)) {
				// A repeated init (playback data again after a line switch) replaces the earlier timer
				// and its task, which a Timer takes only once.
				if (null != timer) {
					timer.cancel();
				}
				timerTask = new WatermarkTimerTask(this);
				timer = new Timer();
				// 每隔5分钟执行任务
				timer.schedule(timerTask, initialDelay, period);
			}
		}
	}
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
	 * controller must be created on a thread that has one, such as the main thread.
	 */
	Handler handler= new WatermarkHandler(this);
	
	public void startFromCorner() {
		// Sets the flag without checking it, so this runs even while startAnimation is active.
		// It is set after the old set's cancel, whose end listener clears it.
		stopAnimation();
		AppConfig.isWatermarkAnimating = true;
		
		Point toPoint = randomPosition(screenSize);
		
		watermarkView.setX(0);
		watermarkView.setY(0);
		
		// Timeline: fade-in 1 s, then a 7 s move from the corner to a random point, then a 4 s
		// fade-out, about 12 s in all.
		ObjectAnimator translatex = ObjectAnimator.ofFloat(watermarkView, "translationX", 0, toPoint.x);
		ObjectAnimator translatey = ObjectAnimator.ofFloat(watermarkView, "translationY", 0, toPoint.y);
		translatex.setDuration(7000);
		translatey.setDuration(7000);
		
		ObjectAnimator appear = ObjectAnimator.ofFloat(watermarkView, "alpha", 0, 1, 1);
		appear.setDuration(1000);
		
		ObjectAnimator fade = ObjectAnimator.ofFloat(watermarkView, "alpha", 1, 0, 0);
		fade.setDuration(4000);
		
	    animatorSet = new AnimatorSet();
	    animatorSet.play(appear).before(translatex);
	    animatorSet.play(translatex).with(translatey);
	    animatorSet.play(fade).after(translatex);
	    animatorSet.start();
	    
	    animatorSet.addListener(new WatermarkFadeEndListener(this));
	}
	
	public void startAnimation() {
		if (AppConfig.isWatermarkAnimating) {
			return;
		} else {
			AppConfig.isWatermarkAnimating = true;
		}
		
		stopAnimation();
		
		Point fromPoint = randomPosition(screenSize);
		
		Point toPoint = randomPosition(screenSize);
		
		watermarkView.setX(fromPoint.x);
		watermarkView.setY(fromPoint.y);
		
		// Timeline: the 4 s fade-in runs together with a 12 s move between two random points, then
		// a 2 s fade-out, about 14 s in all.
		ObjectAnimator translatex = ObjectAnimator.ofFloat(watermarkView, "translationX", fromPoint.x, toPoint.x);
		ObjectAnimator translatey = ObjectAnimator.ofFloat(watermarkView, "translationY", fromPoint.y, toPoint.y);
		translatex.setDuration(12000);
		translatey.setDuration(12000);
		
		ObjectAnimator appear = ObjectAnimator.ofFloat(watermarkView, "alpha", 0, 1, 1);
		appear.setDuration(4000);
		
		ObjectAnimator fade = ObjectAnimator.ofFloat(watermarkView, "alpha", 1, 0, 0);
		fade.setDuration(2000);
		
		animatorSet = new AnimatorSet();
	    animatorSet.play(appear).with(translatex);
	    animatorSet.play(translatex).with(translatey);
	    animatorSet.play(fade).after(translatex);
	    animatorSet.start();
	    
	    // Clearing the flag on end lets the next timer tick start another move.
	    animatorSet.addListener(new WatermarkStartEndListener(this));
	}
	
	private Point randomPosition(Point screenSize) {
		// Example: screen 1080 wide and image 200 wide. A draw of 1000 gives x = 1000, and 1000 +
		// 200 > 1080 clamps it to 880. A draw of 9950 gives 9950 % 1080 = 230, which is kept.
		final double num = Math.round(Math.random() * 10000);
		
		int xpos = (int) num % screenSize.x;
		// Clamps with the image view's size, not the whole watermark view's. A zero screen width
		// or height throws ArithmeticException.
		final int w = imageView.getWidth();
		if(screenSize.x < xpos + w) 
			xpos = screenSize.x - w;
		
		int ypos = (int) Math.round(Math.random() * 10000) % screenSize.y;
		final int h = imageView.getHeight();
		if(screenSize.y - marginBottom < ypos + h) 
			ypos = screenSize.y - h -marginBottom;
		
		// Applied after the bottom clamp, so the top margin wins when both cannot be met.
		if (ypos < marginTop) 
			ypos = marginTop;
		
		return new Point(xpos, ypos);
	}
	
	public void stopAnimation() {
		if (animatorSet != null) {
			// Hides the view first so a cancelled set leaves nothing visible.
			watermarkView.setAlpha(0);
			animatorSet.cancel();
		}
	}
	
	/**
	 * Replaced by init with a new task before each schedule.
	 */
	TimerTask timerTask = new WatermarkTimerTask(this);

	public void release() {
		stopAnimation();
		if (null != timer) {
			// Nulled so a later init creates a fresh Timer, since a cancelled one cannot schedule
			// again.
			timer.cancel();
			timer = null; 
		}
	}
}

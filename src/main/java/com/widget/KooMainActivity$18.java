package com.widget;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

class KooMainActivity$18 implements Runnable {

	final KooMainActivity activity;
	final TextView barrageText;

	KooMainActivity$18(KooMainActivity activity,TextView barrageText) {
		super();
		this.activity = activity;
		this.barrageText = barrageText;
	
	}
	@Override
	public void run() {
		AnimationSet animationSet = new AnimationSet(true);

		int barrageTop = activity.getBarrageTop();
		TranslateAnimation translateAnimation = new TranslateAnimation(
				activity.barrage_layout.getWidth(),
				-activity.barrage_layout.getWidth(), barrageTop,
				barrageTop);
		translateAnimation.setDuration(8000);
		animationSet.addAnimation(translateAnimation);
		
		barrageText.startAnimation(animationSet);
	}

}

package com.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides LinearAnim when its animation ends; start and repeat events need
 * no action.
 */
class KooMainActivity$7 implements Animation.AnimationListener {

	final KooMainActivity activity;
	

	KooMainActivity$7(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the view's layout space, so nearby views do not shift after the
		// animation.
		activity.LinearAnim
		.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}

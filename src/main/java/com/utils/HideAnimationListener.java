/*
 * When the overlay's slide-out animation ends, removes the overlay image from its container and
 * clears the three static overlay fields that UiHelper.showOverlay set.
 */
package com.utils;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener
{
	@Override
	public void onAnimationEnd(Animation animation) {
		UiHelper.overlayContainer.removeView(UiHelper.overlayImage);
		UiHelper.overlayImage = null;
		UiHelper.overlayContainer = null;
		UiHelper.overlayActivity = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

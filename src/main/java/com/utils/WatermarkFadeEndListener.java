/*
 * End listener for startFromCorner's animator set. It clears the global watermark animation flag
 * when the set finishes or is cancelled, so a later timer tick can start startAnimation.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.renlania.BaseClass.AppConfig;

class WatermarkFadeEndListener extends AnimatorListenerAdapter {
    final WatermarkController owner;
    
    WatermarkFadeEndListener(WatermarkController wc)
    {
    	owner = wc;
    }
    
    
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AppConfig.isWatermarkAnimating = false;
    }
}

/*
 * End listener for startAnimation's animator set. It clears the global watermark animation flag
 * when the set finishes or is cancelled, so the next timer tick is not skipped.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.renlania.BaseClass.AppConfig;

class WatermarkStartEndListener extends AnimatorListenerAdapter {
    final WatermarkController owner;
    
    WatermarkStartEndListener(WatermarkController wc)
    {
    	owner = wc;
    }
    
    
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AppConfig.isWatermarkAnimating = false;
    }
}

/*
 * Receives the timer's messages on its Looper thread. A message whose what is 1 starts a random
 * watermark move, and every message is also passed to Handler's default handling.
 */
package com.utils;

import android.os.Handler;
import android.os.Message;

class WatermarkHandler extends Handler {
    final WatermarkController owner;
    
    WatermarkHandler(WatermarkController wc)
    {
    	owner = wc;
    }


    @Override
    public void handleMessage(Message msg) {

        if(msg.what==1)  {
        	owner.startAnimation();
        }
        super.handleMessage(msg);
    }
}

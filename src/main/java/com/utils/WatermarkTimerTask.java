/*
 * Runs on the controller's Timer thread and only sends message 1 to the owner's handler. The
 * animation then runs on the handler's thread and never on the timer thread.
 */
package com.utils;

import android.os.Message;

import java.util.TimerTask;

class WatermarkTimerTask extends TimerTask {
    final WatermarkController owner;
    
    WatermarkTimerTask(WatermarkController wc)
    {
    	owner = wc;
    }
    
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        owner.handler.sendMessage(message);
    }
}

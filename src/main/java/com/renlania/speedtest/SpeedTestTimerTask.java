/*
 * Timeout for one SpeedTestSession: on its first run it stops the session's timer. If the session
 * is still running, it then completes the session with its current averageSpeed.
 */
package com.renlania.speedtest;

import java.util.TimerTask;

public class SpeedTestTimerTask extends TimerTask {

	final SpeedTestSession owner;
	
	public SpeedTestTimerTask(SpeedTestSession speedTestSession) {
		
		owner=speedTestSession;
	}
	

	@Override
	public void run() {
		
		System.out.println("TestSpeedTimerTask:"+owner.averageSpeed); 
		
		// Cancelling here turns the periodic schedule into a single firing.
		owner.cancelTimer(owner.timer);
		
		if(owner.running) owner.complete();
	}

}

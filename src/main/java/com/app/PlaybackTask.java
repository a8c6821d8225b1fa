/*
 * Runs once per second on the play timer's thread. It ends playback, jumps away from cut ranges,
 * or dispatches the current second's events, advances currentTime by one and preloads the next
 * shapes.
 */
package com.app;

import android.util.Log;

import java.util.TimerTask;

public class PlaybackTask extends TimerTask{
	final PlaybackController owner;
	public PlaybackTask(PlaybackController t){
		owner=t;
	}
	
		@Override
		public void run() {
			
			// Playback ends only after currentTime passes totalTime, so the second equal to
			// totalTime is still dispatched.
			if(owner.currentTime>owner.totalTime){
				/*
				 * 播放结束,停止定时器
				 */
				owner.cancelTimer(owner.playbackTimer);
				owner.playbackTimer=null;
				owner.stopTeacherVideo(false);
					
				owner.notifyClient("RtmptNotifyPlayBackOver", null);

				return;
			}
			//判断这个时间点的可播放性
			if(!owner.isPlayable(owner.currentTime)){
				owner.advanceAfterEnd();
				return;
			}

			owner.dispatchTimeEvents(owner.currentTime);
			owner.currentTime=owner.currentTime+1;

			owner.preloadShapes();
			
			if(owner.currentTime%10==0){	
				Log.d("AVTag", "playBackTimerFun "+owner.currentTime);
			}
		}
}

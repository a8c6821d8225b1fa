/*
 * Turns "action.videofullscreen" broadcasts into calls on the full-screen video activity, choosing
 * the action by the "sType" extra. The types cover exit, barrage text, like count, loading view,
 * video size and the audio/video icon. "SendGift" and unknown types change nothing.
 */
package com.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renlania.BaseClass.AppConfig;
import com.widget.res.DrawableIds;

public class VideoFullReceiver extends BroadcastReceiver {
	final KooLiveVerVideoFullSActivity activity;

	public VideoFullReceiver(KooLiveVerVideoFullSActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			String sType = bundle.getString("sType");
			if(sType.equals("exit")) {
				activity.onBackPressed();
			} else if(sType.equals("Barrage")) {
				String msg = bundle.getString("msg");
				int bt = bundle.getInt("btype");
				activity.addBarrageMsg(msg, bt);
			} else if(sType.equals("SendGift")) {
				// gifts are not shown in full screen
			} else if(sType.equals("zan_num")) {
				activity.zan_num.setText(bundle.getString("zan_num"));
			} else if("loadingVisableChange".equals(sType)) {
				boolean vis = bundle.getBoolean("visable");
				activity.setLoadingVisable(vis);
			} else if("changeVideoWH".equals(sType))
			{
				int w = bundle.getInt("w");
				int h = bundle.getInt("h");
				// A size of at most 4 by 3 makes the activity close rather than resize.
				activity.setVideWH(w, h);
			} else if("switchavok".equals(sType))
			{
				// On "switchavok", the icon follows AppConfig.avSwitchFlag: when it is set, the
				// audio icon is shown, and otherwise the video icon.
				if(AppConfig.avSwitchFlag)
					activity.swtichAVBtn.setImageResource(DrawableIds.audioicon);
				else
					activity.swtichAVBtn.setImageResource(DrawableIds.videoicon);
			}
		}
	}
	
}

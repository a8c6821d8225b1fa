/*
 * Service connection that logs into the class room through the bound service once it connects,
 * then shows the login animation overlay. The login arguments are read by position from one of two
 * packed parameter strings, chosen by AppConfig.verifyType, and one further slot of that string is
 * stored in AppConfig.loginExtra. On disconnect it clears the service reference held by the app
 * and logs the event.
 */
package com.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.widget.res.LayoutIds;
import com.renlania.BaseClass.AppConfig;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.utils.UiHelper;

class KooMainActivity$17 implements ServiceConnection {

	final KooMainActivity activity;
	

	KooMainActivity$17(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The extra-string path reads slots 0 to 3 of exStr and sends an empty user info string;
		// the other path reads slots 0, 2, 3 and 4 of p and sends userInfoStr.
		if (AppConfig.verifyType == "VERIFYTYPE_EXTR") {
			AppConfig.loginExtra = ToolsUtils
					.getExStrParam(activity.roomParams.exStr, 3);
			activity.app.getService().login(
					activity.roomParams.classId,
					ToolsUtils.getExStrParam(activity.roomParams.exStr, 1),
					ToolsUtils.getExStrParam(activity.roomParams.exStr, 2),
					"0",
					ToolsUtils.getExStrParam(activity.roomParams.exStr, 0), "",
					activity);

		} else {
			AppConfig.loginExtra = ToolsUtils.getExStrParam(activity.roomParams.p,
					4);
			activity.app.getService().login(
					activity.roomParams.classId,
					ToolsUtils.getExStrParam(activity.roomParams.p, 2),
					ToolsUtils.getExStrParam(activity.roomParams.p, 3),
					"0",
					ToolsUtils.getExStrParam(activity.roomParams.p, 0),
					activity.userInfoStr, activity);
		}
		// The overlay is placed over barrage_layout right after the login call is issued, not
		// after it completes.
		UiHelper.showOverlay(activity, activity.barrage_layout,
				LayoutIds.login_anim_layout_);
		
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.app.setService(null);
		LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag,
				"onServiceDisconnected...");
	}

}

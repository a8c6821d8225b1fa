/*
 * Static helpers that launch the classroom activities for a host app and look up a class's mode
 * over HTTP. Each start method checks connectivity first, showing a toast and returning 1 when
 * offline; otherwise it sends the RoomParams in a Bundle to its activity with
 * startActivityForResult and returns 0. getActivityClass uses getClassMode's response code to
 * choose between the live-version and the standard main activity.
 */
package com.widget.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renlania.BaseClass.ConfigManager;
import com.widget.res.StringIds;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.widget.KooLiveVerMainActivity;
import com.widget.KooMainActivity;
import com.widget.KooVodMainActivity;

/**
 * 提供给外部工程 开启教室的接口工具类
 * 
 */
public class RoomUtils {

	/**
	 * The request code for every launch here; the host receives the result in onActivityResult
	 * under this code.
	 */
	public static int CLASSSTATUSRESULT = 0x100;// 0x100 = 256;

	/**
	 * 登录状态
	 */
	public enum ClassStatus {
		/**
		 * 连接成功
		 */
		LoginSuccess,
		/**
		 * 连接失败
		 */
		LoginFailure,
		/**
		 * 用户主动退出
		 */
		UserExitClass,
		/**
		 * 异地登录
		 */
		KickedClass,
	}

	/**
	 * Class-mode lookup address ("?id=" + class id is appended). The config's classModeUrl
	 * replaces it once a room has loaded the config.
	 */
	public static String classModeUrl = "http://127.0.0.1:18080/GetRoomMode";

	/**
	 * 根据课堂编号获取课堂模式
	 */
	public static String getClassMode(String classId) {
		// A non-null config URL wins over the static default.
		String url = ConfigManager.getInstance().getClassModeUrl();
		String urlString = (url != null ? url : classModeUrl) + "?id=" + classId;
		ToolsUtils.logMessage("liveVer---: getClassMode  url " + urlString);
		// The request runs synchronously, so this method blocks its caller until a reply or a
		// failure.
		String content = ToolsUtils.httpGetWithRetry(urlString, 0);
		ToolsUtils.logMessage("liveVer---: getClassMode  result " + content);
		// Returns only the response code extracted from the body, not the body itself.
		return ToolsUtils.getResponseCode(content);
	}
	
	/**
	 * 启动课堂的Activity
	 * 
	 * @return 返回：0:成功，非0: 失败
	 */
	public static int startClass(Activity activity, RoomParams rp) {
		if (!ToolsUtils.isNetworkAvailable(activity)) {
			UiHelper.showToastRes(activity, StringIds.loginerr1, Toast.LENGTH_LONG);
			return 1;
		}
		
		// Same target as startForNormal; both open KooMainActivity.
		Intent intent = new Intent(activity, KooMainActivity.class);
		
		Bundle bd = new Bundle();
		bd.putSerializable(RoomParams.SERIAL_KEY, rp);
		intent.putExtras(bd);
		// The result comes back to this activity under CLASSSTATUSRESULT.
		activity.startActivityForResult(intent, CLASSSTATUSRESULT);
		
		return 0;
	}

	/**
	 * 启动点播
	 */
	public static int startPlayBackClass(Activity activity, RoomParams rp) {
		if (!ToolsUtils.isNetworkAvailable(activity)) {
			UiHelper.showToastRes(activity, StringIds.loginerr1, Toast.LENGTH_LONG);
			return 1;
		}

		// Playback uses its own activity, KooVodMainActivity.
		Intent intent = new Intent(activity, KooVodMainActivity.class);

		Bundle bd = new Bundle();
		bd.putSerializable(RoomParams.SERIAL_KEY, rp);
		intent.putExtras(bd);
		activity.startActivityForResult(intent, CLASSSTATUSRESULT);

		return 0;
	}
	
	/**
	 * 启动老教室的Activty
	 * 
	 * @return 返回：0:成功，非0: 失败
	 */
	public static int startForNormal(Activity activity, RoomParams rp) {
		if (!ToolsUtils.isNetworkAvailable(activity)) {
			UiHelper.showToastRes(activity, StringIds.loginerr1, Toast.LENGTH_LONG);
			return 1;
		}

		Intent intent = new Intent(activity, KooMainActivity.class);

		Bundle bd = new Bundle();
		bd.putSerializable(RoomParams.SERIAL_KEY, rp);
		intent.putExtras(bd);
		activity.startActivityForResult(intent, CLASSSTATUSRESULT);

		return 0;
	}

	/**
	 * 启动直播版本的Activity
	 * 
	 * @return 返回：0:成功，非0: 失败
	 */
	public static int startForLiveVer(Activity activity, RoomParams rp) {
		if (!ToolsUtils.isNetworkAvailable(activity)) {
			UiHelper.showToastRes(activity, StringIds.loginerr1, Toast.LENGTH_LONG);
			return 1;
		}

		Intent intent = new Intent(activity, KooLiveVerMainActivity.class);

		Bundle bd = new Bundle();
		bd.putSerializable(RoomParams.SERIAL_KEY, rp);
		intent.putExtras(bd);
		activity.startActivityForResult(intent, CLASSSTATUSRESULT);

		return 0;
	}

	/**
	 * 获取kooMain的class
	 */
	public static Class getActivityClass(String classId) {
		// Example: a mode of "1" selects KooLiveVerMainActivity; any other value, null included,
		// selects KooMainActivity.
		String classModle = getClassMode(classId);
		if ("1".equals(classModle))
			return KooLiveVerMainActivity.class;
		else
			return KooMainActivity.class;
	}

}

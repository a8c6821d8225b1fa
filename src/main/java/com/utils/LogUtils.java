/*
 * Sends log calls to Android Log by level: verbose, debug, info and print go out as debug, warn as
 * warn and error as error.
 */
package com.utils;

import android.util.Log;

import com.renlania.BaseClass.CUserList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {
	public static enum LogType {
		verbose, debug, info, notice, warn, error, FATAL, print
	}
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	public static String rtmpTag = "RtmptTag";
	public static String avTag = "AVTag";
	public static String mainTag = "MainTag";

	public static void log(LogType type, final String tag, final String msg) {
		switch (type) {
		case verbose:
		case debug:
		case info:
		case print:
			Log.d(tag, msg);
			break;

		case warn:
			Log.w(tag, msg);
			break;

		case error:
			Log.e(tag, msg);
			break;
		// notice and FATAL land here and are not written to Log.
		default:
			break;
		}
		if(type == LogType.verbose
				|| type == LogType.debug
				|| CUserList.getInstance().getSelfUser() == null)
			return;
	}

}

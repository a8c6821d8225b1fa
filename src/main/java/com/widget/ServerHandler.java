/*
 * Runs activity methods by name from messages. A message with what 65552 names a method and
 * carries a serialized parameter, and any lookup or call failure is only logged.
 */
package com.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.utils.LogUtils;
import com.utils.LogUtils.LogType;

import java.io.Serializable;
import java.lang.reflect.Method;

class ServerHandler extends Handler  {
	final KooLiveVerMainActivity activity;
	ServerHandler(KooLiveVerMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// invoke the activity method named in the message with its serialized parameter
		if (msg.what == 65552) {
			Bundle bundle = msg.getData();
			String methodName = bundle.getString("method");
			try {
				// Only a public method taking one Object[] matches, so the parameter must be an
				// Object[] or null for invoke to succeed.
				Method method = activity.getClass().getMethod(methodName, new Class[] {Object[].class });
				Serializable obj = bundle.getSerializable("param");
				method.invoke(activity, obj);
			} catch (Exception e) {
				LogUtils.log(LogType.error, LogUtils.rtmpTag, "MyReceiver[onReceive] : " + methodName + " : " + e.getMessage());
			}
		}
	}
	
}

package com.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.utils.LogUtils;
import com.utils.LogUtils$LogType;

import java.lang.reflect.Method;

public class KooMainActivity$MyReceiver extends BroadcastReceiver {

	final KooMainActivity activity;
	
	public KooMainActivity$MyReceiver(KooMainActivity activity ) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String MethodName = bundle.getString("method");
		try {
			Method m = activity.getClass().getMethod(MethodName,
					Object[].class);
			Object param = bundle.get("param");
			m.invoke(activity, param);
		} catch (Exception e) {
			LogUtils.log(
					LogUtils$LogType.error,
					LogUtils.rtmpTag,
					"MyReceiver[onReceive] : "
							+ MethodName + " : "
							+ e.getMessage());
		}
	}
}

package com.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.utils.LogUtils;
import com.utils.LogUtils$LogType;

import java.io.Serializable;
import java.lang.reflect.Method;

class KooMainActivity$ServerHandler extends Handler
{
	final KooMainActivity activity;
	

	KooMainActivity$ServerHandler(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 65552){
			Bundle bundle = msg.getData();
			String MethodName = bundle.getString("method");
			try{
				Method m = activity.getClass().getMethod(MethodName, Object[].class);
				Serializable serializable = bundle.getSerializable("param");
				m.invoke(activity, serializable);
			}catch(Exception e){
				LogUtils.log(
						LogUtils$LogType.error,
						LogUtils.rtmpTag,
						"MyReceiver[onReceive] : "
								+ MethodName + " : "
								+ e.getMessage());
			}
		}
	}
}

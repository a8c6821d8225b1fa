/*
 * Bound Android Service that exposes playback controls over a PlayBackRtmptclient held in client.
 * Callers reach the instance through the LocalBinder returned by onBind, which also rebuilds
 * PlayBackInvokeMap's table of incoming message names and ServerInvoke handler names. Events and
 * text messages go back as broadcasts with the action com.koo.appservercallback_vod rather than
 * through a Handler. onDestroy logs out, which releases the client before the Service goes away.
 */
package com.renlania.rtmptclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.BaseClass.LocalUser;
import com.utils.LogUtils;

import java.util.HashMap;

public class PlayBackRtmptServer extends Service
{
	private String classid = "1000";
	private String dbid = "1234565";
	private String name = "android";
	private String type = "0";
	private String classKey;
	private String userInfoStr;
	private Context context;
	
	// 绑定接口
	private final IBinder binder = new LocalBinder();
	/**
	 * Reset to null by ClientInvokeLogOut; ClientInvokeGetShapesRQFun checks for null, but the
	 * other controls call it directly.
	 */
	PlayBackRtmptclient client = null;

	// 实现Service绑定接口
	public class LocalBinder extends Binder
	{
		public PlayBackRtmptServer getService()
		{
			return PlayBackRtmptServer.this;
		}
	}

	// 增加发送消息到Activty的函数
	private void sendMsgtoActivty(String msg)
	{
		Intent intent = new Intent("com.koo.appservercallback_vod");
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	// 接收从Activty传来的消息
	public void receiverMsgtoActivity(String msg)
	{
		// Prefixes the text with a newline and the label receiverMsgtoActivity: and broadcasts it
		// under the key msg.
		sendMsgtoActivty("\n receiverMsgtoActivity:" + msg);
	}

	public void sendMsgtoServer(String msg)
	{
		// Passes the text to receiverMsgtoActivity, so it ends up in the same broadcast.
		receiverMsgtoActivity(msg);
	}

	// 启动之后会调用OnBind函数返回IBind对象
	@Override
	public IBinder onBind(Intent arg0)
	{
		LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag,
				"\u521d\u59cb\u5316\u7cfb\u7edf\u53c2\u6570");
		// 初始化信令映射表

		PlayBackInvokeMap.invokeMap = new HashMap();
		PlayBackInvokeMap.invokeMap.put("initRecord", "ServerInvokeInitRecord");
		PlayBackInvokeMap.invokeMap.put("sendRoomInfo", "ServerInvokeSendRoomInfo");
		PlayBackInvokeMap.invokeMap.put("docsAll", "ServerInvokeDocsAll");
		PlayBackInvokeMap.invokeMap.put("shapesAll", "ServerInvokeShapesAll");
		PlayBackInvokeMap.invokeMap.put("addFileAttachList", "ServerInvokeAddFileAttachList");
		PlayBackInvokeMap.invokeMap.put("playBackData", "ServerInvokePlayBackData");
		PlayBackInvokeMap.invokeMap.put("playError", "ServerInvokePlayError");
		PlayBackInvokeMap.invokeMap.put("shapeIndex", "ServerInvokeShapeIndex");
		PlayBackInvokeMap.invokeMap.put("shapesRs", "ServerInvokeShapesRs");
		PlayBackInvokeMap.invokeMap.put("kickoutNotify", "ServerInvokeKickoutNotify");
		PlayBackInvokeMap.invokeMap.put("playBackInfo", "ServerInvokePlayBackInfo");
		PlayBackInvokeMap.invokeMap.put("playbackCutData", "ServerInvokePlaybackCutData");
		return binder;

	}

	// 服务创建的时候会调用
	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	// 服务销毁会调用
	@Override
	public void onDestroy()
	{
		// 释放服务
		ClientInvokeLogOut();
		// Runs after the logout above, so the client's resources are released before the Service
		// is torn down.
		super.onDestroy();
	}

	public class MyThread extends Thread
	{
		@Override
		public void run()
		{
			Looper.prepare();
		}
	}

	// 第一种启动服务方式，第一次服务启动接口
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// Changes the start Intent itself, adding the extra i as 100 and replacing its action,
		// then broadcasts that same Intent.
		intent.putExtra("i", 100); // 发送的值
		intent.setAction("android.intent.action.test");
		sendBroadcast(intent); // 发送广播
	}

	/**
	 * 线程登陆服务器
	 * 
	 */
	public void login(String classid, String dbid, String name,
			String type, String classKey, String userInfoStr,
			Context context)
	{
		this.classid = classid;
		this.dbid = dbid;
		this.name = name;
		this.type = type;
		this.context = context;
		this.classKey = classKey;
		this.userInfoStr = userInfoStr;
		new MyThread().start();
	}

	public void ClientInvokeGetShapesRQFun(String pageId)
	{
		if (client != null)
		{
			client.ClientInvokeGetShapesRQFun(pageId);
		}
	}

	public void ClientInvokeLogOut()
	{
		if (client != null)
		{
			client.ReleaseAllSource();
		}
		client = null;
	}

	public LocalUser GetLocalUser()
	{
		return client.GetLocalUser();
	}

	public void NotifyActivity(Object[] arrayOfObject, String MethodName)
	{
		Intent intent = new Intent("com.koo.appservercallback_vod");
		intent.putExtra("method", MethodName);
		// The Object[] goes in as a Serializable extra; receivers read the method name and the
		// arguments from the Intent under the keys method and param.
		intent.putExtra("param", arrayOfObject);
		sendBroadcast(intent);
	}

	// 重新开始播放
	public void goOnBackPlay(int mValue)
	{
		client.goOnBackPlay(mValue);
	}

	// 暂停播放
	public void pauseBackPlay()
	{
		client.pauseBackPlay();
	}

	// 开始回放白板
	public void beginBackPlayWB()
	{
		client.beginBackPlayWB();
	}

	public void SeekPlay(int pos)
	{
		client.PreSeekPlay(pos);
	}

	public void stopSeekTime()
	{
		client.stopSeekTime();
	}
}

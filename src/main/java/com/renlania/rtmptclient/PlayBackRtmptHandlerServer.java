/*
 * Drives playback of a recorded class, from files on external storage when a room folder for
 * classid exists, otherwise from the server. login stores the session parameters and starts a
 * MyThread, which picks the IVodClient and publishes it into the volatile client field under the
 * same lock as ClientInvokeLogOut, then logs in. The static block fills PlayBackInvokeMap with
 * incoming message names and their ServerInvoke handler names. The playback controls forward to
 * client, and NotifyActivity posts events to the Handler given by setHandler.
 */
package com.renlania.rtmptclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.PlaybackController;
import com.app.PlaybackDataParser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.BaseClass.LocalUser;
import com.utils.LogUtils;

import java.util.HashMap;

public class PlayBackRtmptHandlerServer
{
	String classid = "1000";
	String dbid = "1234565";
	String name = "android";
	String type = "0";
	String classKey;
	String userInfoStr;
	Context context;
	
	/**
	 * Written by the login thread and read from caller threads; volatile so a newly published
	 * client is seen without locking.
	 */
	volatile IVodClient client = null;
	/** The thread of the last login, cleared by ClientInvokeLogOut. */
	MyThread loginThread;
	//区分是冲服务器加载数据还是从本地加载数据
	boolean isLoadLocalData=true;
	
	private Handler handler = null;
	

  	static
	{
		PlayBackInvokeMap.invokeMap = new HashMap();

		
		PlayBackInvokeMap.invokeMap.put("initRecord", "ServerInvokeInitRecord");

		PlayBackInvokeMap.invokeMap.put("sendRoomInfo", "ServerInvokeSendRoomInfo");
		PlayBackInvokeMap.invokeMap.put("docsAll", "ServerInvokeDocsAll");
		PlayBackInvokeMap.invokeMap.put("shapesAll",
				"ServerInvokeShapesAll");
		PlayBackInvokeMap.invokeMap.put("addFileAttachList",
				"ServerInvokeAddFileAttachList");
		PlayBackInvokeMap.invokeMap.put("playBackData",
				"ServerInvokePlayBackData");
		PlayBackInvokeMap.invokeMap.put("playError",
				"ServerInvokePlayError");
		PlayBackInvokeMap.invokeMap.put("shapeIndex",
				"ServerInvokeShapeIndex");
		PlayBackInvokeMap.invokeMap.put("shapesRs",
				"ServerInvokeShapesRs");
		PlayBackInvokeMap.invokeMap.put("kickoutNotify", "ServerInvokeKickoutNotify");
		
		PlayBackInvokeMap.invokeMap.put("playBackInfo", "ServerInvokePlayBackInfo");
		
		PlayBackInvokeMap.invokeMap.put("playbackCutData", "ServerInvokePlaybackCutData");
	}
	
	
	
 
	public class MyThread extends Thread
	{
		@Override
		public void run()
		{
			Looper.prepare();
			//初始化数据加载方式
			isLoadLocalData=PlaybackDataParser.fileExists(Environment.getExternalStorageDirectory()+"//room/"+classid);
			IVodClient client = getVodClient();
			client.initDate(classid, dbid, name, type, classKey,
					userInfoStr, PlayBackRtmptHandlerServer.this, context);
			synchronized (PlayBackRtmptHandlerServer.this)
			{
				// Logged out since this thread was started: the client is neither kept nor logged in.
				if (loginThread != this)
				{
					return;
				}
				PlayBackRtmptHandlerServer.this.client = client;
			}
			
			LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag,
					"\u5f00\u59cb\u767b\u9646...");
			// Unlike the live thread, no Looper.loop follows, so run ends once Login returns.
			client.Login();
		}
	}
	final IVodClient getVodClient(){
		IVodClient mClient;
		// Sets the static PlayBackInvokeMap.loadMode as a side effect, 2 for local data and 1 for
		// server data, before building the matching client.
		if(isLoadLocalData){
			//表示本地录制数据加载方式
			PlayBackInvokeMap.loadMode=2;
			mClient=new PlaybackController();
		}else{
			PlayBackInvokeMap.loadMode=1;
			mClient=new PlayBackRtmptclient();
		}
		
		return 	mClient;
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
		loginThread = new MyThread();
		loginThread.start();
	}

	public void ClientInvokeGetShapesRQFun(String pageId)
	{
		if (client != null)
		{
			client.ClientInvokeGetShapesRQFun(pageId);
		}
	}

	public synchronized void ClientInvokeLogOut()
	{
		// Nulling loginThread first makes any login thread that has not yet published its client
		// return without logging in.
		loginThread = null;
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
		Message message = handler.obtainMessage();
		message.what = 65552;
		Bundle data = new Bundle();
		data.putString("method", MethodName);
		data.putSerializable("param", arrayOfObject);
		message.setData(data);
		handler.sendMessage(message);
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	public Handler getHandler(){
		return this.handler;
	}

	// 重新开始播放
	public void goOnBackPlay(int mValue)
	{
		// There is no null check here or in the other playback controls, so call them only after
		// the login thread has set client.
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

	public void onDestory()
	{
		ClientInvokeLogOut();
	}

	public void onCreate()
	{

	}

	
	public void SeekPlay(int  playTime){
		client.PreSeekPlay( playTime);
	}
	public void stopSeekTime(){
		client.stopSeekTime();
	}
	
	/**
	 * 切换线路
	 */
	public void switchLine(){
		// Switching lines applies only to server playback; with local data it does nothing.
		if(!isLoadLocalData)
		client.switchLine();
	}
}

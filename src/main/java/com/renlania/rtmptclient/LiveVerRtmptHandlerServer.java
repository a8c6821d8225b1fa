/*
 * Drives a live-class session: login stores the session parameters and starts a MyThread, which
 * builds a LiveVerRtmptClient on its own Looper, publishes it into the volatile client field and
 * logs in. The static block fills LiveInvokeMap's two tables, one for the main connection and one
 * for chat, each mapping incoming message names to ServerInvoke handler names. Server events go
 * back through NotifyActivity to the Handler given by setHandler, so setHandler must come before
 * any event arrives. ClientInvokeLogOut holds the same lock as the thread's publish step and
 * clears loginThread, so a thread still starting drops its client.
 */
package com.renlania.rtmptclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LiveInvokeMap;
import com.renlania.BaseClass.LocalUser;
import com.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveVerRtmptHandlerServer
{
	String classid = "1000";
	String dbid = "1234565";
	String name = "android";
	String type = "0";
	Context context;	
	String classKey;
	String userInfoStr;
	/**
	 * Written by the login thread and read from caller threads; volatile so a newly published
	 * client is seen without locking.
	 */
	volatile LiveVerRtmptClient client = null;
	/** The thread of the last login, cleared by ClientInvokeLogOut. */
	MyThread loginThread;
	ChatRtmptClient chatClient=null;
	private Handler handler = null;
  	static
	{
		// Assigns fresh tables once, when the class is first loaded, so any entries put in
		// LiveInvokeMap before that are replaced.
		LiveInvokeMap.invokeMap = new HashMap<String, String>();

		LiveInvokeMap.invokeMap.put("ClassStatusBC",
				"ServerInvokeClassStatusBC");
		LiveInvokeMap.invokeMap.put("LoginRs",
				"ServerInvokeLoginRs");
		LiveInvokeMap.invokeMap.put("PublishStreamBC",
				"ServerInvokePublishStreamBC");
		LiveInvokeMap.invokeMap
				.put("UserNumBc", "ServerInvokeUserNumBC");

		LiveInvokeMap.invokeMap.put("getUserBaseInfoRq",
				"ServerInvokeGetUserBaseInfoRq");
		LiveInvokeMap.invokeMap.put(
				"getUserConnectInfoRq",
				"ServerInvokeGetUserConnectInfoRq");
		LiveInvokeMap.invokeMap
				.put("getMGTestSpeedInfoRq",
						"ServerInvokeGetMGTestSpeedInfoRq");
		LiveInvokeMap.invokeMap.put("RepeatLogin",
				"ServerInvokeRepeatLogin");
		LiveInvokeMap.invokeMap.put("MasterChatBCEx",
				"ServerInvokeMasterchatBCEx");
		LiveInvokeMap.invokeMap.put("ChatEnableBC",
				"ServerInvokeChatEnableBC");
		
		LiveInvokeMap.chatInvokeMap = new HashMap<String, String>();
		LiveInvokeMap.chatInvokeMap.put("ChatBCEx", "ServerInvokeChatBCEx");
		LiveInvokeMap.chatInvokeMap.put("ChatLoginRs", "ServerInvokeChatLoginRs");
		LiveInvokeMap.chatInvokeMap.put("ChatRepeatLogin", "ServerInvokeChatRepeatLogin");
	}

	public class MyThread extends Thread
	{
		@Override
		public void run()
		{
			// The Looper is prepared before the client is built; Looper.loop at the end then
			// blocks and keeps this thread serving messages until its Looper quits.
			Looper.prepare();

			LiveVerRtmptClient client = new LiveVerRtmptClient();
			client.initDate(classid, dbid, name,
					type, classKey,
					userInfoStr,
					LiveVerRtmptHandlerServer.this, context);
			// Locks the outer object, the same monitor ClientInvokeLogOut holds, so a logout
			// cannot fall between the check and the assignment.
			synchronized (LiveVerRtmptHandlerServer.this)
			{
				// Logged out since this thread was started: the client is neither kept nor logged in.
				if (loginThread != this)
				{
					return;
				}
				LiveVerRtmptHandlerServer.this.client = client;
			}
			LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag,
					"\u5f00\u59cb\u767b\u9646...");
			client.Login();
			// The stream now playing, if any, is asked for here; its answer comes to this Looper.
			client.getStream();
			Looper.loop();
		}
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
		// Each call starts a new thread, and loginThread names only the newest, so an older thread
		// still starting fails its check and drops its client.
		loginThread = new MyThread();
		loginThread.start();
	}

	public void ClientInvokeClassQuite()
	{
	}
	public void ClientInvokeHandUpOrDownRequest(String status){
		
	}
	public void ClientInvokeNotifySpeakStatusRq(String userid, int speakstatus){
		
	}
	public void ClientInvokeStudentForOpenMediaPermitRs(String userid, String status){
		
	}
	public void ClientInvokeVoteDecide(String voteType, String userSelect){
		
	}
	public void ClientInvokeSendGiftFun(String giftId, String giftCount, String giftType){
		
	}
	public void ClientInvokeSendPraiseFun(){
		
	}
	public void ClientNotifyOpenMeida(Object[] paramArrayOfObject){
		
	}
	public void ClientInvokeGrabLuckyMoneyRQ(String moneyid){
		
	}
	public void ClientInvokeSendMsg(String chatmsg, int private_public){
		
	}
	public void ClientInvokeGetShapesRQFun(String pageId)
	{
	}

	/**
	 * Nulling loginThread first makes any login thread that has not yet published its client
	 * return without logging in.
	 */
	public synchronized void ClientInvokeLogOut()
	{
		loginThread = null;
		if (client != null)
		{
			client.ReleaseAllSource();
		}
		if (chatClient != null)
		{
			chatClient.ReleaseAllSource();
		}
		client = null;
		chatClient = null;
	}

	public void ClientInvokeSend(String chatmsg, int private_public)
	{
		// chatClient is assigned only by runChatModule, after the main login.
		if (client != null && chatClient != null)
		{
			LocalUser localUser = client.localUser;
			chatClient.ClientInvokeSend(chatmsg,   localUser);
		}
	}

	public LocalUser GetLocalUser()
	{
		if (client != null)
			return client.GetLocalUser();
		else
			return null;

	}

	public LocalUser GetUserByUid(String Uid, String WebId)
	{
		if (client == null)
			return null;

		// Uid wins when both are given; an empty Uid falls back to WebId, and both empty gives
		// null. Uid must be non-null, since isEmpty is called on it.
		if (!Uid.isEmpty())
		{
			return client.GetUserByUid(Uid);
		} else if (!WebId.isEmpty())
		{
			return client.GetUserByWebId(WebId);
		}
		return null;
	}

	public void NotifyActivity(Object[] arrayOfObject, String MethodName)
	{
		// setHandler must have been called first. The receiver gets what set to the fixed code
		// 65552, with the method name and argument array in the Bundle under the keys method and
		// param.
		Message message = handler.obtainMessage();
		message.what = 65552;
		Bundle data = new Bundle();
		data.putString("method", MethodName);
		data.putSerializable("param", arrayOfObject);
		message.setData(data);
		handler.sendMessage(message);
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public Handler getHandler()
	{
		return this.handler;
	}

	public void onDestory()
	{
		ClientInvokeLogOut();
	}

	public void onCreate()
	{

	}

	public void switchLine()
	{
		// The teacher's stream plays as the desktop share; it is opened again on the line now
		// selected.
		if (client != null && AppConfig.desktopShareStatus != 0)
		{
			client.playStream(false);
		}
	}

	
	
	public String getChatConnecInfo()
	{
		return "";
	}
	
	/**
	 * 启动Chat模块
	 * @param context
	 * @param webkeyStr
	 * @param connectInfo
	 */
	public void runChatModule(Context context, String webkeyStr, Map<String, String> connectInfo){
		// A login after a reconnect replaces the chat connection of the one before.
		if (chatClient != null)
			chatClient.ReleaseAllSource();
		// Unlike the main client, the chat client is created and its login is called on the
		// caller's thread rather than on a MyThread.
		chatClient = new ChatRtmptClient();
		chatClient.init(connectInfo, webkeyStr, context, this);
		chatClient.login();
	}
}

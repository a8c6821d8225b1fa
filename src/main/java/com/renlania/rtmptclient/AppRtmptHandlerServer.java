/*
 * Holds one RtmptClient per login, forwards the app's requests to it, and passes client events on
 * to a Handler. When the class loads, it fills the shared AppConfig.serverMethodMap with server
 * message names and the method names that handle them. login stores the session values and starts
 * a MyThread, which builds the client, publishes it in the volatile client field and logs in.
 * ClientInvokeLogOut, which onDestory also calls, releases the client and clears it under the same
 * lock as that publish step. Every method that forwards to the client, except switchLine, checks
 * client first, so it does nothing or returns null when no client is published.
 */
package com.renlania.rtmptclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LocalUser;
import com.utils.LogUtils;

import java.util.HashMap;

//用来调用RtmptClient里的方法
public class AppRtmptHandlerServer {

	/**
	 * NotifyActivity uses this without a null check, so setHandler must run before the first
	 * event, or obtainMessage throws NullPointerException.
	 */
	private Handler handler;
	android.content.Context context;
	String classKey;
	String userInfoStr;

	//服务器消息名与处理方法名的对应表
	static {
		// Runs once at class load and replaces any map already in AppConfig.serverMethodMap, so
		// entries put there before this class loads are lost.
		AppConfig.serverMethodMap = new HashMap<String, String>();
		AppConfig.serverMethodMap.put("GetFlexVerRs", "ServerInvokeGetFlexVersion");
		AppConfig.serverMethodMap.put("UserNum", "ServerInvokeUserNum");
		AppConfig.serverMethodMap.put("UserRs", "ServerInvokeGetUserRs");
		AppConfig.serverMethodMap.put("EnableEnter", "ServerInvokeGetClassStatus");
		AppConfig.serverMethodMap.put("UserInNotify", "ServerInvokeUserIn");
		AppConfig.serverMethodMap.put("EnableChat", "ServerInvokeEnableChat");
		AppConfig.serverMethodMap.put("DocsAllRs", "ServerInvokeGetDocs");
		AppConfig.serverMethodMap.put("ShowPageBC", "ServerInvokeShowPage");
		AppConfig.serverMethodMap.put("ChatMsgBC", "ServerInvokeGetChatMsg");
		AppConfig.serverMethodMap.put("ChatBC", "ServerInvokeGetChat");
		AppConfig.serverMethodMap.put("ShapesAllRs", "ServerInvokeGetAllShapes");
		AppConfig.serverMethodMap.put("KickUserRs", "ServerInvokeKickUserRs");
		AppConfig.serverMethodMap.put("UserOutNotify", "ServerInvokeUserOut");
		AppConfig.serverMethodMap.put("LoginBlock", "ServerInvokeLoginblock");
		AppConfig.serverMethodMap.put("PraiseBC", "ServerInvokePraiseBc");
		AppConfig.serverMethodMap.put("GetChatMsgACK", "ServerInvokeGetHistoryChatMsgACK");
		AppConfig.serverMethodMap.put("PlayMusic", "ServerInvokePlayMusic");
		AppConfig.serverMethodMap.put("ShapesChangeBC", "ServerInvokeShapesChange");

		AppConfig.serverMethodMap.put("NotifyOpenCameraRs", "ServerInvokeNotifyVideoStatus");
		AppConfig.serverMethodMap.put("NotifySpeakStatusRs", "ServerInvokeNotifySpeakStatus");
		AppConfig.serverMethodMap.put("SwitchMGBroadcast", "ServerInvokeSwitchMGBroadcast");

		AppConfig.serverMethodMap.put("UpdateDoc", "ServerInvokeUpdateDoc");
		// This value has a different prefix from the others, so a search for the ServerInvoke
		// prefix will not find its handler.
		AppConfig.serverMethodMap.put("LaserPenInfoBC", "ClientFunc_OnLaserPenInfo");
		AppConfig.serverMethodMap.put("SendGiftRs", "ServerInvokeSendGiftRs");

		AppConfig.serverMethodMap.put("ClearShapesBC", "ServerInvokeClearShapesBC");
		AppConfig.serverMethodMap.put("GetShapesRS", "ServerInvokeGetShapesRS");
		AppConfig.serverMethodMap.put("ShapesPageAll", "ServerInvokeShapesPageAll");

		AppConfig.serverMethodMap.put("AddFileAttachList", "ServerInvokeAddFileAttachList");
		AppConfig.serverMethodMap.put("AddFileAttachRs", "ServerInvokeAddFileAttachRs");
		AppConfig.serverMethodMap.put("StartVoting", "ServerInvokeStartVoting");
		AppConfig.serverMethodMap.put("StopVoting", "ServerInvokeStopVoting");
		AppConfig.serverMethodMap.put("voteDecide", "ServerInvokeVoteDecide");
		AppConfig.serverMethodMap.put("delFileAttachRs", "ServerInvokedelFileAttachRs");
		AppConfig.serverMethodMap.put("DeleteTextBookBC", "ServerInvokeDeleteTextBookBC");
		AppConfig.serverMethodMap.put("HandUpBC", "ServerInvokeHandUpBC");
		AppConfig.serverMethodMap.put("ClassMediaTypeBC", "ServerInvokeClassMediaTypeBC");
		
		AppConfig.serverMethodMap.put("ClassPauseStatusBC", "ServerInvokeClassPauseStatusBC");
		
		AppConfig.serverMethodMap.put("StartClassBC", "ServerInvokeStartClassBC"); //开始上课
		AppConfig.serverMethodMap.put("EndClassBC", "ServerInvokeEndClassBC");  //下课
		AppConfig.serverMethodMap.put("EnableDocPagedBC", "ServerInvokeEnableDocPagedBC");
		AppConfig.serverMethodMap.put("OpenStudentMediaForPermitBC", "ServerInvokeOpenStudentMediaForPermitBC"); //被允许开启音视频消息
		AppConfig.serverMethodMap.put("OpenDesktopShareBC","ServerInvokeOpenDesktopShareBC");  //开启共享桌面
		AppConfig.serverMethodMap.put("CloseDesktopShareBC","ServerInvokeCloseDesktopShareBC"); //关闭共享桌面
		AppConfig.serverMethodMap.put("GetRoomInfoRs","ServerInvokeGetRoomInfoRs");  //获取房间信息
		AppConfig.serverMethodMap.put("DisableSendMsgRS","ServerInvokeDisableSendMsgRS"); //禁言
		AppConfig.serverMethodMap.put("AdminKickOut","ServerInvokeAdminKickOut");  //从房间踢出
		AppConfig.serverMethodMap.put("GetUserBaseInfoRs","ServerInvokeGetUserBaseInfoRs");  //获取用户基本信息
		AppConfig.serverMethodMap.put("GetUserConnectInfoRs","ServerInvokeGetUserConnectInfoRs");  //获取用户连接信息
		AppConfig.serverMethodMap.put("GetMGTestSpeedInfoRs","ServerInvokeGetMGTestSpeedInfoRs");  //获取媒体测速地址
		AppConfig.serverMethodMap.put("BarrageControlBC", "ServerInvokeBarrageControlBC");
		AppConfig.serverMethodMap.put("SetPraiseRs" , "ServerInvokeSetPraiseRs");
		AppConfig.serverMethodMap.put("OpenMediaDocBC", "ServerInvokeOpenMediaDocBC");
		AppConfig.serverMethodMap.put("PublishNoticeBC", "ServerInvokePublishNoticeBC");
		AppConfig.serverMethodMap.put("UserNumBC", "ServerInvokeUserNumBC");
		
		AppConfig.serverMethodMap.put("WBAddPageBC", "ServerInvokeWBAddPageBC");
		
		
		AppConfig.serverMethodMap.put("LuckyMoneyBC","ServerInvokeLuckyMoneyBC"); //接收发送红包消息
		AppConfig.serverMethodMap.put("GrabLuckyMoneyRS","ServerInvokeGrabLuckyMoneyRS");  //抢红包结果消息
		AppConfig.serverMethodMap.put("GrabLuckyMoneyBC","ServerInvokeGrabLuckyMoneyBC");  //其他用户抢红包广播消息
	}

	public AppRtmptHandlerServer() {
		
	}
	
    public void onCreate()
	{
		
	}
	
	/**
	 * Ends the session the same way an explicit logout does, so a login thread that has not yet
	 * published its client will discard it.
	 */
	public void onDestory() {
		
		ClientInvokeLogOut();
	}
	
	//消息回调函数
	public void NotifyActivity(Object[] params, String actionName)
	{
		
		// The receiver must test what against 0x10010, then read the action name under "method"
		// and the argument array under "param" with getSerializable; an Object[] can be stored
		// because Java arrays are Serializable.
		Message message=handler.obtainMessage();
		message.what=0x10010;
		Bundle data=new Bundle();
		data.putString("method", actionName);
		data.putSerializable("param", params);
		message.setData(data);		
		// sendMessage only queues the message, so the Handler runs it later on its own Looper
		// thread, not inside this call.
		handler.sendMessage(message);
	}
	

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * login overwrites all four before it starts the thread that reads them, so in the code here
	 * initDate gets the caller's values, not these defaults.
	 */
	String classid = "1000";
	String dbid = "1234565";
	String name = "android";
	String type = "0";

	/**
	 * The fields are written before loginThread.start(), and Thread.start makes those writes
	 * visible to the new thread. Each call replaces loginThread, so only the thread from the
	 * latest call may publish its client.
	 */
	public void login(String _classid, String _dbid, String _name, String _type,String classKey,String _userInfoStr,
			Context context) {
		this.classid = _classid;
		this.dbid = _dbid;
		this.name = _name;
		this.type = _type;
		this.context = context;
		this.classKey = classKey;
		this.userInfoStr=_userInfoStr;
		loginThread = new MyThread();
		loginThread.start();

	}
	
	/**
	 * Needs a published client: before the login thread publishes one, or after logout, client is
	 * null and this throws NullPointerException.
	 */
	public void switchLine(){
		
		client.switchLine();
	}

	/**
	 * volatile, so wrappers on other threads see the client the login thread publishes, and its
	 * clearing by logout, without taking the lock.
	 */
	volatile RtmptClient client = null;
	/** The thread of the last login, cleared by ClientInvokeLogOut. */
	MyThread loginThread;
     
	public void ClientInvokeClassQuite() {
		if (client != null) {
			client.ClientInvokeClassQuite();
		}
	}
	
	public void ClientInvokeHandUpOrDownRequest(String isHandUp) {
		if (client != null) {
			client.ClientInvokeHandUpOrDownRequest(isHandUp);
		}
	}

	public void ClientInvokeSend(String data, int protocolID) {
		if (client != null) {
			client.ClientInvokeSend(data,protocolID);
		}
	}

	/**
	 * Returns null when no client is published, so callers must handle null.
	 */
	public LocalUser GetLocalUser() {
		if (client != null) {
			return client.GetLocalUser();
		}
		return null;
	}

	
	/**
	 * Shares its lock with the publish block in MyThread.run. Clearing loginThread here makes a
	 * thread that has not yet published see loginThread != this and drop its client. A client that
	 * is already published is released here.
	 */
	public synchronized void ClientInvokeLogOut() {
		loginThread = null;
		if (client != null) {
			client.ReleaseAllSource();
		}
		client = null;
	}
	
	public void ClientInvokeGetShapesRQFun(String pageId) {
		if(client != null) {
			client.ClientInvokeGetShapesRQFun(pageId);
		}
	}
	

	public void ClientNotifyOpenMeida(Object[] params) {
		if (client != null) {
			client.ClientNotifyOpenMeida(params);
		}
	}

	/**
	 * Does the client setup and the blocking Login call off the caller's thread; login starts one
	 * instance per call.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {

			// Gives this worker thread a Looper, which Android requires before a Handler can be
			// created on a thread. Looper.prepare throws if called twice on one thread, so every
			// login uses a new thread.
			Looper.prepare();

			// Assigned before Login, so wrappers can reach the client while login is
			// still in progress.
			RtmptClient client = new RtmptClient();
			// Runs before the lock is taken, so slow setup does not hold up ClientInvokeLogOut.
			client.initDate(classid, dbid, name, type, classKey,userInfoStr,
					AppRtmptHandlerServer.this,context);
			// loginThread also differs from this when a later login call has started a newer
			// thread. In that case this thread leaves the newer one to publish.
			synchronized (AppRtmptHandlerServer.this) {
				// Logged out since this thread was started: the client is neither kept nor logged in.
				if (loginThread != this) {
					return;
				}
				AppRtmptHandlerServer.this.client = client;
			}
			LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, "开始登陆...");
			// Runs outside the lock on this thread, so a logout during Login can release the
			// client while Login is still running.
			client.Login();
		}

	}

	/**
	 * uid wins: with uid "" and webIdentity "w7" the lookup goes by web id. When both are empty,
	 * or no client is published, the result is null. isEmpty is called on uid, and on webIdentity
	 * only when uid is empty, so a null there throws.
	 */
	public LocalUser GetUserByUid(String uid, String webIdentity) {
		if (client != null) {
			if (!uid.isEmpty())
				return client.GetUserByUid(uid);
			else if (!webIdentity.isEmpty())
				return client.GetUserByWebId(webIdentity);
		}
		return null;
	}

	public void ClientInvokeSendPraiseFun() {
		
		if(client!=null){
			client.ClientInvokeSendPraiseFun();
		}
		
	}
	
	public void ClientInvokeSendMsg(String msg,int type) {
		if(client!=null){
			
			client.ClientInvokeSendMsg(msg, type);
		}
		
	}
	public void ClientInvokeNotifySpeakStatusRq(String userId,int type){
		if(client != null){
			client.ClientInvokeNotifySpeakStatusRq(userId, type);
		}
	}

	public void ClientInvokeVoteDecide(String voteType,String userSelect){
		if(client != null){
			client.ClientInvokeVoteDecide(voteType, userSelect);
		}
	}
	
	public void ClientInvokeStudentForOpenMediaPermitRs(String userId,String type){
		if(client != null){
			client.ClientInvokeStudentForOpenMediaPermitRs(userId, type);
		}
	}
	
	public void ClientInvokeGrabLuckyMoneyRQ(String luckMoneyID){
		
		if(client!=null){
			
			client.ClientInvokeGrabLuckyMoneyRQ(luckMoneyID);
		}
		
	}
	
	public void ClientInvokeSendGiftFun(String giftId,String giftNum,String giftType){
		
		if(client!=null){
			
			client.ClientInvokeSendGiftFun(giftId, giftNum, giftType);
		}
		
	}


}

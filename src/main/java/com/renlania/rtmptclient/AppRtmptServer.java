/*
 * A bound Android service that keeps at most one published RtmptClient, forwards requests from the
 * app's screens to it, and broadcasts results back as intents with the action
 * "com.koo.appservercallback". login stores its arguments, releases any earlier client through
 * ClientInvokeLogOut, and starts a MyThread that builds a new client and logs it in off the
 * caller's thread. MyThread publishes its client only if it is still the current loginThread,
 * which it checks under the service's monitor; ClientInvokeLogOut holds the same monitor. Each
 * forwarding method does nothing while client is null, meaning before the login thread publishes a
 * client or after logout. onBind fills AppConfig.serverMethodMap, which maps incoming command
 * names to method names.
 */
package com.renlania.rtmptclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LocalUser;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;

import java.util.HashMap;

public class AppRtmptServer extends Service {
  private String classid="1000";
  private String dbid="1234565";
  private String name="android";
   private String classKey;
  private String type="0";
  private String userInfoStr;
     private Context context;
  /**
   * Volatile, so a client published by the login thread is seen by callers on other threads. It is
   * null until MyThread publishes a client, and null again after ClientInvokeLogOut.
   */
  volatile RtmptClient client=null; //连接管理
  /** The thread of the last login, cleared by ClientInvokeLogOut. */
  MyThread loginThread;
  /**
   * onBind returns this same instance to every caller, and LocalBinder.getService hands back this
   * service object itself.
   */
  private final IBinder binder = new LocalBinder();

  public class LocalBinder extends Binder {
    public AppRtmptServer getService() {
      return AppRtmptServer.this;
    }
  }

  // 在新线程中创建客户端并登陆
  public class MyThread extends Thread {
    @Override
    public void run() {
      // Gives this thread a Looper, so code on it that needs one, such as creating a Handler
      // without a Looper argument, does not throw.
      Looper.prepare();
      // The client is built outside the lock, so a logout running at the same time is not held up
      // by construction.
      RtmptClient client = new RtmptClient();
      synchronized (AppRtmptServer.this) {
        // Logged out, or logged in again, since this thread was started: no client is kept.
        if (loginThread != this) {
          return;
        }
        AppRtmptServer.this.client = client;
      }
      LogUtils.log(LogType.verbose, LogUtils.rtmpTag, "开始登陆..." );
      // Runs after the lock is released, so ClientInvokeLogOut is not blocked by a login in
      // progress.
      client.Login();
    }
  }
  
   /**
   * 发送聊天指令给客户端界面
   * @param msg 消息内容
   */
  private void sendMsgtoActivty(String msg){
	  // Uses the same action as NotifyActivity, but this intent carries only a "msg" extra and no
	  // "method" or "param" extras.
	  Intent intent = new Intent();
	  intent.setAction("com.koo.appservercallback");
      intent.putExtra("msg", msg);
      sendBroadcast(intent);

  }
  
  
//发送聊天信息  
  public void ClientInvokeSend(String msg,int type)
  {
	  if(client!=null)
	  {
       client.ClientInvokeSend(msg,type);
	  }
	  
  }
  /**
   * Clearing loginThread first makes a MyThread that has not yet reached its check discard its
   * client. A second call finds client already null and does nothing more. Both login and
   * onDestroy call this method.
   */
  public synchronized void ClientInvokeLogOut()
  {
	  
	  loginThread = null;
	  if(client!=null)
	  {
       client.ReleaseAllSource();
	  }
	  client=null;
  }
  
  public void ClientInvokeGetShapesRQFun(String pageId)
  {
	  if(client!=null)
	  {
       client.ClientInvokeGetShapesRQFun(pageId);
	  }	  
  }
  
  public void ClientNotifyOpenMeida(Object[] param)
  {
	  if(client!=null){
		  client.ClientNotifyOpenMeida(param);
	  }  
  }
  
  
  public void ClientInvokeSendPraiseFun()
  {
	  if(client!=null){
		  client.ClientInvokeSendPraiseFun();
	  }  
  }
  
  
  public void ClientInvokeClassQuite()
  {
	  if(client!=null){
		  client.ClientInvokeClassQuite();
	  }
	  
  }
  
  public void ClientInvokeNotifySpeakStatusRq(String studentId,int control_cmd)
  {
	  if(client!=null){
		  client.ClientInvokeNotifySpeakStatusRq(studentId, control_cmd);
	  }	  
  }
  
  public void ClientInvokeStudentForOpenMediaPermitRs(String studentId,String videostatus)
  {
	  if(client!=null){
		  client.ClientInvokeStudentForOpenMediaPermitRs(studentId, videostatus);	
	  } 
  }
  
  public void ClientInvokeHandUpOrDownRequest(String isHandUp)
  {
	  if(client!=null){
		  client.ClientInvokeHandUpOrDownRequest(isHandUp);
	  }
	   
  }
  
  /**
   * Returns null when no client has been published.
   */
  public LocalUser GetLocalUser()
  {
	  if(client!=null)
	  {
		  return client.GetLocalUser();
	  }
	  else
	  {
		  return null;
	  }
  }
  
  /**
   * A non-empty UserDBID takes priority, and webid is used only when UserDBID is empty. For
   * example, ("", "w1") calls GetUserByWebId("w1"). If both are empty, or there is no client, the
   * result is null.
   */
  public LocalUser GetUserByUid(String UserDBID,String webid)
  {
      LocalUser user=null;
	  if(client!=null)
	  {
		  if(!UserDBID.isEmpty())
		  {
			  user= client.GetUserByUid(UserDBID);
		  }else if(!webid.isEmpty())
		  {
			  user= client.GetUserByWebId(webid);
		  }
	  }
	  return user;
  }
  
  
public void ClientInvokeVoteDecide(String voteType,String userSelect)
  {
	  if(client!=null){
		  client.ClientInvokeVoteDecide(voteType, userSelect);
	  }
	  
  }
  
  public void  ClientInvokeSendMsg(String msg,int type)
  {
	  if(client!=null)
	  {
		  client.ClientInvokeSendMsg(msg, type);
	  } 
  }
  
  public void ClientInvokeSendGiftFun(String giftid, String giftCount,String giftType)
  {
	  if(client!=null)
	  {
		  client.ClientInvokeSendGiftFun(giftid,giftCount,giftType);
	  }  
  }
  
  
  /**
   * param goes through the Serializable overload of putExtra, so its elements must be serializable
   * for the broadcast to be delivered.
   */
  public void NotifyActivity(Object[] param,String ServerMethod)
  {
	  Intent intent = new Intent();
	  intent.setAction("com.koo.appservercallback");
	  intent.putExtra("method", ServerMethod);
      intent.putExtra("param", param);
      sendBroadcast(intent);
  }
  
  //登陆
  public void login(String classid,String dbid,String name,String type,String classKey,String userInfoStr,Context _context)
  {
	  // The arguments are kept on the service before the old client is released and a new login
	  // thread is started.
	  this.classid=classid;
	  this.dbid=dbid;
	  this.name=name;
	  this.type=type;
	  this.context=_context;
	  this.classKey=classKey;
	  this.userInfoStr=userInfoStr;
	  
	  // A client of an earlier login is released first.
	  ClientInvokeLogOut();
	  // Assigned before start() so the new thread's identity check sees itself as current. A later
	  // login replaces this reference, and an older thread that has not yet published its client
	  // then drops it.
	  loginThread = new MyThread();
	  loginThread.start();
	 
  }
 
  

/**
 * 初始化RTMPT调用映射
 */

  @Override
  public IBinder onBind(Intent arg0) {
	  LogUtils.log(LogType.verbose, LogUtils.rtmpTag, "初始化系统参数" );
	  // Every bind builds a fresh map and replaces AppConfig.serverMethodMap. Keys are incoming
	  // command names and values the method names they map to. Keys are matched exactly, so case
	  // matters, as in "voteDecide" below.
	  AppConfig.serverMethodMap=new HashMap<String,String>();
	  // Values are method names given as strings.
	  AppConfig.serverMethodMap.put("GetFlexVerRs", "ServerInvokeGetFlexVersion");
	  AppConfig.serverMethodMap.put("UserNum", "ServerInvokeUserNum");
	  AppConfig.serverMethodMap.put("UserRs", "ServerInvokeGetUserRs");
	  AppConfig.serverMethodMap.put("EnableEnter", "ServerInvokeGetClassStatus");   //课堂状态
	  AppConfig.serverMethodMap.put("UserInNotify", "ServerInvokeUserIn");
	  AppConfig.serverMethodMap.put("EnableChat", "ServerInvokeEnableChat");//允许聊天
	  AppConfig.serverMethodMap.put("DocsAllRs", "ServerInvokeGetDocs");
	  AppConfig.serverMethodMap.put("ShowPageBC", "ServerInvokeShowPage");            //切换文档
	  AppConfig.serverMethodMap.put("ChatMsgBC", "ServerInvokeGetChatMsg");      //聊天
	  AppConfig.serverMethodMap.put("ChatBC", "ServerInvokeGetChat");            //新聊天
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
	  AppConfig.serverMethodMap.put("LaserPenInfoBC", "ClientFunc_OnLaserPenInfo");
	  AppConfig.serverMethodMap.put("SendGiftRs", "ServerInvokeSendGiftRs");  //发送礼物
	  AppConfig.serverMethodMap.put("ClearShapesBC", "ServerInvokeClearShapesBC");
	  AppConfig.serverMethodMap.put("GetShapesRS", "ServerInvokeGetShapesRS");
	  AppConfig.serverMethodMap.put("ShapesPageAll", "ServerInvokeShapesPageAll");
	  
	  //附件
	  AppConfig.serverMethodMap.put("AddFileAttachList", "ServerInvokeAddFileAttachList");
	  AppConfig.serverMethodMap.put("AddFileAttachRs", "ServerInvokeAddFileAttachRs");
	  //投票
	  AppConfig.serverMethodMap.put("StartVoting", "ServerInvokeStartVoting");
	  AppConfig.serverMethodMap.put("StopVoting", "ServerInvokeStopVoting");
	  AppConfig.serverMethodMap.put("voteDecide", "ServerInvokeVoteDecide");
	  
	  
	  AppConfig.serverMethodMap.put("delFileAttachRs", "ServerInvokedelFileAttachRs");
	  AppConfig.serverMethodMap.put("DeleteTextBookBC", "ServerInvokeDeleteTextBookBC");
	  AppConfig.serverMethodMap.put("HandUpBC", "ServerInvokeHandUpBC");
	  AppConfig.serverMethodMap.put("ClassMediaTypeBC", "ServerInvokeClassMediaTypeBC");
	  AppConfig.serverMethodMap.put("ClassPauseStatusBC", "ServerInvokeClassPauseStatusBC");
	  AppConfig.serverMethodMap.put("StartClassBC", "ServerInvokeStartClassBC");
	  AppConfig.serverMethodMap.put("EndClassBC", "ServerInvokeEndClassBC");
	  AppConfig.serverMethodMap.put("EnableDocPagedBC", "ServerInvokeEnableDocPagedBC");
	  AppConfig.serverMethodMap.put("OpenStudentMediaForPermitBC", "ServerInvokeOpenStudentMediaForPermitBC");
	  AppConfig.serverMethodMap.put("OpenDesktopShareBC", "ServerInvokeOpenDesktopShareBC");
	  AppConfig.serverMethodMap.put("CloseDesktopShareBC", "ServerInvokeCloseDesktopShareBC");
	  AppConfig.serverMethodMap.put("GetRoomInfoRs", "ServerInvokeGetRoomInfoRs");
	  AppConfig.serverMethodMap.put("DisableSendMsgRS", "ServerInvokeDisableSendMsgRS");
	  AppConfig.serverMethodMap.put("AdminKickOut", "ServerInvokeAdminKickOut");
	  AppConfig.serverMethodMap.put("GetUserBaseInfoRs", "ServerInvokeGetUserBaseInfoRs");
	  AppConfig.serverMethodMap.put("GetUserConnectInfoRs", "ServerInvokeGetUserConnectInfoRs");
	  AppConfig.serverMethodMap.put("GetMGTestSpeedInfoRs", "ServerInvokeGetMGTestSpeedInfoRs");
	  AppConfig.serverMethodMap.put("BarrageControlBC", "ServerInvokeBarrageControlBC");
	  AppConfig.serverMethodMap.put("SetPraiseRs", "ServerInvokeSetPraiseRs");
	  AppConfig.serverMethodMap.put("OpenMediaDocBC", "ServerInvokeOpenMediaDocBC");
	  AppConfig.serverMethodMap.put("PublishNoticeBC", "ServerInvokePublishNoticeBC");
	  AppConfig.serverMethodMap.put("UserNumBC", "ServerInvokeUserNumBC");
	  AppConfig.serverMethodMap.put("WBAddPageBC", "ServerInvokeWBAddPageBC");
	  //抢红包
	  AppConfig.serverMethodMap.put("LuckyMoneyBC", "ServerInvokeLuckyMoneyBC");
	  AppConfig.serverMethodMap.put("GrabLuckyMoneyRS", "ServerInvokeGrabLuckyMoneyRS");
	  AppConfig.serverMethodMap.put("GrabLuckyMoneyBC", "ServerInvokeGrabLuckyMoneyBC");

	  // The map is rebuilt before the binder is returned, so it is in place by the time a bound
	  // caller can reach login.
	  return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
   
  }

  @Override
  public void onDestroy() {
      // The client is released before the service itself is torn down.
      ClientInvokeLogOut();
    super.onDestroy();
  }

  // 把消息广播给客户端界面
  public void receiverMsgtoActivity(String str) {
    // The text is given the prefix "\n receiverMsgtoActivity:" and then broadcast through
    // sendMsgtoActivty.
    sendMsgtoActivty("\n receiverMsgtoActivity:"+str);

   
  }

  // 转交给 receiverMsgtoActivity 处理
  public void sendMsgtoServer(String str) {
    // Nothing is sent to a server here. The string only passes through receiverMsgtoActivity to a
    // broadcast.
    receiverMsgtoActivity(str);
  }
//切换线路
  public void switchLine()
  {
	  if(client!=null)
	  {
		  client.switchLine();
	  }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // The starting intent itself is rebroadcast with its action replaced and an extra "i" of 100
    // added, so any extras it already carried go along with it.
    intent.putExtra("i", 100);
    intent.setAction("android.intent.action.test");
    sendBroadcast(intent);
  }
  
 
 
}

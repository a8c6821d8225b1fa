/*
 * Connects to one chat server picked from a list fetched over HTTP, sends commands once connected,
 * and relays server calls to the UI through LiveVerRtmptHandlerServer.NotifyActivity. init must be
 * called before login, which fetches the list, starts at index 0 and calls startConnect. Outcomes
 * arrive at resultReceived. A "connect" marks the link open, starts a heartbeat and sends
 * "UserInfo". Names found in LiveInvokeMap.chatInvokeMap are dispatched by reflection to this
 * class's public Object[] methods. An "Exception" result with no payload makes the client move to
 * the next server. rtmptConnectStatus, curSelectIndex and curProxyConnectNum are shared between
 * these paths.
 */
package com.renlania.rtmptclient;

import android.content.Context;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.LiveInvokeMap;
import com.renlania.BaseClass.LocalUser;
import com.renlania.speedtest.SpeedTestCallback;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.red5.io.utils.ObjectMap;
import org.red5.server.net.rtmp.k;
import org.red5.server.service.b;
import org.red5.server.service.c;

public class ChatRtmptClient implements c {
	
	private List<Map<String, String>> chatServerList;			//聊天服务器集群
	private LiveVerRtmptHandlerServer appRtmptHandlerServer;	//直播客户端服务器端监听处理
	
	private Context context;									
	private Map<String, String> paramsMap;						//用户传过来的参数
	private String chatServerUrl;								//聊天服务器配置集群地址
	private SpeedTestCallback handler;
	
	private k rtmpClient = null;			//rtmp客户端核心类，用于连接rtmp服务器
	private Map<String, Object> defParams = null;	//默认参数
	
	/**
	 * Incremented by every startConnect, including the first, and never decreased, so the retry
	 * limit counts attempts across the whole life of this instance.
	 */
	private int curProxyConnectNum = 0;				//聊天代理重连次数
	/**
	 * preProxyReconnect advances it past the end of the list, and getChatServer then wraps it back
	 * to 0.
	 */
	private int curSelectIndex = 0;					//当前选中的聊天服务器配置集群索引
	private int rtmptConnectStatus = 2;			//聊天服务器连接状态 0 已连接 1 连接中 2 关闭
	private Timer heartTimer = null;												//心跳包
	
	/**
	 * 心跳包任务
	 */
	public class Task extends TimerTask {
		@Override
		public void run() {
		  // Runs on the Timer's own thread. Because sendRtmptMsg sends nothing while the link is
		  // not open, no "HB" goes out on a closed connection.
		  sendRtmptMsg("HB",null);
		}
	}
	
	/**
	 * 获取聊天服务器地址
	 * @return
	 */
	private Map<String, String> getChatServer(){
		// A null or empty list gives null, and startConnect then connects nowhere while leaving
		// the status at 1.
		if(chatServerList == null || chatServerList.size() == 0 ){
			return null;
		}
		// Wraparound example: with 3 servers, index 2 becomes 3 after a reconnect and is reset to
		// 0 here.
		if(curSelectIndex >= chatServerList.size()){
			curSelectIndex = 0;
		}
		return chatServerList.get(curSelectIndex);
	}
	
	/**
	 * 断开当前连接，切换到下一个聊天服务器后重连
	 */
	private void preProxyReconnect()
	{
		// The heartbeat is stopped first so no "HB" is sent during the switch. The status is set
		// to 2, the index is advanced, and startConnect then sets the status to 1.
		this.ClearnTimerTask(heartTimer);
		LogUtils.log(LogType.notice, LogUtils.rtmpTag, "聊天服务器 开始重连");
		rtmpClient.a();
		rtmptConnectStatus = 2;
		curSelectIndex++;
		this.startConnect();
	}
	
	/**
	 * 发启至客户端消息
	 *
	 * @param method
	 *            服务端触发的函数名
	 * @param params
	 *            传递参数
	 */
	private void sendClientMsg(String method, Object[] params){
		if(appRtmptHandlerServer != null){
			appRtmptHandlerServer.NotifyActivity(params, method);
		}
	}
	
	
	/**
	 * 发送rtmpt指令至服务器
	 *
	 * @param command
	 *            指令名
	 * @param params
	 *            参数体
	 */
	final void sendRtmptMsg(String command, Object[] params){
		// Commands are sent only when rtmpClient exists and the status is 0. Otherwise they are
		// dropped without any error.
		if(this.checkRtmptConnect()){
			rtmpClient.a(command, params, null);
		}
	}
	
	/**
	 * 开始登陆聊天服务器
	 */
	private void startConnect(){
		// An existing rtmpClient is reused. Only ReleaseAllSource clears it.
		if(rtmpClient == null){
			rtmpClient = new k();
		}
		// This first defParams is built from AppConfig.serverIp and serverPort. When a chat server
		// is chosen below, it is recomputed from that server's ip and port.
		defParams = rtmpClient.a(AppConfig.serverIp, AppConfig.serverPort,AppConfig.chatApp,
				ConfigManager.getInstance().getAppName());
		curProxyConnectNum ++;
		Object[] loginParams = new Object[]{paramsMap};
		rtmptConnectStatus = 1;
		Map<String, String> chatItemInfo = this.getChatServer();
		if(chatItemInfo != null){
			String ip = chatItemInfo.get("ip");
			// The "port" entry must be a decimal string. A missing or non-numeric value makes
			// parseInt throw.
			int port = Integer.parseInt(chatItemInfo.get("port"));
			ToolsUtils.logMessage("liveVer---: connect chat proxy" + ip + ":" + port );
			defParams =  rtmpClient.a(ip, port, AppConfig.chatApp, ConfigManager.getInstance().getAppName());
			rtmpClient.a( false);
			// Passes this object, whose resultReceived receives the result of the connect.
			rtmpClient.a(ip, port, defParams, this);
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, which is why resultReceived creates a new Timer on
	 * each connect.
	 */
	public void ClearnTimerTask(Timer timer)
	{
		if(timer != null)
		{
			timer.cancel();
		}
	}
	
	/**
	 * 断开聊天服务器: the heartbeat stops and the connection closes without reconnecting.
	 */
	public void ReleaseAllSource()
	{
		this.ClearnTimerTask(heartTimer);
		// Setting the status to 2 means a later "Exception" result fails the status check in
		// resultReceived and does not start a reconnect.
		rtmptConnectStatus = 2;
		if(rtmpClient != null){
			rtmpClient.a();
			rtmpClient = null;
		}
	}
	
	public void ClientInvokeSend(String chatMsg,LocalUser user)
	{
		  // With a null user nothing is sent. The user type is sent as a string.
		  if(user!=null){
				  Map<String, Object> chatMap = new ObjectMap<String,Object>();
				  chatMap.put("userId", user.getUserId());   //userid
				  chatMap.put("userName", user.getUserName()); //username
				  chatMap.put("userType", String.valueOf(user.getUserType()));//usertype
				  chatMap.put("dev", "android");
				  chatMap.put("chatMsg", chatMsg);
				  this.sendRtmptMsg("SendChatEx",new Object[]{chatMap});
		  }
	}
	
	public void ServerInvokeChatRepeatLogin(Object[] param){
	}
	
	public void ServerInvokeChatBCEx(Object[] param){
		// The payload is forwarded to the UI unchanged under the method name "RtmptNotifyGetChat".
		this.sendClientMsg("RtmptNotifyGetChat", param);
	}
	
	
	public void ServerInvokeChatLoginRs(Object[] param){
	}
	
	/**
	 * 检查连接是否已经建立
	 */
	public boolean checkRtmptConnect()
	{
		   return  (rtmpClient!=null&&rtmptConnectStatus==0);
	}
	
	
	
	/**
	 * 初始化 继承上一个rtmpt连接对象参数
	 * @param _paramsMap 登录参数
	 * @param url 聊天服务列表集群请求地址
	 * @param _context
	 */
	public void init (Map<String, String> _paramsMap,String url,
			Context _context,LiveVerRtmptHandlerServer handlerServer){
		// The context is later used for the network check in resultReceived, and handlerServer is
		// used by sendClientMsg. Without a handler, server calls are not relayed.
		this.paramsMap = _paramsMap;
		this.chatServerUrl = url;
		this.context = _context;
		this.appRtmptHandlerServer = handlerServer;
	}
	
	/**
	 * 开始登陆
	 */
	public void login(){
		System.out.println("liveVer---: chatModukle login");
		// The list is replaced on each login with the parsed proxy list.
		chatServerList = new ArrayList<Map<String, String>>();
		ToolsUtils.logMessage("liveVer---: ChatTeamUrl  " + ConfigManager.getInstance().getChatTeamUrl() + "?id=" + AppConfig.classId);
		String chatProxyAddr = ToolsUtils.httpGetWithRetry(ConfigManager.getInstance().getChatProxyUrl() + "?id=" + AppConfig.classId,
				 ConfigManager.getInstance().getRandomKey());
		ToolsUtils.logMessage("liveVer---: chatProxyAddr  " + chatProxyAddr);
		chatServerList = ToolsUtils.parseProxyAddrList(chatProxyAddr);
		ToolsUtils.logMessage("liveVer---: chatServerList  "+ chatServerList.size());
		// Resetting the index makes each login start with the first server in the list.
		curSelectIndex = 0;
		this.startConnect();
	}
	
	@Override
	public void resultReceived(b result)
	{
		String method = result.b();
			LogUtils.log(LogType.verbose, LogUtils.rtmpTag,
				"liveVer---: resultReceived  chat " + method);
		if("connect".equals(method))
		{
			// Any earlier timer is cancelled so a reconnect does not leave two heartbeats running.
			this.ClearnTimerTask(this.heartTimer);
			this.heartTimer = new Timer();
			// The first "HB" is sent after 1 second, then one every 10 seconds.
			heartTimer.schedule(new Task(), 1000L, 10000L);
			// The status must be 0 before "UserInfo" is sent, because sendRtmptMsg drops commands
			// while the link is not open.
			rtmptConnectStatus = 0;
			this.sendRtmptMsg("UserInfo", new Object[]{this.paramsMap});
		}
		else if (LiveInvokeMap.chatInvokeMap.containsKey(method)) {
			try {
					System.out.println("MethodName " + method);
					String methodName = LiveInvokeMap.chatInvokeMap.get(method);
					// getMethod finds only public methods with exactly one Object[] parameter. A
					// failure to find the method, or an exception thrown inside it, is logged
					// through getCause and is not rethrown.
					Method m = getClass().getMethod(methodName,
							new Class[] {Object[].class });
					m.invoke(this, new Object[] { result.d() });
			} catch (Exception ex) {
				LogUtils.log(LogType.error, LogUtils.rtmpTag, "RtmptClient[ resultReceived]" + method
						+ ":" + (ex.getCause() != null ? ex.getCause() : ex));
			}
		} else {
			LogUtils.log(LogType.verbose, LogUtils.rtmpTag, method + "【未处理】");
			// Reconnect decisions are made only while the network is available. A connectionless
			// "Exception" with the status not closed retries the next server until the attempt
			// count exceeds AppConfig.maxProxyConnectNum.
			if (ToolsUtils.isNetworkAvailable(this.context)) {
				//非正常越出，且当前连接非关闭状态
				if ("Exception".equals(method)
						&& result.d() == null
						&& rtmptConnectStatus != 2
						&& curProxyConnectNum <= AppConfig.maxProxyConnectNum) {
					LogUtils.log(LogType.error, LogUtils.rtmpTag, "RtmptClient[ resultReceived]" + method
							+ "聊天服务器 【未处理】链接断开， 开始重连");
					this.preProxyReconnect();
				}
				else if("Exception".equals(method) && result.d() == null && rtmptConnectStatus == 0){
					//链接异常断开
					LogUtils.log(LogType.error, LogUtils.rtmpTag, "RtmptClient[ resultReceived]" + method
							+ "【未处理】链接断开");
					// Reached when the retry limit is used up while the link was open. For
					// example, with a limit of 3 and a count of 4, the first branch fails and the
					// link is marked closed. With status 1 and the limit used up, neither branch
					// runs.
					rtmptConnectStatus = 2;
					this.ClearnTimerTask(heartTimer);
				}
			}
		}
	}
}

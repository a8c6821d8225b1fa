/*
 * Runs one live-class client session from login to teardown. Login loads the system config,
 * fetches the proxy and media server lists over HTTP, gives the media list to SessionManager, then
 * calls execute to start the proxy connection. Server replies come into resultReceived. A
 * "connect" result marks the link live, starts the heartbeat and sends the login properties. Other
 * names found in LiveInvokeMap are dispatched by reflection to the public ServerInvoke handlers,
 * and a dropped link leads to a reconnect or a full release. initDate must run first, and state is
 * shared through static fields of AppConfig and ServerAddressList.
 */
package com.renlania.rtmptclient;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.CUserList;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.ConnectionInfo;
import com.renlania.BaseClass.LiveInvokeMap;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.ServerAddressList;
import com.renlania.speedtest.MediaSpeedTester;
import com.renlania.speedtest.ProxySpeedTester;
import com.renlania.speedtest.SpeedTestCallback;
import com.renlania.whiteboard.DocsList;
import com.utils.LogUtils;
import com.utils.TeacherInfo;
import com.utils.ToolsUtils;
import com.widget.KooData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.red5.io.utils.ObjectMap;
import org.red5.server.net.rtmp.k;
import org.red5.server.service.b;
import org.red5.server.service.c;

/**
 * Its fields are plain and unsynchronized, yet they are touched from the heartbeat Timer thread,
 * the stream-fetch thread, the Looper thread that runs getStream's handler, and whichever thread
 * calls resultReceived.
 */
public class LiveVerRtmptClient implements SpeedTestCallback, c {

	Context context;
	/**
	 * Created by Login, and by startConnectProxy if still null, then set back to null by
	 * ReleaseAllSource; sendRtmptMsg reaches it only after checkRtmptConnect has passed.
	 */
	private k rtmpClient = null;
	// 连接状态: 0 已连接, 1 连接中, 2 已关闭
	private int rtmptConnectStatus = 2;
	/**
	 * Stays 0 until a ClassStatusBC broadcast parses a value; a successful LoginRs reports it to
	 * the UI as ClassMode.
	 */
	int classStatus = 0;
	/**
	 * Never changed in this class; it is reported to the UI as classMediaType.
	 */
	private int classType = 3;
	/**
	 * Set to true once getStream's handler receives a non-empty stream name.
	 */
	boolean isLastPlan = false;
	private MediaSpeedTester mgSpeedTest;
	private ProxySpeedTester proxySpeedTest;
	private String classKey;
	/**
	 * Null until getStream or PublishStreamBC supplies a name; initDate and ReleaseAllSource reset
	 * it. ClassStatusBC plays or stops the stream only when it is non-null.
	 */
	String streamName = null;
	/**
	 * The map returned by the four-argument a call in startConnectProxy, passed into the a call
	 * that follows it.
	 */
	private Map<String, Object> defParams = null;
	/**
	 * Rises by one per started attempt and is never reset here. Example with maxProxyConnectNum 3:
	 * the first connect makes it 1, drops at 1, 2 and 3 reconnect (reaching 4), and a drop at 4
	 * fails the <= check, so the session ends.
	 */
	private int curProxyConnectNum = 0;// 当前连接 尝试次数
	/**
	 * Replaced on every connect result and cancelled on reconnect and release, so at most one
	 * heartbeat runs through this field.
	 */
	private Timer heartTimer = null;
	/**
	 * Filled by initDate. ReleaseAllSource clears it but keeps the map, so later lookups return
	 * null rather than throw.
	 */
	public Map<String, String> loginInfo;
	/**
	 * When null, sendClientMsg drops UI notices silently; ServerInvokeLoginRs dereferences it
	 * without a check.
	 */
	public LiveVerRtmptHandlerServer appRtmptServer = null;
	public DocsList docslist = DocsList.getInstance();
	private CUserList userList = CUserList.getInstance();
	/**
	 * Filled from loginInfo in initDate and added to userList.
	 */
	public LocalUser localUser = new LocalUser();

	/**
	 * Does nothing; initDate supplies all session state.
	 */
	public LiveVerRtmptClient() {
	}

	/**
	 * NetConnect.Call 上的connect用户登录
	 */
	@Override
	public void resultReceived(b event) {
		// 只有状态非 CLOSED 的情况下, 才会处理NetConnect.Call 事件
		if (rtmptConnectStatus == 2)
			return;
		// This string from the event is used as the method name for every branch below.
		String methodName = event.b();

		ToolsUtils.logMessage("liveVer---: resultReceived  " + methodName);
		if ("connect".equals(methodName)) {
			rtmptConnectStatus = 0;

			// A cancelled java.util.Timer cannot schedule again, so a new Timer is created after
			// the old one is cancelled.
			ClearnTimerTask(heartTimer);
			heartTimer = new Timer();
			// The first timed beat comes after 1 second and the rest every 10 seconds, on top of
			// the immediate HB below.
			heartTimer.schedule(new Task(), 1 * 1000,
					1 * 10 * 1000); // 10秒发送一次

			// The status was set to 0 above; otherwise checkRtmptConnect would fail and these
			// sends would become "disconnected" UI notices.
			sendRtmptMsg("HB", null);
			sendRtmptMsg("UserInfo", new Object[] { getLoginProperties() });
			return;
		}

		// getMethod finds only public methods with one Object[] parameter, so every mapped
		// ServerInvoke handler must have that form. event.d() is passed as that array.
		if (LiveInvokeMap.invokeMap.containsKey(methodName)) {
			try {
				System.out.println("MethodName " + methodName);
				String valMethodName = LiveInvokeMap.invokeMap.get(methodName);
				Method method = this.getClass().getMethod(valMethodName,
						new Class[] { Object[].class });
				method.invoke(this, new Object[] { event.d() });
			} catch (Exception e) {
				LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag,
						"RtmptClient[ resultReceived]" + methodName + ":"
								+ (e.getCause() != null ? e.getCause() : e));
			}
			return;
		}

		LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, methodName
				+ "【未处理】");

		// When the device has no network, the session is ended with no reconnect attempt.
		if (!ToolsUtils.isNetworkAvailable(context)) {
			LoginError(KooData.getString(context, KooData.ResStrID.networkerror));
			ReleaseAllSource();
			return;
		}

		// 链接断开, 进行重连
		if ("Exception".equals(methodName) && event.d() == null
				&& rtmptConnectStatus != 2
				&& curProxyConnectNum <= AppConfig.maxProxyConnectNum) {
			LogUtils.log(
					LogUtils.LogType.error,
					LogUtils.rtmpTag,
					"RtmptClient[ resultReceived]" + methodName
							+ "【未处理】链接断开， 开始重连");
			// Only an "Exception" event with no payload while the link is not closed reaches this
			// point; the count check above allows the retry.
			preProxyReconnect();
		}
		// 链接断开且重连次数用尽, 抛出提示
		else if ("Exception".equals(methodName) && event.d() == null
				&& rtmptConnectStatus != 2) {
			LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag,
					"RtmptClient[ resultReceived]" + methodName + "【未处理】"
							+ "链接断开");
			// Setting the status to closed first makes the guard at the top of resultReceived
			// ignore any further events.
			rtmptConnectStatus = 2;
			LoginError(KooData.getString(context,
					KooData.ResStrID.serverdisconnect));
			ReleaseAllSource();
		}

	}

	/**
	 * Stops the heartbeat, calls a on the current client, and marks the link closed so
	 * startConnectProxy's "connecting" guard does not block. It then refetches the proxy list for
	 * the same ClassID on the calling thread and reconnects using the existing rtmpClient object.
	 */
	private void preProxyReconnect() {
		ClearnTimerTask(heartTimer);
		LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "proxy 开始重连");
		rtmpClient.a();
		rtmptConnectStatus = 2;
		String response = ToolsUtils.httpGetWithRetry(ConfigManager.getInstance().getLiveVerProxyUrl() + "?roomid="
				+ loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
		if (response == null) {
			LoginError(KooData.getString(context,
					KooData.ResStrID.proxymgnull));
			return;
		}
		ServerAddressList.proxyServers = ToolsUtils.parseAddrList(response);
		startConnectProxy();
	}

	/**
	 * Loads TeacherInfo and sends the course title and teacher name to the UI as one map.
	 */
	public void getRoomInfo() {
		TeacherInfo.load();
		Map map = new HashMap();
		map.put("title", TeacherInfo.courseTitle);
		map.put("name", TeacherInfo.teacherName);
		sendClientMsg("RtmptNotifyGetRoomInfoRs",new Object[]{map});
	}

	/**
	 * 开始连接主要proxy
	 */
	private void startConnectProxy() {
		// Only the connecting state (1) stops a new attempt; both 0 and 2 let it proceed.
		if (rtmptConnectStatus == 1)
			return;

		if (ServerAddressList.proxyServers == null
				|| ServerAddressList.proxyServers.size() == 0) {
			LoginError(KooData.getString(context,
					KooData.ResStrID.proxymgnull));
			return;
		}

		// A fixed AppConfig.proxyAddress overrides the list. Otherwise the next list entry is
		// used, and a missing "ip" becomes the text "null" through String.valueOf, while a missing
		// or non-numeric port makes parseInt throw NumberFormatException.
		if (AppConfig.proxyAddress == null) {
			Map<String, String> server = ServerAddressList.nextProxyServer();
			AppConfig.proxyIp = String.valueOf(server.get("ip"));
			AppConfig.proxyPort = Integer.parseInt(String.valueOf(server
					.get("port")));
		} else {
			AppConfig.proxyIp = String.valueOf(ToolsUtils
					.getHostPart(AppConfig.proxyAddress));
			AppConfig.proxyPort = ToolsUtils.getPortPart(AppConfig.proxyAddress);
		}
		// These stored addresses are what ServerInvokeGetUserBaseInfoRq reports.
		ConnectionInfo.getInstance().setProxyAddress(AppConfig.proxyIp + ":" + AppConfig.proxyPort);
		ConnectionInfo.getInstance().setMediaAddress(
				AppConfig.mediaIp + ":" + AppConfig.mediaPort);

		if (rtmpClient == null) {
			rtmpClient = new k();
		}

		defParams = rtmpClient.a(AppConfig.proxyIp,
				AppConfig.proxyPort, AppConfig.appPath,
				ConfigManager.getInstance().getAppName());

		ToolsUtils.logMessage("liveVer---: appName "+ConfigManager.getInstance().getAppName());
		
		// An attempt is counted and the status set to connecting only when a ClassID exists;
		// without one the UI gets an error and nothing is sent.
		if (loginInfo != null && loginInfo.containsKey("ClassID")) {
			curProxyConnectNum++;
			rtmptConnectStatus = 1;
			ToolsUtils.logMessage("liveVer---: "+ AppConfig.proxyIp + ":" + AppConfig.proxyPort);
			rtmpClient.a(false);
			rtmpClient.a(AppConfig.proxyIp,
					AppConfig.proxyPort, defParams, LiveVerRtmptClient.this);
		} else {
			LoginError(KooData.getString(context,
					KooData.ResStrID.mainconnecterr));
			LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag,
					KooData.getString(context,
							KooData.ResStrID.mainconnecterr));
		}
	}

	Timer LoginTimer = null;

	/**
	 * Must run before Login, because Login and the handlers read loginInfo, context and
	 * appRtmptServer. ClientType is always "3". The toString calls throw NullPointerException if
	 * dbID, userType or userName is null.
	 */
	public void initDate(String classroomID, String dbID, String userName,
			String userType, String classKey, String verifyKey,
			LiveVerRtmptHandlerServer appRtmptServer, Context context) {
		loginInfo = new HashMap<String, String>();
		loginInfo.put("ClassID", classroomID);
		loginInfo.put("UserDBID", dbID);
		loginInfo.put("UserName", userName);
		loginInfo.put("UserType", userType);
		loginInfo.put("ClientType", "3");
		if (ClientInfo.exParam != null) {
			loginInfo.put("UserInfoEx", ClientInfo.exParam);
		}
		// UserInfo is set only in this verify mode; otherwise getLoginProperties sends null for
		// it.
		if (AppConfig.verifyType == "VERIFYTYPE_P") {
			loginInfo.put("UserInfo", verifyKey);
		}
		localUser.setUserId(loginInfo.get("UserDBID").toString());
		localUser.setUserType(ToolsUtils.strToInt(loginInfo.get("UserType")
				.toString()));
		localUser.setUserName(loginInfo.get("UserName").toString());
		userList.updateUser(localUser);

		this.classKey = classKey;
		this.context = context;
		this.appRtmptServer = appRtmptServer;

		streamName = null;
	}

	/**
	 * 获取proxy和media列表, 并开始连接主proxy
	 */

	public void Login() {
		// Login always starts with a fresh client. Proxy and media lists are fetched with the
		// config's RandomKey, and a null response from either stops login with an error.
		rtmpClient = new k();
		// The config source is chosen and loaded before any ConfigManager URL below is read.
		String classmodeurl = AppConfig.defaultConfigFile;
		// 获取系统属性信息
		if (AppConfig.useAltConfig)
			classmodeurl = AppConfig.altConfig;
		ToolsUtils.loadSystemConfig(classmodeurl, context);

		sendClientMsg("RtmptNotifyRTMPGetSysConfig", null);
		System.out.println("liveVer---: proxyUrl="
				+ ConfigManager.getInstance().getLiveVerProxyUrl() + "?roomid="
				+ loginInfo.get("ClassID"));

		// Both list requests use the config's RandomKey and the room's ClassID; a null response
		// ends login with a UI error.
		String response = ToolsUtils.httpGetWithRetry(ConfigManager.getInstance().getLiveVerProxyUrl() + "?roomid="
				+ loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
		System.out.println("liveVer---proxy:" + response);
		if (response == null) {
			LoginError(KooData.getString(context,
					KooData.ResStrID.proxymgnull));
			return;
		}
		ServerAddressList.proxyServers = ToolsUtils.parseAddrList(response);
		System.out.println("liveVer---:"+ConfigManager.getInstance().getMediaMgUrl() + "?isp=4&roomid="
				+ loginInfo.get("ClassID"));

		String mediamgstr = ToolsUtils.httpGetDecoded(
				ConfigManager.getInstance().getMediaMgUrl() + "?isp=4&roomid="
						+ loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
		if (mediamgstr == null) {
			LoginError(KooData.getString(context,
					KooData.ResStrID.mediamgnull));
			return;
		}
		// Parsed with the same -1, 4 arguments that getMgList uses.
		ServerAddressList.mediaServers = ToolsUtils.parseServerList(
				mediamgstr, -1, 4);

		// The singleMediaMode flag only changes the arguments used to parse the list handed to
		// SessionManager.
		if (AppConfig.singleMediaMode == false) {
			// SessionManager gets its own parsed list, not the same object stored in
			// ServerAddressList.mediaServers.
			SessionManager.getInstance().loadServers(ToolsUtils.parseServerList(mediamgstr, -1, 4));
		} else {
			SessionManager.getInstance().loadServers(ToolsUtils.parseServerList(mediamgstr, 3, 100));
		}
		SessionManager.getInstance().fillLabels(context);

		// The speed test is skipped: execute is called directly, so the proxy connection starts
		// synchronously on this thread.
		this.execute(new Object[] { "proxyTestOver" });

	}

	/**
	 * 登录超时后执行
	 */
	public class LoginTimerTask extends TimerTask {

		/**
		 * Runs on LoginTimer's own thread; cancelling that Timer from inside its task is allowed
		 * and stops further runs.
		 */
		@Override
		public void run() {
			LoginError(KooData.getString(context,
					KooData.ResStrID.classnoexits));
			ClearnTimerTask(LoginTimer);
		}
	}

	/**
	 * 每10秒发送一次心跳
	 */
	public class Task extends TimerTask {

		@Override
		public void run() {
			// If the link is not ready, each tick posts a "disconnected" UI notice instead of a
			// heartbeat.
			sendRtmptMsg("HB", null);
		}
	}

	/**
	 * 通知界面连接错误
	 */
	public void LoginError(String info) {
		// Only notifies the UI; callers that need teardown also call ReleaseAllSource.
		sendClientMsg("RtmptNotifyRTMPConnError", new Object[] { info });
	}

	/**
	 * Null-safe, and Timer.cancel may be called again harmlessly; the reference itself is left
	 * unchanged.
	 */
	public void ClearnTimerTask(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 清理rtmptClient中的各项数据
	 */
	public void ReleaseAllSource() {
		LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "清理所有缓存数据...");
		// The status is set to closed first so that incoming events are ignored during teardown.
		// curProxyConnectNum is not reset here.
		rtmptConnectStatus = 2;
		AppConfig.loggedIn = false;
		streamName = null;
		ClearnTimerTask(heartTimer);
		AppConfig.connectState = 0;
		userList.clear();
		userList = CUserList.getInstance();
		if (loginInfo != null)
			loginInfo.clear();
		if (rtmpClient != null) {
			// The next Login creates a new client object.
			rtmpClient.a();
			rtmpClient = null;
		}
		if (proxySpeedTest != null)
			proxySpeedTest.stopTests();
		if (mgSpeedTest != null)
			mgSpeedTest.stopTests();
		System.gc();
		LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, "清理完毕...");
	}

	/**
	 * 通知界面消息
	 */
	final void sendClientMsg(String strMsgName, Object[] msgObj) {
		if (appRtmptServer != null) {
			// NotifyActivity takes the payload first and the message name second.
			appRtmptServer.NotifyActivity(msgObj, strMsgName);
		}
	}

	/**
	 * 发送rtmpt命令
	 */
	final void sendRtmptMsg(String strMsgName, Object[] msgObj) {
		// Commands go out only when the client exists and the status is connected; otherwise the
		// UI is told the operation failed.
		if (checkRtmptConnect()) {
			rtmpClient.a(strMsgName, msgObj, null);
		} else {
			sendClientMsg(
					"RtmptNotifyUIInfo",
					new Object[] { KooData.getString(context,
							KooData.ResStrID.serverdisconnectforoper) });
		}

	}

	// #################匹配connect链接状态#############//
	public boolean checkRtmptConnect() {
		if (rtmpClient == null || rtmptConnectStatus != 0)
			return false;
		return true;
	}

	/**
	 * TestCallBack 测试完成, 开始链接
	 */
	@Override
	public void execute(Object[] objs) {
		// objs must hold at least one element. "proxyTestOver" starts the proxy connection,
		// "mediaTestOver" stores the next media server in AppConfig and ConnectionInfo, and any
		// other name is ignored.
		String MsgName = String.valueOf(objs[0]);
		if (MsgName.equals("proxyTestOver")) {
			System.out.println(" --------------- 开始链接主proxy");
			startConnectProxy();

		} else if (MsgName.equals("mediaTestOver")) {
			Map<String, String> server = ServerAddressList.nextMediaServer();
			AppConfig.mediaIp = String.valueOf(server.get("ip"));
			AppConfig.mediaPort = Integer.parseInt(String.valueOf(server
					.get("port")));
			ConnectionInfo.getInstance().setMediaAddress(
					AppConfig.mediaIp + ":" + AppConfig.mediaPort);
		}
	}

	public void getStream() {
		// A Handler built with no arguments binds to the Looper of the calling thread, so
		// getStream must be called on a thread that has one (the login thread runs it after Login).
		// handleMessage, including the HTTP request in getMgList, runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// A null or empty name breaks out early, but the Looper quit below still runs.
				case 1048578: // 获取到流名称
					streamName = (String) msg.obj;
					if (null == streamName || "".equals(streamName))
						break;
					isLastPlan = true;
					// The media list is refreshed before the UI is told the class status is "1",
					// whatever the classStatus field holds.
					getMgList();
					ToolsUtils.logMessage("liveVer---: ServerInvokeClassStatusBC  "
							+ classStatus);
					sendClientMsg("RtmptNotifyClassStatusBC",
							new Object[] { "1" });
					// true adds the isLastPlan flag to the play request.
					playStream(true);
					break;
				}
				// The one answer is handled: the login thread's Looper may end.
				Looper.myLooper().quit();
			}
		};

		// The stream URL is fetched with retry argument 0. The local streamName shadows the field,
		// so the field is only written on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ret = ToolsUtils.httpGetWithRetry(
						ConfigManager.getInstance().getStreamUrl(), 0);
				String streamName = ToolsUtils.getStreamName(ret);
				Message msg = new Message();
				msg.obj = streamName;
				msg.what = 1048578;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Repeats Login's media-list fetch but only refreshes ServerAddressList.mediaServers, leaving
	 * SessionManager's list as it was.
	 */
	final void getMgList() {
		String mediamgstr = null;
		System.out.println("liveVer---:"+ConfigManager.getInstance().getMediaMgUrl() + "?isp=4&roomid="
				+ loginInfo.get("ClassID"));
		mediamgstr = ToolsUtils.httpGetDecoded(
				ConfigManager.getInstance().getMediaMgUrl() + "?isp=4&roomid="
						+ loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
		if (mediamgstr == null) {
			LoginError(KooData.getString(context,
					KooData.ResStrID.mediamgnull));
			return;
		}
		ServerAddressList.mediaServers = ToolsUtils.parseServerList(
				mediamgstr, -1, 4);
	}

	/**
	 * Used both for the UserInfo command after connect and for runChatModule; the UserInfo value
	 * is masked in the log below.
	 */
	private Map<String, String> getLoginProperties() {
		Map<String, String> properties = new ObjectMap<String, String>();
		properties.put("UserName", loginInfo.get("UserName"));
		properties.put("UserType", loginInfo.get("UserType"));
		properties.put("ClientType", loginInfo.get("ClientType"));
		properties.put("AType", "0");
		properties.put("UserInfoSEx", "");
		properties.put("UserInfo", loginInfo.get("UserInfo"));
		properties.put("sysver", "android " + android.os.Build.VERSION.RELEASE);
		properties.put("browserinfo", "");
		properties.put("customer", AppConfig.customer);
		properties.put("apptype", "app");
		properties.put("devinfo", android.os.Build.MODEL);
		properties.put("useridentity", AppConfig.userIdentity);

		System.out.println("liveVer---: UserName "+properties.get("UserName"));
		 System.out.println("liveVer---: UserType "+properties.get("UserType"));
		 System.out.println("liveVer---: ClientType "+properties.get("ClientType"));
		 System.out.println("liveVer---: AType "+properties.get("AType"));
		 System.out.println("liveVer---: UserInfoSEx "+properties.get("UserInfoSEx"));
		 System.out.println("liveVer---: UserInfo "+(properties.get("UserInfo") == null ? "null" : "***"));
		 System.out.println("liveVer---: sysver "+properties.get("sysver"));
		 System.out.println("liveVer---: browserinfo "+properties.get("browserinfo"));
		 System.out.println("liveVer---: customer "+properties.get("customer"));
		 System.out.println("liveVer---: apptype "+properties.get("apptype"));
		 System.out.println("liveVer---: devinfo "+properties.get("devinfo"));
		 System.out.println("liveVer---: useridentity "+properties.get("useridentity"));

		return properties;
	}

	/**
	 * = "RtmptNotifyOpenDesktopShareBC"(以广播接受)，播放桌面流
	 * 
	 * @param isRen
	 */
	final void playStream(boolean isRen) {
		// With isRen false the isLastPlan key is left out entirely, not set to "0".
		Map<String, String> state = new HashMap<String, String>();
		state.put("streamname", streamName);
		if (isRen) {
			state.put("isLastPlan", "1");
		}
		sendClientMsg("RtmptNotifyOpenDesktopShareBC",
				new Object[] { state });

	}

	private void stopPlayStream() {
		// An empty map is sent; the message name alone asks the UI to stop.
		Map<String, String> state = new HashMap<String, String>();
		sendClientMsg("RtmptNotifyCloseDesktopShareBC",
				new Object[] { state });
	}

	public LocalUser GetLocalUser() {
		return this.localUser;
	}

	/**
	 * Does a linear scan that skips null entries, and the first match wins. user is reset after
	 * each mismatch, so no match returns null. A null uid throws NullPointerException.
	 */
	public LocalUser GetUserByUid(String uid) {
		LocalUser user = null;
		Iterator it = this.userList.iterator();
		while (it.hasNext()) {
			user = (LocalUser) it.next();
			if (user == null)
				continue;
			if (uid.equals(user.getUid()))
				break;
			else {
				user = null;
			}
		}
		return user;
	}

	/**
	 * Works like GetUserByUid but compares against getUserId, the value initDate takes from
	 * UserDBID.
	 */
	public LocalUser GetUserByWebId(String webId) {
		LocalUser user = null;
		Iterator it = this.userList.iterator();
		while (it.hasNext()) {
			user = (LocalUser) it.next();
			if (user == null)
				continue;
			if (webId.equals(user.getUserId()))
				break;
			else {
				user = null;
			}
		}
		return user;
	}
	
	/********************以下为接受的广播处理***********************/
	/**
	 * GetMGTestSpeedInfoRq 获取mg测速信息
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeGetMGTestSpeedInfoRq(Object[] obj) {
		// obj[1] is the requesting node; it is parsed to a double and echoed back. The reply
		// carries the speed text that ServerInvokeClassStatusBC last stored.
		double node = Double.parseDouble(String.valueOf(obj[1]));
		final String mgSpeedTestInfo;
		mgSpeedTestInfo = ConnectionInfo.getInstance().getSpeedInfo();
		Map params = new ObjectMap<String, String>();
		params.put("info", mgSpeedTestInfo);
		sendRtmptMsg("TransActionMsg", new Object[] {
				"getMGTestSpeedInfoRs", node, params });
	}

	/**
	 * GetUserBaseInfoRq获取用户基本信息
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeGetUserBaseInfoRq(Object[] obj) {
		// Builds a newline-separated text from the addresses recorded in startConnectProxy plus
		// the device model and OS release.
		ConnectionInfo conInfo = ConnectionInfo.getInstance();
		String info = "" ;
		info = info + "android v2016121601\n";
		info = info + "Proxy:" + conInfo.getProxyAddress() + "\n";
		info = info + "media:" + conInfo.getMediaAddress() + "\n";
		info = info + "localIp:" + conInfo.getLocalIp() + "\n";
		info = info + "phone type:" + android.os.Build.MODEL + "\n";
		info = info + "system type:" + android.os.Build.VERSION.RELEASE + "\n";
		
		Map params = new ObjectMap<String, String>();
		params.put("info", info);
		// If obj[1] does not parse as a number, parseDouble throws; the exception is only logged
		// by resultReceived and no reply is sent.
		double node = Double.parseDouble(String.valueOf(obj[1]));
		
		sendRtmptMsg("TransActionMsg", new Object[] { "getUserBaseInfoRs",
				node, params });
	}

	/**
	 * GetUserConnectInfoRq获取主媒体服务连接信息
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeGetUserConnectInfoRq(Object[] obj) {
	}

	/**
	 * LoginRs登录信息返回处理
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeLoginRs(Object[] obj) {
		// obj[0] must be a map with "result"; if it is missing, equals throws. On "OK" the class
		// status, chat module, room info and user id follow in that order. Any other result only
		// notifies the UI and keeps the connection.
		Map<String, String> data = (Map<String, String>) obj[0];
		String result = data.get("result");
		String type = data.get("type");

		System.out.println("liveVer---: "+result);
		System.out.println("liveVer---: "+type);
		
		if (result.equals("OK")) {
			Map<String, String> ret = new HashMap<String, String>();
			// 请求上课状态
			ret.put("ClassMode", classStatus + "");
			ret.put("classMediaType", classType + "");
			sendClientMsg("RtmptNotifyIsClassStatus",
					new Object[] { ret });
			System.out.println("liveVer---: runChatModule");
			appRtmptServer.runChatModule(context, "", getLoginProperties());
			getRoomInfo();
			sendClientMsg("RtmptNotifyGetUserInfo",
					new Object[] { loginInfo.get("UserDBID") });
		} else {
			LoginError(KooData.getString(context,
					KooData.ResStrID.serverdisconnect));
		}

	}
	
	/**
	 * MASTERCHATBC直播聊天信息返回处理
	 * @param obj	服务器返回的信息
	 */ 
	public void ServerInvokeMasterchatBCEx(Object[] obj) {
		// Only obj[1] is forwarded to the UI; obj[0] is not used.
		sendClientMsg("RtmptNotifyGetChat", new Object[] { obj[1] });
	}
	/**
	 * PUBLISHSTREAMBC服务器广播推送流信息
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokePublishStreamBC(Object[] obj) {
		Map<String, String> data = (Map<String, String>) obj[0];
		String type = data.get("type");
		String width = data.get("width");
		String height = data.get("height");
		final String streamName = data.get("streamname");
		ToolsUtils.logMessage("liveVer---: ServerInvokePublishStreamBC  " + streamName);

		// 流名称有变化时重新播放
		if (this.streamName == null || !this.streamName.equals(streamName)) {
			this.streamName = streamName;
			ToolsUtils.logMessage("liveVer---: ServerInvokePublishStreamBC---  " + streamName);
			if (AppConfig.desktopShareStatus == 1)
				playStream(false);
		}

		this.streamName = streamName;
		
	}
	
	/**
	 * ClassStatusBC服务器广播上课状态信息
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeClassStatusBC(Object[] obj) {
		final Map<String, String> data = (Map<String, String>) obj[0];
		// A missing or non-numeric classStatus throws NumberFormatException, which resultReceived
		// logs, and nothing below it runs.
		classStatus = Integer.parseInt(data.get("classStatus"));
		ToolsUtils.logMessage("liveVer---: ServerInvokeClassStatusBC  " + classStatus);
		sendClientMsg("RtmptNotifyClassStatusBC",
				new Object[] { classStatus + "" });
		String info = "";
		// ServerAddressList.mediaServers must already have been filled by Login or getMgList.
		Iterator<Map<String, String>> it = ServerAddressList.mediaServers.iterator();
		while (it.hasNext()) {
			Map<String, String> entry = it.next();
			final String ip = entry.get("ip");
			final String port = entry.get("port");
			final String averageSpeed = entry.get("averageSpeed");
			LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "mg speed "
							+ ip + ":" + port + "  " + averageSpeed);
			// Adds one line per server: ip:port, two spaces, averageSpeed, then a newline and a
			// space.
			info += ip + ":" + port + "  " + averageSpeed + "\n ";
		}
		// Stored for ServerInvokeGetMGTestSpeedInfoRq to return on request.
		ConnectionInfo.getInstance().setSpeedInfo(info);
		// A known stream is played or stopped to match the current desktop-share status.
		if (this.streamName != null) {
			if (AppConfig.desktopShareStatus == 1)
				playStream(false);
			else
				stopPlayStream();
		}
	}
	/**
	 * RepeatLogin服务器广播重复登录提示
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeRepeatLogin(Object[] obj) {
		// Only notifies the UI; the connection is not released here.
		LoginError(KooData.getString(context,
				KooData.ResStrID.loginvodother));
	}
	
	/**
	 * ChatEnableBC服务器广播是否允许聊天
	 * @param obj	服务器返回的信息
	 */
	public void ServerInvokeChatEnableBC(Object[] obj) {
		final Map<String, String> data = (Map<String, String>) obj[0];
		// A value of 1 enables chat and any other number disables it. A missing value throws
		// NumberFormatException before the UI is told.
		int t = Integer.parseInt(data.get("chatEnable"));
		if(t==1){
			AppConfig.chatEnabled = 1;
		}else{
			AppConfig.chatEnabled = 0;
		}
		
		sendClientMsg("RtmptNotifyIsEnableChat", new Object[] { AppConfig.chatEnabled });
	}
	/**
	 * UserNumBC服务器广播当前用户人数
	 * @param obj	服务器返回的信息
	 */	
	public void ServerInvokeUserNumBC(Object[] obj) {
		final Map<String, String> data = (Map<String, String>) obj[0];
		// Forwarded to the UI as the raw string, without parsing.
		String userNum = data.get("userNum");
		ToolsUtils.logMessage("liveVer---: ServerInvokeUserNumBC  " + userNum);
		sendClientMsg("RtmptNotifyReportUserNum",
				new Object[] { userNum });
	}
	/*******************以上为接受的广播处理*************************/
}

/*
 * Runs one classroom session over an RTMPT link, bridging the server and the UI. Login loads the
 * config, optionally verifies the class key over HTTP, fetches the proxy and media server lists
 * and starts a proxy speed test. That test's "proxyTestOver" callback in execute connects to a
 * proxy and starts the media speed test. Server calls arrive in resultReceived, which handles
 * "connect" itself and dispatches other known names by reflection to public ServerInvoke* handlers
 * that take an Object[]. The handlers update shared singletons and AppConfig statics and notify
 * the UI through sendClientMsg, while ClientInvoke* methods send requests through sendRtmptMsg.
 * initDate must run before Login, because it sets loginInfo, context and the UI callback object.
 */
package com.renlania.rtmptclient;

import android.content.Context;

import com.lanmelia.server.SessionManager;
import com.lanmelia.server.StreamSource;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.Attachment;
import com.renlania.BaseClass.AttachmentList;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.CUserList;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.ConnectionInfo;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.ServerAddressList;
import com.renlania.speedtest.MediaSpeedTester;
import com.renlania.speedtest.ProxySpeedTester;
import com.renlania.speedtest.SpeedTestCallback;
import com.renlania.whiteboard.DocsList;
import com.renlania.whiteboard.WhiteboardShape;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.widget.KooData;
import com.widget.KooData.ResStrID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.red5.server.service.b;
import org.red5.server.service.c;

/**
 * execute receives the speed testers' progress strings. resultReceived receives every reply and
 * server call on the connection.
 */
public class RtmptClient implements SpeedTestCallback, c
{

    /**
     * Created in Login, or in startConnectProxy when null, and set to null by ReleaseAllSource.
     * checkRtmptConnect treats null as not connected.
     */
    private org.red5.server.net.rtmp.k rtmpClient = null;
    /**
     * While this is null, sendClientMsg drops every UI notification. initDate sets it.
     */
    public AppRtmptHandlerServer appRtmptServer = null; //这个用于服务器的回调js函数的

    /**
     * This is the shared CUserList instance. ReleaseAllSource clears it and then reads the
     * instance again.
     */
    private CUserList userList = CUserList.getInstance();
    public LocalUser localUser = new LocalUser();
    /**
     * initDate fills this map, and its ClassID entry is required by Login, preProxyReconnect and
     * startConnectProxy. ServerInvokeGetUserRs adds userId and userIp. ReleaseAllSource empties
     * the map but keeps the object, so a later connect attempt finds no ClassID and reports
     * mainconnecterr.
     */
    public Map<String, String> loginInfo;
    public DocsList docslist = DocsList.getInstance();
    /**
     * Runs the RtmptClient$Task heartbeat. ServerInvokeGetClassStatus cancels any old heartbeat
     * timer before creating this one, so at most one heartbeat timer is scheduled from it.
     */
    private Timer heartTimer = null;
    /**
     * Holds the value returned by the four-argument rtmpClient.a call in startConnectProxy. That
     * value is passed to the five-argument call.
     */
    private Map<String, Object> defParams = null;

    Context context;
    private String classKey;
    /**
     * Package-private so that RtmptClient$LoginTimerTask can reach it. A cancelled java.util.Timer
     * rejects new schedule calls, so resultReceived creates a new Timer for each connect instead
     * of reusing this one.
     */
    Timer LoginTimer = null;

    private ProxySpeedTester proxySpeedTest ;
    private MediaSpeedTester mgSpeedTest;
    /**
     * 0 means connected, 1 means a connect request was sent but has not succeeded, and 2 means not
     * connected. sendRtmptMsg sends only at 0, startConnectProxy returns early at 1, and
     * resultReceived ignores all input at 2.
     */
    private int rtmptConnectStatus;
    /**
     * Counts connect attempts since the last successful login. It is reset to 0 in
     * ServerInvokeGetFlexVersion and compared with AppConfig.maxProxyConnectNum on "Exception".
     */
    private int curProxyConnectNum;

    /**
     * The client starts in the not-connected state, so resultReceived ignores callbacks until
     * startConnectProxy sets the status to 1.
     */
    public RtmptClient(){
        rtmpClient = null;
        appRtmptServer = null;
        defParams = null;
        rtmptConnectStatus = 2;
        curProxyConnectNum = 0;
    }

    /**
     * 延迟执行
     */
    private void delayInvoke(final String callbackName, final Object[] params)
    {
        // The callback runs on this Timer's thread after AppConfig.delayInvoke, not on the caller's
        // thread. params is captured by reference, so later changes to the array show up in the
        // notification.
        Timer delayTimer = new Timer();
        // Each call creates its own Timer, so several delayed notifications can be pending at
        // once.
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                sendClientMsg(callbackName, params);
            }
        }, AppConfig.delayInvoke);
    }

    /**
     * Only params[0] is read, and it is passed to docslist.parseShapeEvent after
     * AppConfig.delayInvoke has elapsed.
     */
    private void delayInvokeShapeChange(final String callbackName, final Object[] params)
    {
        Timer delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                // Parsing and adding the shape also happen on the timer thread. DocsList is
                // therefore modified from that thread, and the UI gets the shape id and event type
                // rather than the raw event.
                WhiteboardShape shape = docslist.parseShapeEvent(params[0]);
                docslist.applyShapeEvent(shape);
                Object[] obj = new Object[]{shape.getSharpId(), shape.getEventType()};
                sendClientMsg(callbackName, obj);
            }
        }, AppConfig.delayInvoke);
    }

    /**
     * Called from resultReceived when the link drops and the retry budget allows another attempt.
     * Both timers are cancelled first, so no heartbeat is sent and the login timeout does not fire
     * while reconnecting.
     */
    private void preProxyReconnect()
    {
        ClearnTimerTask(LoginTimer);
        ClearnTimerTask(heartTimer);
        LogUtils.log(LogType.notice,LogUtils.rtmpTag,"proxy 开始重连");
        rtmpClient.a();
        // Setting the status to 2 before startConnectProxy matters, because that method returns
        // without connecting while the status is 1. It also makes resultReceived ignore callbacks
        // during the HTTP fetch below.
        rtmptConnectStatus = 2; // 未连接
        // The "Exception" argument lets the UI tell a reconnect apart from other cases in which it
        // clears its data.
        sendClientMsg("RtmptNotifyCleanData", new Object[]{"Exception"});

        //请求服务器
        String reqUrl = ConfigManager.getInstance().getProxyUrl() + "?roomid=" + loginInfo.get("ClassID");
        String jsonStr = ToolsUtils.httpGetDecoded(reqUrl, ConfigManager.getInstance().getRandomKey());
        // On failure this reports proxymgnull and returns without ReleaseAllSource, so the client
        // stays in status 2 with no connection.
        if(jsonStr == null){
            LoginError(KooData.getString(context, ResStrID.proxymgnull));
            return;
        }
        // The reconnect uses parseServerListSimple, while Login uses parseServerList with range
        // arguments.
        ServerAddressList.proxyServers = ToolsUtils.parseServerListSimple(jsonStr);
        startConnectProxy();
    }

    /**
     * Notifications reach the UI only through appRtmptServer.NotifyActivity, which takes the
     * arguments first and the callback name second.
     */
    final void sendClientMsg(String funName, Object[] arrObj)
    {
        if(appRtmptServer != null)
        {
            appRtmptServer.NotifyActivity(arrObj, funName);
        }
    }

    /**
     * Calls made while the status is 1 or 2 are not queued. They are dropped, and the UI gets a
     * serverdisconnectforoper message instead, which includes heartbeats that fire after a
     * disconnect.
     */
    final void sendRtmptMsg(String funName, Object[] arrObj)
    {
        if(checkRtmptConnect())
        {
            rtmpClient.a(funName, arrObj, null);
        }else{
            sendClientMsg("RtmptNotifyUIInfo", new Object[]{KooData.getString(context, ResStrID.serverdisconnectforoper)});
        }
    }

    private void startConnectProxy()
    {
        // This guard stops a second connect request while one is already pending.
        if(rtmptConnectStatus == 1){
            return;
        }
        // An empty or missing proxy list is fatal here: the UI gets the error and all state is
        // released.
        if(ServerAddressList.proxyServers == null || (ServerAddressList.proxyServers.size() == 0)){
            LoginError(KooData.getString(context, ResStrID.proxymgnull));
            ReleaseAllSource();
            return;
        }
        Map<String, String> proxyServer =  null;
        // A configured AppConfig.proxyAddress overrides the fetched list. Otherwise the next entry
        // of ServerAddressList is used, and its "port" must parse as an int or Integer.parseInt
        // throws.
        if(null == AppConfig.proxyAddress) {
            proxyServer = ServerAddressList.nextProxyServer();
            AppConfig.proxyIp = String.valueOf(proxyServer.get("ip"));
            AppConfig.proxyPort = Integer.parseInt(String.valueOf(proxyServer.get("port")));
        }else{
            AppConfig.proxyIp = String.valueOf(ToolsUtils.getHostPart(AppConfig.proxyAddress));
            AppConfig.proxyPort = ToolsUtils.getPortPart(AppConfig.proxyAddress);
        }

        // These addresses are read back by ServerInvokeGetUserBaseInfoRs when it builds its
        // diagnostic reply.
        ConnectionInfo.getInstance().setProxyAddress(AppConfig.proxyIp + ":" + AppConfig.proxyPort);
        ConnectionInfo.getInstance().setMediaAddress(AppConfig.mediaIp + ":" + AppConfig.mediaPort);

        if(rtmpClient == null){
            rtmpClient = new org.red5.server.net.rtmp.k();
        }
        defParams = rtmpClient.a(AppConfig.proxyIp, AppConfig.proxyPort, AppConfig.connectParams, ConfigManager.getInstance().getAppName());

        // Without a ClassID the attempt is reported as mainconnecterr and the status is left
        // unchanged.
        if ((loginInfo != null) && loginInfo.containsKey("ClassID")) {
            // Each attempt adds one here, including the first after Login. The count is reset only
            // in ServerInvokeGetFlexVersion, and resultReceived compares it with
            // AppConfig.maxProxyConnectNum.
            curProxyConnectNum++;
            final Object[] parma = new Object[]{loginInfo};
            // The status is set before the request, so a callback arriving during the call already
            // sees status 1 and is not ignored.
            rtmptConnectStatus = 1;  // 已经发出连接请求但未连接成功
            rtmpClient.a(AppConfig.proxyIp, AppConfig.proxyPort, defParams, this, parma);
            ToolsUtils.logMessage("ip:"+ AppConfig.proxyIp + " port:" +AppConfig.proxyPort);
            ClearnTimerTask(LoginTimer);
        }else{
            LoginError(KooData.getString(context, ResStrID.mainconnecterr));
            LogUtils.log(LogType.notice, LogUtils.rtmpTag, KooData.getString(context, ResStrID.mainconnecterr));
        }
    }

    /**
     * This only cancels the timer; the field that holds it keeps the cancelled Timer. Calling
     * Timer.cancel again on a cancelled timer has no effect, so repeated calls are harmless.
     */
    public void ClearnTimerTask(Timer timer)
    {
        if(timer != null)
            timer.cancel();
    }

    public void ClientFunc_OnLaserPenInfo(Object[] arrObj)
    {
        delayInvoke("RtmptNotifyOnLaserPenInfo", arrObj);
    }

    public void ClientInvokeClassQuite()
    {
        sendClientMsg("RtmptNotifyClassQuite", null);
    }
    //GetShapes
    public void ClientInvokeGetShapesRQFun(String pageID)
    {
        // When isPageCached returns false, the UI is told at once with only the page id, and no
        // request is sent. When it returns true, a GetShapesRQ goes to the server and
        // ServerInvokeGetShapesRS notifies the UI later.
        if(!DocsList.getInstance().isPageCached(pageID)){
            this.sendClientMsg("RtmptNotifyGetShapesRS",new Object[]{pageID});
        }else{
            Map<String, Object> argsMap = new HashMap<String, Object>();
            argsMap.put("PageID", pageID);
            sendRtmptMsg("GetShapesRQ", new Object[]{argsMap});
        }
    }
    //抢红包
    public void ClientInvokeGrabLuckyMoneyRQ(String luckyMoneyId)
    {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("luckyMoneyId", luckyMoneyId);
        sendRtmptMsg("GrabLuckyMoneyRQ", new Object[]{argsMap});
    }
    //ClientInvokeHandUp
    public void ClientInvokeHandUpOrDownRequest(String isHandUp)
    {
        sendRtmptMsg("HandUp", new Object[]{isHandUp});
    }

    public void ClientInvokeNotifySpeakStatusRq(String uid, int speakStatus)
    {
        // Parsed to Double, so it is sent as a number. A non-numeric uid throws
        // NumberFormatException.
        sendRtmptMsg("NotifySpeakStatusRq", new Object[]{Double.parseDouble(uid), speakStatus});
    }
    /**
     * Only type 1 sends anything, and it goes as a SendChat map with dstUserId set to the string
     * "0". Any other type is ignored.
     */
    public void ClientInvokeSend(String arg, int type){

        if(type ==1) {
            Map<String, String> chatParam = new HashMap<String, String>();
            chatParam.put("dstUserId", "" + "0");
            chatParam.put("chatMsg", arg);
            sendRtmptMsg("SendChat", new Object[]{chatParam});
        }
    }
    /**
     * The gift goes to the first non-null user whose userType is 1, identified by getUid. If no
     * such user exists, no request is sent and the UI gets noTeacherNoTgif through
     * RtmptNotifySendGiftResultFun.
     */
    public void ClientInvokeSendGiftFun(String giftID, String giftCount, String giftType)
    {
        Map<String, Object> giftParams = new HashMap<String, Object>();
        giftParams.put("giftId", giftID);
        giftParams.put("giftCount", giftCount);
        giftParams.put("giftType", giftType);

        boolean isFound = false;
        for (LocalUser user : userList) {
            if  (user == null ) continue;
            if ( user.getUserType() == 1 ){
                giftParams.put("toUserId", user.getUid());
                sendRtmptMsg("SendGiftRq", new Object[]{giftParams});
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            sendClientMsg("RtmptNotifySendGiftResultFun",new Object[]{KooData.getString(context, ResStrID.noTeacherNoTgif)});
        }
    }

    /**
     * Type 1 matches ClientInvokeSend. Type 2 sends SendChatMsg with the text, the local uid
     * parsed to Double, the user name, 0 and "3". A non-numeric uid throws NumberFormatException,
     * and other types send nothing.
     */
    public void ClientInvokeSendMsg(String arg, int type)
    {
        if(type == 1) {
            Map<String, String> chatParam = new HashMap<String, String>();
            chatParam.put("dstUserId", "" + "0");
            chatParam.put("chatMsg", arg);
            sendRtmptMsg("SendChat", new Object[]{chatParam});
        } else if (type == 2){
            sendRtmptMsg("SendChatMsg", new Object[]{arg,Double.parseDouble(localUser.getUid()),localUser.getUserName(),0,"3"});
        }
    }

    /**
     * Unlike the gift request, this sends the user's getUserId value rather than getUid. The
     * result is reported on the same RtmptNotifySendGiftResultFun callback.
     */
    public void ClientInvokeSendPraiseFun()
    {
        boolean isFound = false;
        //获取辅导老师
        for (LocalUser user : userList) {
            if  (user == null ) continue;
            if ( user.getUserType() == 1 ){
                sendRtmptMsg("SetPraise", new Object[]{user.getUserId()});
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            sendClientMsg("RtmptNotifySendGiftResultFun",new Object[]{KooData.getString(context, ResStrID.noTeacherNoPraise)});
        }
    }

    public void ClientInvokeStudentForOpenMediaPermitRs(String userDBID,String arg)
    {
        sendRtmptMsg("StudentForOpenMediaPermitRs", new Object[]{userDBID,arg});
    }
    //ClientInvokeVoteDecide
    public void ClientInvokeVoteDecide(String voteType, String userSelect)
    {
        // voteType is upper-cased before sending, so "a" goes out as "A". A null voteType throws
        // NullPointerException.
        sendRtmptMsg("voteDecide", new Object[]{voteType.toUpperCase() , userSelect,localUser.getUserName()});
    }

    public void ClientNotifyOpenMeida(Object[] params){
        sendClientMsg("RtmptNotifyAudiotatus", params);
    }

    public LocalUser GetLocalUser()
    {
        return localUser;
    }

    /**
     * Returns the first user whose uid equals the argument, or null. Null entries in the list are
     * skipped.
     */
    public LocalUser GetUserByUid(String uid)
    {
        LocalUser user = null;
        for (final LocalUser u : userList) {
            if ((u != null) && (uid.equals(u.getUid()))) {
                user = u;
                break;
            }
        }
        return user;
    }

    /**
     * Matches against getUserId, the value ServerInvokeUserIn fills from UserDBID, rather than
     * against the uid.
     */
    public LocalUser GetUserByWebId(String webId)
    {
        LocalUser user = null;
        for (final LocalUser u : userList) {
            if ((u != null) && (webId.equals(u.getUserId()))) {
                user = u;
                break;
            }
        }
        return user;
    }

    /**
     * The config must be loaded before any ConfigManager value is read below. Every failure in
     * this method reports through LoginError and returns without releasing state. On success the
     * flow continues in execute once the proxy speed test reports "proxyTestOver".
     */
    public void Login()
    {
        rtmpClient = new org.red5.server.net.rtmp.k();
        String floatAppFile = AppConfig.defaultConfigFile;
        ToolsUtils.loadSystemConfig(AppConfig.useAltConfig ? AppConfig.altConfig : floatAppFile, context);

        this.sendClientMsg("RtmptNotifyRTMPGetSysConfig", null);

        //验证用户 classKey
        if(!("0".equals(ConfigManager.getInstance().getVerifyFlag()))){
            // Verification is skipped only when the verify flag is exactly "0". The random
            // parameter is the current time, so the URL changes on every call.
            String verifyUrl = ConfigManager.getInstance().getBaseUrl() + "/entry/keyVerif?k="+classKey + "&random="+ System.currentTimeMillis();
            if(!ToolsUtils.isResponseSuccess(verifyUrl)){
                LoginError(KooData.getString(context, ResStrID.checkusererr));
                return;
            }
        }

        //请求服务器
        System.out.println("proxyUrl=" + ConfigManager.getInstance().getProxyUrl() + "?roomid=" + loginInfo.get("ClassID"));
        String jsonStr = ToolsUtils.httpGetDecoded(ConfigManager.getInstance().getProxyUrl() + "?roomid=" + loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
        System.out.println("RtmptClient get proxy = " + jsonStr);
        if(jsonStr == null){
            LoginError(KooData.getString(context, ResStrID.proxymgnull));
            return;
        }
        // loginInfo must already hold ClassID, which initDate sets, because both requests above
        // put it in the roomid query.
        ServerAddressList.proxyServers = ToolsUtils.parseServerList(jsonStr, -1, 100);

        System.out.println("mgUrl=" + ConfigManager.getInstance().getMediaMgUrl() + "?isp=4" + "&roomid=" + loginInfo.get("ClassID"));
        jsonStr = ToolsUtils.httpGetDecoded(ConfigManager.getInstance().getMediaMgUrl() + "?isp=4" + "&roomid=" + loginInfo.get("ClassID"), ConfigManager.getInstance().getRandomKey());
        System.out.println("RtmptClient get meda = " + jsonStr);
        if(jsonStr == null){
            LoginError(KooData.getString(context, ResStrID.mediamgnull));
            return;
        }
        ServerAddressList.mediaServers = ToolsUtils.parseServerList(jsonStr, -1, 4);

        // The same media JSON is parsed again for SessionManager, with range arguments that depend
        // on AppConfig.singleMediaMode.
        if(!AppConfig.singleMediaMode){
            SessionManager.getInstance().loadServers(ToolsUtils.parseServerList(jsonStr, -1, 4));
        }else{
            SessionManager.getInstance().loadServers(ToolsUtils.parseServerList(jsonStr, 3, 100));
        }

        SessionManager.getInstance().fillLabels(context);

        //开始测速
        proxySpeedTest = new ProxySpeedTester(this);
        proxySpeedTest.initParams();
        // ProxySpeedTester receives this object as its SpeedTestCallback, so its completion
        // arrives in execute.
        proxySpeedTest.startTest(ServerAddressList.proxyServers);
    }

    /**
     * This only notifies the UI and performs no cleanup. Callers that need a full reset call
     * ReleaseAllSource as well.
     */
    public void LoginError(String uiInfo)
    {
        sendClientMsg("RtmptNotifyRTMPConnError",new Object[]{uiInfo});
    }

    /**
     * Resets the session so that a new initDate and Login can start over.
     */
    public void ReleaseAllSource()
    {
        LogUtils.log(LogType.notice, LogUtils.rtmpTag,"清理所有缓存数据...");
        // Setting the status to 2 first makes resultReceived ignore any callback still arriving
        // from the old connection.
        rtmptConnectStatus = 2; // 未连接
        AppConfig.flexVersionReady = false;
        if(heartTimer != null){
            heartTimer.cancel();
        }
        heartTimer = null;
        ClearnTimerTask(LoginTimer);
        AppConfig.desktopShareStatus = 0;
        // The user list is a shared singleton, so clearing it also empties the list seen by any
        // other holder of CUserList.
        userList.clear();
        userList = CUserList.getInstance();
        // The map is cleared but not replaced, so ClassID is gone until initDate builds a new map.
        if(loginInfo != null){
            loginInfo.clear();
        }

        if(rtmpClient!=null)
        {
            // After rtmpClient is set to null, sendRtmptMsg refuses all calls until Login or
            // startConnectProxy creates a new one.
            rtmpClient.a();
            rtmpClient = null;
        }

        if(proxySpeedTest != null)
        {
            proxySpeedTest.stopTests();
        }

        if(mgSpeedTest != null)
        {
            mgSpeedTest.stopTests();
        }
        // System.gc only asks the JVM to collect garbage and does not guarantee that anything is
        // freed.
        System.gc();
        LogUtils.log(LogType.verbose, LogUtils.rtmpTag,"清理完毕...");
    }

    /**
     * Sent once per class entry from ServerInvokeGetClassStatus. localIp comes from
     * ConnectionInfo, which ServerInvokeGetUserRs fills earlier.
     */
    public void SendDeviceInfo()
    {
       ConnectionInfo info = ConnectionInfo.getInstance();
        //传给服务器的系统版本直接传：ios7.3,  android4.4.4.
        String sysVer = "android " + android.os.Build.VERSION.RELEASE;
        Map<String, String> devInfo = new HashMap<String, String>();
        devInfo.put("sysVer", sysVer);
        devInfo.put("browserInfo", "");
        devInfo.put("customer", AppConfig.customer);
        devInfo.put("localIp", info.getLocalIp());
        devInfo.put("appType", "app");
        devInfo.put("userType", AppConfig.clientUserType);
        devInfo.put("devInfo", android.os.Build.MODEL);
        sendRtmptMsg("SendDeviceInfo", new Object[]{devInfo});
    }

    /**
     * arrObj[0] must be an ArrayList of raw items, and each one becomes an Attachment through
     * AttachmentList.createFromObject.
     */
    public void ServerInvokeAddFileAttachList(Object[] arrObj)
    {
        if(arrObj != null) {
            ArrayList<Object> arrayList = (ArrayList<Object>)arrObj[0];
            for (Object item : arrayList){
                Attachment temp = AttachmentList.createFromObject(item);
                AttachmentList.getInstance().addAttachment(temp);
            }

            // The UI notification carries no arguments, and it is sent only when the shared
            // attachment list is non-empty, counting attachments added earlier.
            if( AttachmentList.getInstance().size()> 0){
                this.sendClientMsg("RtmptNotifyAddFileAttachList", null);
            }
        }
    }

    /**
     * Positions 0 to 3 of arrObj are read as id, name, URL and type. The UI receives the raw
     * array.
     */
    public void ServerInvokeAddFileAttachRs(Object[] arrObj)
    {
        if(arrObj != null) {
            Attachment temp = new Attachment();
            temp.setFileId(String.valueOf(arrObj[0]));
            temp.setFileName(String.valueOf(arrObj[1]));
            temp.setFileUrl(String.valueOf(arrObj[2]));
            temp.setFileType(String.valueOf(arrObj[3]));
            AttachmentList.getInstance().addAttachment(temp);

            if( AttachmentList.getInstance().size()> 0) {
                this.sendClientMsg("RtmptNotifyAddFileAttach", arrObj);
            }
        }
    }

    public void ServerInvokeAddPage(Object[] arrObj)
    {
        Object event = arrObj[0];
        docslist.addPageFromEvent(event);
    }

    /**
     * The uid in arrObj[0] is compared with CUserList.getSelfUser rather than with the localUser
     * field. The local variables here shadow both fields. A match only raises loginother through
     * LoginError and does not release anything.
     */
    public void ServerInvokeAdminKickOut(Object[] arrObj)
    {
        String uid = String.valueOf(arrObj[0]);

        CUserList userList = CUserList.getInstance();
        LocalUser localUser = userList.getSelfUser();

        if(null == localUser){
            return;
        }

        if(localUser.getUid().equals(uid)){
            LoginError(KooData.getString(context, ResStrID.loginother));
        }
    }

    public void ServerInvokeBarrageControlBC(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyBarrageControlBC", arrObj);
    }

    public void ServerInvokeClassMediaTypeBC(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyClassMediaTypeBC", arrObj);
    }

    public void ServerInvokeClassPauseStatusBC(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyClassStatusPauseBC", arrObj);
    }

    /**
     * Shapes are removed at once, but the UI hears about it only after AppConfig.delayInvoke.
     * PageID must be a String, or the cast throws ClassCastException.
     */
    public void ServerInvokeClearShapesBC(Object[] arrObj)
    {
        Map<String, Object> vDic = (Map<String, Object>)arrObj[0];

        String pageId = ((String)vDic.get("PageID")).toString();
        DocsList.getInstance().removeShapesForPage(pageId);
        delayInvoke("RtmptNotifyClearShapesBC", arrObj);
    }
    //共享桌面
    public void ServerInvokeCloseDesktopShareBC(Object[] arrObj){
        AppConfig.desktopShareStatus = 0;
        sendClientMsg("RtmptNotifyCloseDesktopShareBC",arrObj);
    }

    /**
     * Same handling as ServerInvokeShapesPageAll, but here the list is taken directly from
     * arrObj[0].
     */
    public void ServerInvokeDeleteTextBookBC(Object[] arrObj){
        if(arrObj != null) {
            ArrayList<Object> arrayList = (ArrayList<Object>)arrObj[0];
            DocsList.getInstance().setNameMap(ToolsUtils.listToMap(arrayList));
        }
    }
    public void ServerInvokeDisableSendMsgRS(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyDisableSendMsgRS", arrObj);
    }

    /**
     * arrObj[0] must be a Boolean; null throws NullPointerException on unboxing. The UI receives
     * the stored 1 or 0 instead of the Boolean.
     */
    public void ServerInvokeEnableChat(Object[] arrObj)
    {
        if ((Boolean)arrObj[0]) {
            AppConfig.chatEnabled = 1;
        }
        else {
            AppConfig.chatEnabled = 0;
        }
        this.sendClientMsg("RtmptNotifyIsEnableChat", new Object[]{AppConfig.chatEnabled});
    }

    public void ServerInvokeEnableDocPagedBC(Object[] arrObj){this.sendClientMsg("RtmptNotifyEnableDocPagedBC", arrObj);}

    public void ServerInvokeEndClassBC(Object[] arrObj){this.sendClientMsg("RtmptNotifyClassStatusBC", arrObj);}

    /**
     * Shapes are applied to DocsList without any UI notification.
     */
    public void ServerInvokeGetAllShapes(Object[] arrObj)
    {
        ArrayList<Object> shapes = (ArrayList<Object>)arrObj[0];
        for (Object shapeobj : shapes) {
            WhiteboardShape shape = docslist.parseShapeEvent(shapeobj);
            docslist.applyShapeEvent(shape);
        }
    }
    public void ServerInvokeGetChat(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyGetChat", arrObj);
    }

    public void ServerInvokeGetChatMsg(Object[] arrObj){
        if((arrObj != null)&& (arrObj.length < 5 )){
        }
    }

    /**
     * Runs on entering the class. It requests documents, chat history and room info, restarts the
     * heartbeat, notifies the UI, records media speeds and sends device info. Every sendRtmptMsg
     * here needs status 0.
     */
    public void ServerInvokeGetClassStatus(Object[] arrObj)
    {
        Map<String, Object> arrayList = (Map<String, Object>)arrObj[0];
        sendRtmptMsg("DocsAllRq", new Object[]{Double.parseDouble(localUser.getUid())});
        //获取聊天信息
        sendRtmptMsg("GetChatMsgRq", null);
        //初始化直播间
        sendRtmptMsg("GetRoomInfoRq", null);
        // Cancelling first ensures that entering the class again does not leave two heartbeat
        // timers running.
        ClearnTimerTask(heartTimer);
        heartTimer = new Timer();
        int initialDelay = 1000, period = 10000; //10s
        heartTimer.schedule(new RtmptClient$Task(this), initialDelay, period);
        this.sendClientMsg("RtmptNotifyIsClassStatus", arrObj);
        LogUtils.log(LogType.notice, LogUtils.rtmpTag, "RtmptClient[ServerInvokeGetClassStatus] enter in class " + loginInfo.get("ClassID"));

        String msgSpeed = "";
        for (Map<String, String> mediaServer : ServerAddressList.mediaServers) {
            String ip = mediaServer.get("ip");
            String port = mediaServer.get("port");
            String speed = mediaServer.get("averageSpeed");
            LogUtils.log(LogType.notice, LogUtils.rtmpTag,"mg speed " + ip + ":" + port + "  " + speed);
            msgSpeed += ip + ":" + port + "  " + speed + "\n ";
        }

        ConnectionInfo.getInstance().setSpeedInfo(msgSpeed);
        SendDeviceInfo();
    }

    public void ServerInvokeGetDocs(Object[] arrObj){
        docslist.loadDocumentsFromArgs(arrObj);
    }

    /**
     * Reaching this handler counts as a successful login. The retry counter returns to 0, so a
     * later drop gets the full reconnect budget, and the 20 s login timeout from resultReceived is
     * cancelled.
     */
    public void ServerInvokeGetFlexVersion(Object[] arrObj)
    {
        //这两句说明连接成功
        curProxyConnectNum = 0;
        ClearnTimerTask(LoginTimer);
        sendRtmptMsg("UserRq", null);
        AppConfig.flexVersionReady = true;
    }
    public void ServerInvokeGetHistoryChatMsgACK(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyGetHistoryChatMsg", arrObj);
    }
    /**
     * arrObj[1] is parsed to Double and echoed back. The reply carries the speed string that
     * ServerInvokeGetClassStatus stored in ConnectionInfo.
     */
    public void ServerInvokeGetMGTestSpeedInfoRs(Object[] arrObj){
        ConnectionInfo info = ConnectionInfo.getInstance();
        sendRtmptMsg("TransMsg", new Object[]{"GetMGTestSpeedInfoRq",Double.parseDouble(String.valueOf(arrObj[1])),info.getSpeedInfo()});
    }
    public void ServerInvokeGetRoomInfoRs(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyGetRoomInfoRs", arrObj);
    }
    public void ServerInvokeGetShapesRS(Object[] arrObj)
    {
        Map<String,Object> argsMap = (Map<String,Object>)arrObj[0];
        String pageID = argsMap.get("PageID").toString();
        ArrayList<Object> shapes = (ArrayList<Object>)argsMap.get("ShapeArray");
        for (Object shapeObj : shapes) {
            WhiteboardShape shape = docslist.parseShapeEvent(shapeObj);
            docslist.applyShapeEvent(shape);
        }
        this.sendClientMsg("RtmptNotifyGetShapesRS", new Object[]{pageID});
    }

    public void ServerInvokeGetUserBaseInfoRs(Object[] arrObj){
        ConnectionInfo info = ConnectionInfo.getInstance();
        String desStr = "";
        desStr += "android v2016121601\n";
        desStr += "Proxy:" + info.getProxyAddress() + "\n";
        desStr += "media:" + info.getMediaAddress() + "\n";
        desStr += "localIp:" + info.getLocalIp() + "\n";
        desStr += "phone type:" + android.os.Build.MODEL + "\n";
        desStr += "system type:" + android.os.Build.VERSION.RELEASE + "\n";
        sendRtmptMsg("TransMsg", new Object[]{"GetUserBaseInfoRq",Double.parseDouble(String.valueOf(arrObj[1])),desStr});
    }

    /**
     * Builds an upload line with AppConfig.mediaIp and mediaPort, then a download label followed
     * by host:port of SessionManager's selected source. When no source is selected, the text ends
     * at the label.
     */
    public void ServerInvokeGetUserConnectInfoRs(Object[] arrObj)
    {
        String msgSpeed = "";
        msgSpeed += "上行:" + AppConfig.mediaIp + ":" + AppConfig.mediaPort + "\n";
        msgSpeed += "下行";

        StreamSource src = SessionManager.getInstance().getSelected();
        if(null != src){
            msgSpeed += src.getHost() + ":" + src.getPort();
        }
        sendRtmptMsg("TransMsg", new Object[]{"GetUserConnectInfoRq",Double.parseDouble(String.valueOf(arrObj[1])),msgSpeed});
    }

    /**
     * arrObj[0] is the user id and arrObj[1] is the user's IP. The uid must be set on localUser
     * before it is added, so that later uid lookups such as GetUserByUid find it.
     */
    public void ServerInvokeGetUserRs(Object[] arrObj)
    {
        loginInfo.put("userId", arrObj[0].toString());
        loginInfo.put("userIp", arrObj[1].toString());
        localUser.setUid(loginInfo.get("userId").toString());
        userList.add(localUser);
        userList.updateUser(localUser);

        ConnectionInfo.getInstance().setLocalIp(arrObj[1].toString());
        this.sendClientMsg("RtmptNotifyGetUserInfo", arrObj);
        Map mediaInfoParams = new HashMap();
        mediaInfoParams.put("ip", AppConfig.mediaIp);
        mediaInfoParams.put("port", "" + AppConfig.mediaPort);
        // The port is sent as a string. AppConfig.mediaIp and mediaPort hold whatever the media
        // speed test chose in execute, or their earlier values if that test has not finished.
        sendRtmptMsg("UserEnterRq", new Object[]{mediaInfoParams});
    }

    //广播抢红包
    public void ServerInvokeGrabLuckyMoneyBC(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyGrabLuckyMoneyBC", arrObj);
    }
    //返回抢红包
    public void ServerInvokeGrabLuckyMoneyRS(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyGrabLuckyMoneyRS", arrObj);
    }

    public void ServerInvokeHandUpBC(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyHandUpBC", arrObj);
    }

    public void ServerInvokeKickUserRs(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyKickUserRs", arrObj);
    }

    /**
     * Cancels the login timeout so that only the block notice reaches the UI, not a later
     * classnoexits error.
     */
    public void ServerInvokeLoginblock(Object[] arrObj)
    {
        ClearnTimerTask(LoginTimer);
        this.sendClientMsg("RtmptNotifyLoginBlock", arrObj);
    }
    //ServerInvokeLuckyMoneyBC
    public void ServerInvokeLuckyMoneyBC(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyeLuckyMoneyBC", arrObj);
    }

    /**
     * arrObj must have at least 8 elements, read as uid, name, media index, speak status,
     * arrObj[4], role, audio device status and arrObj[7]. The UI receives the raw array.
     */
    public void ServerInvokeNotifySpeakStatus(Object[] arrObj)
    {
        String uid = String.valueOf(arrObj[0]);
        String username = String.valueOf(arrObj[1]);
        String mediaIndex = String.valueOf(arrObj[2]);
        int speakStatus = ToolsUtils.strToInt(String.valueOf(arrObj[3]));
        int videoDeviceStatus = ToolsUtils.strToInt(String.valueOf(arrObj[4]));
        int role = ToolsUtils.strToInt(String.valueOf(arrObj[5]));
        int audioDeviceStatus = ToolsUtils.strToInt(String.valueOf(arrObj[6]));
        int videoStatus = ToolsUtils.strToInt(String.valueOf(arrObj[7]));

        // Only a speak status of 1 stores this media index in AppConfig.mediaIndex. Other values
        // leave the previous index in place.
        if(speakStatus == 1) {
            AppConfig.mediaIndex = mediaIndex;
        }
        ToolsUtils.logMessage("statuc:ServerInvokeNotifySpeakStatus:" +speakStatus+" "+videoDeviceStatus+ " index:" + mediaIndex);
        LogUtils.log(LogType.verbose,LogUtils.rtmpTag, "ServerInvokeNotifySpeakStatus:"+arrObj[3]);

        // Following UpdateUserInfo's parameter order, arrObj[4] ends up in setVideoStatus and
        // arrObj[7] in setVideoDeviceStatus.
        UpdateUserInfo(uid, username, mediaIndex, speakStatus, videoDeviceStatus, role, audioDeviceStatus, videoStatus);
        AppConfig.desktopShareStatus = 0; //× 结束共享桌面
        this.sendClientMsg("RtmptNotifyAudiotatus", arrObj);
    }

    /**
     * Same layout as ServerInvokeNotifySpeakStatus, but the media index is stored when arrObj[4]
     * is 1.
     */
    public void ServerInvokeNotifyVideoStatus(Object[] arrObj)
    {
        String uid = String.valueOf(arrObj[0]);
        String username = String.valueOf(arrObj[1]);
        String mediaIndex = String.valueOf(arrObj[2]);
        int speakStatus = ToolsUtils.strToInt(String.valueOf(arrObj[3]));
        int videoDeviceStatus = ToolsUtils.strToInt(String.valueOf(arrObj[4]));
        int role = ToolsUtils.strToInt(String.valueOf(arrObj[5]));
        int audioDeviceStatus = ToolsUtils.strToInt(String.valueOf(arrObj[6]));
        int videoStatus = ToolsUtils.strToInt(String.valueOf(arrObj[7]));

        if(videoDeviceStatus == 1) {
            AppConfig.mediaIndex = mediaIndex;
        }
        ToolsUtils.logMessage("statuc:ServerInvokeNotifyVideoStatus:" +speakStatus+" "+videoDeviceStatus+ " index:" + mediaIndex);
        LogUtils.log(LogType.verbose,LogUtils.rtmpTag, "ServerInvokeNotifyVideoStatus:"+arrObj[4]);

        UpdateUserInfo(uid, username, mediaIndex, speakStatus, videoDeviceStatus, role, audioDeviceStatus, videoStatus);

        // The UI is notified, and desktop sharing is reset, only when the role is neither 0 nor 2.
        // For roles 0 and 2 only the user record changes.
        if(!(role == 0 || role == 2)) {
            AppConfig.desktopShareStatus = 0; //× 结束共享桌面
            this.sendClientMsg("RtmptNotifyVideoStatus", arrObj);
        }
    }

    public void ServerInvokeOpenDesktopShareBC(Object[] arrObj){
        AppConfig.desktopShareStatus = 0;
        this.sendClientMsg("RtmptNotifyOpenDesktopShareBC", arrObj);
    }

    public void ServerInvokeOpenMediaDocBC(Object[] params){
        this.sendClientMsg("RtmptNotifyUIInfo",new Object[]{KooData.getString(context, ResStrID.openMediaDocTip)});
    }
    /**
     * Forwarded only when params[1] equals the local user's uid. The whole params array goes to
     * the UI.
     */
    public void ServerInvokeOpenStudentMediaForPermitBC(Object[] params){
        String typeName = String.valueOf(params[0]);
        String targetUserDbID = String.valueOf(params[1]);
        String userId = String.valueOf(params[2]);
        String ownerName = String.valueOf(params[3]);
        if(targetUserDbID.equals(localUser.getUid())) {
            this.sendClientMsg("RtmptNotifyOSMPermitBC", params);
        }
    }

    public void ServerInvokePlayMusic(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyPlayMusic", arrObj);
    }
    //‘PraiseBc’, //点赞回调函数
    public void ServerInvokePraiseBc(Object[] arrObj){
        this.sendClientMsg("RtmptNotifySendPraiseBc", arrObj);
    }
    //PublishNoticeBC
    public void ServerInvokePublishNoticeBC(Object[] arrObj){

        Map<String,Object> argsMap = (Map<String,Object>)arrObj[0];

        this.sendClientMsg("RtmptPublishNoticeBC", arrObj);
    }

    public void ServerInvokeSendGiftRs(Object[] arrObj){
        this.sendClientMsg("RtmptNotifySendGiftRs", arrObj);
    }
    //'PraiseRs',//点赞
    public void ServerInvokeSetPraiseRs(Object[] arrObj){
        this.sendClientMsg("RtmptNotifySendPraiseRs", arrObj);
    }
    public void ServerInvokeShapesChange(Object[] arrObj){
        if(arrObj!=null) {
            delayInvokeShapeChange("RtmptNotifyWBShapeUpdate", arrObj);
        }
    }

    public void ServerInvokeShapesPageAll(Object[] arrObj)
    {
        if(arrObj!=null) {
            Map<String,Object> argsMap = (Map<String,Object>)arrObj[0];
            ArrayList<Object> arrayList = (ArrayList<Object>)argsMap.get("shapesPageArray");
            DocsList.getInstance().setNameMap(ToolsUtils.listToMap(arrayList));
        }
    }

    /**
     * The background file is looked up at once, and the UI gets [background file, page id] after
     * AppConfig.delayInvoke.
     */
    public void ServerInvokeShowPage(Object[] arrObj)
    {
        String pageId = String.valueOf(arrObj[0]);
        delayInvoke("RtmptNotifyShowPage", new Object[]{docslist.getBkFileForPage(pageId) , pageId});
    }
    public void ServerInvokeStartClassBC(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyClassStatusBC", arrObj);
    }

    /**
     * Start and stop share one UI callback. The first element, true here and false in
     * ServerInvokeStopVoting, tells them apart.
     */
    public void ServerInvokeStartVoting(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyStartVoting", new Object[]{true,arrObj[0]});
    }

    public void ServerInvokeStopVoting(Object[] arrObj)
    {
        this.sendClientMsg("RtmptNotifyStartVoting", new Object[]{false,arrObj[0]});
    }

    /**
     * broadCastInfo[0] must be a map with uid and mediaIndex keys. Every user with userType 1 and
     * that uid gets the new media index.
     */
    public void ServerInvokeSwitchMGBroadcast(final Object[] broadCastInfo)
    {
        Map<String,String> map = (Map<String,String>)broadCastInfo[0];
        String uid = map.get("uid");
        String mediaIndex = map.get("mediaIndex");

        for (LocalUser user : userList) {
            if  (user == null ) continue;
            // The notification uses the same 8-slot layout as the speak-status messages, but slot
            // 4 is always 0.
            if ( user.getUserType()== 1 && user.getUid().equals(uid) ){
                user.setMediaIndex(mediaIndex);
                Object[] params1 = new Object[]{user.getUid(), user.getUserName(), user.getMediaIndex(), user.getSpeakStatus(), 0, user.getUserType(), user.getAudioDeviceStatus(), user.getVideoDeviceStatus()};
                sendClientMsg("RtmptNotifyAudiotatus", params1);
            }
        }
    }
    public void ServerInvokeUpdateDoc(Object[] arrObj){
        docslist.updateDocumentFromArgs(arrObj);
    }

    /**
     * argsMap must hold UserName as a String, or the cast in the log line throws. The other fields
     * go through String.valueOf and strToInt.
     */
    public void ServerInvokeUserIn(Object[] arrObj)
    {
        Map<String,Object> argsMap = (Map<String,Object>)arrObj[0];
        LogUtils.log(LogType.verbose,LogUtils.rtmpTag,((String)argsMap.get("UserName")).toString()+ " enter class ");

        LocalUser user = new LocalUser();
        user.setMediaIndex(String.valueOf(argsMap.get("mediaIndex")));
        user.setUid(String.valueOf(argsMap.get("UserID")));
        user.setUserName(String.valueOf(argsMap.get("UserName")));
        user.setUserId(String.valueOf(argsMap.get("UserDBID")));
        user.setAudioDeviceStatus(ToolsUtils.strToInt(String.valueOf(argsMap.get("AudioDeviceStatus"))));
        user.setVideoStatus(ToolsUtils.strToInt(String.valueOf(argsMap.get("OpenCameraStatus"))));
        user.setVideoDeviceStatus(ToolsUtils.strToInt(String.valueOf(argsMap.get("VideoDeviceStatus"))));
        user.setUserType(ToolsUtils.strToInt(String.valueOf(argsMap.get("UserType"))));
        user.setSpeakStatus(ToolsUtils.strToInt(String.valueOf(argsMap.get("SpeakStatus"))));

        // The user is added without checking for an existing entry with the same uid.
        userList.add(user);
        this.sendClientMsg("RtmptNotifyUserIn", new Object[]{argsMap.get("UserID"), argsMap.get("UserName"), argsMap.get("mediaIndex"), argsMap.get("SpeakStatus"), argsMap.get("OpenCameraStatus"), argsMap.get("UserType"), argsMap.get("AudioDeviceStatus"), argsMap.get("VideoDeviceStatus")});

        int  speakStatus = user.getSpeakStatus();

        // The video notification forces the speak slot to "0", while the audio notification that
        // follows carries the parsed speak status as a string.
        sendClientMsg("RtmptNotifyVideoStatus", new Object[]{argsMap.get("UserID"), argsMap.get("UserName"), argsMap.get("mediaIndex"), "0", argsMap.get("OpenCameraStatus"), argsMap.get("UserType"), argsMap.get("AudioDeviceStatus"), argsMap.get("VideoDeviceStatus")});
        sendClientMsg("RtmptNotifyAudiotatus", new Object[]{argsMap.get("UserID"), argsMap.get("UserName"), argsMap.get("mediaIndex"), "" + speakStatus, argsMap.get("OpenCameraStatus"), argsMap.get("UserType"), argsMap.get("AudioDeviceStatus"), argsMap.get("VideoDeviceStatus")});
    }

    public void ServerInvokeUserNum(Object[] params){ this.sendClientMsg("RtmptNotifyReportUserNum", params); }
    public void ServerInvokeUserNumBC(Object[] params){ this.sendClientMsg("RtmptNotifyReportUserNumBC", params); }

    /**
     * Unknown uids are ignored. The UI is notified before removal, while the user's type can still
     * be read.
     */
    public void ServerInvokeUserOut(Object[] arrObj)
    {
        String uid = String.valueOf(arrObj[0]);
        LocalUser toUser = GetUserByUid(uid);
        if (toUser != null ) {
            // The user type is sent as a string.
            this.sendClientMsg("RtmptNotifyUserOut", new Object[]{uid,String.valueOf(toUser.getUserType())});
            userList.removeUser(uid);
        }
    }

    public void ServerInvokeVoteDecide(Object[] arrObj){
        this.sendClientMsg("RtmptNotifyVoteDecide", arrObj);
    }

    /**
     * "total" must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    public void ServerInvokeWBAddPageBC(Object[] arrObj)
    {
        Map<String,Object> argsMap = (Map<String,Object>)arrObj[0];
        int numPage = Integer.parseInt(String.valueOf(argsMap.get("total")));
        docslist.addPageToDocuments(numPage);
    }

    public void ServerInvokedelFileAttachRs(Object[] arrObj)
    {
        if(arrObj != null){
            String fileId = String.valueOf(arrObj[0]);
             AttachmentList.getInstance().removeById(fileId);
            this.sendClientMsg("RtmptNotifydelFileAttach", arrObj);
        }
    }


    /**
     * Updates every user with a matching uid, not only the first. speakVideoStatus is stored with
     * setVideoStatus.
     */
    public void UpdateUserInfo(String uid,String username,String mediaIndex,int speakStatus,int speakVideoStatus,int role,int audioDeviceStatus,int videoDeviceStatus ){
        for (LocalUser user : userList) {
            if  (user == null ) continue;
            if (uid.equals(user.getUid())){
                user.setUserName(username);
                user.setSpeakStatus(speakStatus);
                user.setVideoStatus(speakVideoStatus);
                user.setVideoDeviceStatus(videoDeviceStatus);
                user.setMediaIndex(mediaIndex);
                user.setAudioDeviceStatus(audioDeviceStatus);
            }
        }
    }

    /**
     * True only when a connection object exists and the status is 0. Status 1, while a connect is
     * pending, counts as not connected.
     */
    public boolean checkRtmptConnect()
    {
        if ((rtmpClient != null) && (this.rtmptConnectStatus == 0))
            return true;
        else
            return false;
    }

    /**
     * arrParams[0] is compared as a string. Strings other than the two handled here are ignored.
     */
    @Override
    public void execute(Object[] arrParams)
    {
        String info = String.valueOf(arrParams[0]);
        if(info.equals("proxyTestOver")){
            System.out.println(" --------------- 开始链接主proxy");
            startConnectProxy();

            // The media speed test starts after the connect request, so both run at the same time.
            mgSpeedTest = new MediaSpeedTester(this);
            mgSpeedTest.initParams();
            mgSpeedTest.startTest(ServerAddressList.mediaServers);
        }else if(info.equals("mediaTestOver")){
            // The chosen media server is applied to AppConfig and ConnectionInfo.
            // ServerInvokeGetUserRs later sends it in UserEnterRq.
            Map<String, String> mgServer = ServerAddressList.nextMediaServer();
            AppConfig.mediaIp = String.valueOf(mgServer.get("ip"));
            AppConfig.mediaPort = Integer.parseInt(String.valueOf(mgServer.get("port")));
            ConnectionInfo.getInstance().setMediaAddress(AppConfig.mediaIp + ":" + AppConfig.mediaPort);
        }
    }


    /**
     * Builds a new loginInfo map on every call and copies the user fields into localUser. It must
     * run before Login, because Login reads ClassID, and context and appRtmptServer are needed for
     * every UI message.
     */
    public void initDate(String classId, String dbid, String uname, String utype, String classKey, String ut3, AppRtmptHandlerServer appRtmptServer, Context context)
    {
        loginInfo = new HashMap<String, String>();
        loginInfo.put("ClassID",classId);
        loginInfo.put("UserDBID",dbid);
        loginInfo.put("UserName",uname);
        loginInfo.put("UserType", utype);
        //客户端类型固定为3
        loginInfo.put("ClientType", "3");
        // UserInfoEx is added only when ClientInfo.exParam is set.
        if(null != ClientInfo.exParam){
            loginInfo.put("UserInfoEx", ClientInfo.exParam);
        }
        // ut3 is sent as UserInfo only when AppConfig.verifyType is exactly "VERIFYTYPE_P".
        // Otherwise it is dropped.
        if("VERIFYTYPE_P".equals(AppConfig.verifyType)) {
            loginInfo.put("UserInfo",ut3);
        }

        localUser.setUserId( (loginInfo.get("UserDBID").toString()));
        localUser.setUserType(ToolsUtils.strToInt(loginInfo.get("UserType").toString()));
        localUser.setUserName(loginInfo.get("UserName").toString());
        userList.updateUser(localUser);

        this.classKey = classKey;
        this.context = context;
        this.appRtmptServer =  appRtmptServer;
    }

    @Override
    public void resultReceived(b service) {
        // Status 2 means released or about to reconnect, so late replies from the old link cannot
        // trigger handlers.
        if(rtmptConnectStatus == 2){
            return;
        }
        // The name from service.b() chooses between the "connect" case, reflective dispatch and
        // the unhandled branch.
        String methodName = service.b();
        LogUtils.log(LogType.verbose,LogUtils.rtmpTag,"resultReceived  " + methodName);

        if( "connect".equals(methodName))
        {
            // The status must be 0 before GetFlexVerRq, because sendRtmptMsg drops calls in any
            // other state.
            rtmptConnectStatus = 0; // 已经成功连接
            //这里启动服务器的计时器
            System.out.println("GetFlexVerRq...");
            sendRtmptMsg("GetFlexVerRq", null);
            LogUtils.log(LogType.verbose,LogUtils.rtmpTag,"invoke GetFlexVerRq");
            ClearnTimerTask(LoginTimer);
            // If ServerInvokeGetFlexVersion or ServerInvokeLoginblock has not cancelled this timer
            // within 20000 ms, the task reports classnoexits once and cancels its own timer. Its
            // 20 s period is therefore never repeated.
            LoginTimer = new Timer();
            LoginTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    LoginError(KooData.getString(context, ResStrID.classnoexits));
                    ClearnTimerTask(LoginTimer);
                }
            }, 20 * 1000, 20 * 1000);

        } else if( AppConfig.serverMethodMap.containsKey(methodName)) {
            try
            {
                System.out.println("MethodName " + methodName);
                String classMethodName = AppConfig.serverMethodMap.get(methodName);
                // Dispatch by name: each handler must be public, take a single Object[], and its
                // name must match the AppConfig.serverMethodMap entry exactly. Renaming a handler
                // silently stops dispatch.
                java.lang.reflect.Method Func = this.getClass().getMethod(classMethodName, Object[].class);
                // service.d() is wrapped in a new Object[], so invoke passes it as the handler's
                // single Object[] parameter rather than spreading its elements.
                Func.invoke(this, new Object[]{service.d()});

            }catch(Exception e){
                // Exceptions thrown inside a handler arrive wrapped by reflection, so getCause is
                // logged when present.
                LogUtils.log(LogType.error,LogUtils.rtmpTag,"RtmptClient[ resultReceived]" + methodName + ":" + (e.getCause() != null ? e.getCause() : e));
            }
        } else {
            LogUtils.log(LogType.verbose,LogUtils.rtmpTag,methodName +"【未处理】");
            Object[] params = service.d();
            // Any unhandled call that arrives while the network is down ends the session, whatever
            // its name.
            if(!ToolsUtils.isNetworkAvailable(context)){
                LoginError(KooData.getString(context, ResStrID.networkerror));
                ReleaseAllSource();
            }else if("Exception".equals(methodName) && params == null && rtmptConnectStatus != 2 && curProxyConnectNum <= AppConfig.maxProxyConnectNum){
                LogUtils.log(LogType.error,LogUtils.rtmpTag,"RtmptClient[ resultReceived]" + methodName + "【未处理】链接断开， 开始重连");
                preProxyReconnect();
            }else if("Exception".equals(methodName) && params == null && rtmptConnectStatus != 2){
                LogUtils.log(LogType.error,LogUtils.rtmpTag,"RtmptClient[ resultReceived]" + methodName + "【未处理】链接断开");
                rtmptConnectStatus = 2;
                LoginError(KooData.getString(context, ResStrID.serverdisconnect));
                ReleaseAllSource();
            }
        }
    }

    //支持  speaktype 切换  videotype 要进行两次的操作
    public void switchLine()
    {

        // The local variable shadows the localUser field, and userList.getActiveUser chooses the
        // user.
        LocalUser localUser = userList.getActiveUser();

        if(localUser !=null) {
            // Slot 3 of params is the speak status and slot 4 the video status. Each notification
            // below starts from its own ToolsUtils.copyArray(params). For example, speak 1 and
            // video 1 send video [0,0], then video [0,1], then audio [1,1].
            if(AppConfig.classMediaType !=3) {
                Object[] params = new Object[]{localUser.getUid(), localUser.getUserName(), localUser.getMediaIndex(), localUser.getSpeakStatus(), localUser.getVideoStatus(), localUser.getUserType(), localUser.getAudioDeviceStatus(), localUser.getVideoDeviceStatus()};

                //视频线路切换,播放音频
                if (localUser.getVideoStatus() == 1 || localUser.getAudioDeviceStatus() == 1) {
                    //第一次退出
                    Object[] args1 = ToolsUtils.copyArray(params);
                    args1[3] = 0;
                    args1[4] = 0;
                    this.sendClientMsg("RtmptNotifyVideoStatus", args1);
                    //再次登录
                    Object[] args3 = ToolsUtils.copyArray(params);
                    if (localUser.getVideoStatus() == 1) {
                        args3[3] = 0;
                        args3[4] = 1;
                        this.sendClientMsg("RtmptNotifyVideoStatus", args3);
                    }
                    Object[] args6 = ToolsUtils.copyArray(params);
                    if ((localUser.getSpeakStatus() == 1) && (localUser.getVideoStatus() == 1)) {
                        args6[3] = 1;
                        args6[4] = 1;
                        this.sendClientMsg("RtmptNotifyAudiotatus", args6);
                    } else if ((localUser.getSpeakStatus() == 1) && (localUser.getVideoStatus() != 1)) {
                        args6[3] = 1;
                        args6[4] = 0;
                        this.sendClientMsg("RtmptNotifyAudiotatus", args6);
                    }
                    AppConfig.desktopShareStatus = 1; //开启共享桌面
                }
            }else if (AppConfig.desktopShareStatus != 0) {
                // Used when AppConfig.classMediaType is 3 and desktop sharing is on. It re-sends
                // the open-share notice with AppConfig.streamName under the "streamname" key.
                Object[] params = new Object[1];
                Map<String, Object> streamName = new HashMap<String, Object>();
                streamName.put("streamname", AppConfig.streamName)   ;
                params[0] = streamName;
                AppConfig.desktopShareStatus  = 1;//开启共享桌面
                this.sendClientMsg("RtmptNotifyOpenDesktopShareBC", params);
            }
        }
    }

}

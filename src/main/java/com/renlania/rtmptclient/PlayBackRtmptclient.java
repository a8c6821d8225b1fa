/*
 * Drives recorded-class playback over an RTMP connection and reports changes to the UI through
 * appRtmptServer. Login fetches and speed-tests proxy servers, and execute then connects.
 * resultReceived starts the heartbeat and routes replies named in PlayBackInvokeMap.invokeMap by
 * reflection to public ServerInvoke methods. Recording events arrive as a table keyed by second: a
 * one-second timer replays each second's events, while a ten-second look-ahead requests whiteboard
 * shapes by page. Seeks rebuild the whiteboard from second 0, restart the teacher stream covering
 * the target and skip cut segments. initDate must run before Login, and several setup handlers act
 * only while isFirstLogin is true.
 */
package com.renlania.rtmptclient;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.ConnectionInfo;
import com.renlania.BaseClass.LiveInfo;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.BaseClass.ServerAddressList;
import com.renlania.speedtest.PlaybackSpeedTester;
import com.renlania.speedtest.SpeedTestCallback;
import com.renlania.whiteboard.DocsList;
import com.renlania.whiteboard.WhiteboardShape;
import com.rtmpt.playbackdata.CutSegment;
import com.rtmpt.playbackdata.ClearShapeData;
import com.rtmpt.playbackdata.InfoData;
import com.rtmpt.playbackdata.PageData;
import com.rtmpt.playbackdata.PlayBackPageTimeMap;
import com.rtmpt.playbackdata.ShapeData;
import com.rtmpt.playbackdata.StreamData;
import com.rtmpt.playbackdata.TimeEvent;
import com.lanmelia.server.SessionManager;
import com.utils.LogUtils;
import com.utils.PlaybackProgressStore;
import com.utils.ServerListParser;
import com.utils.ToolsUtils;
import com.utils.XmlConfigParser;
import com.widget.KooData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.red5.server.net.rtmp.k;
import org.red5.server.service.c;

/**
 * 此类为回放客户端操作类
 */
public class PlayBackRtmptclient implements SpeedTestCallback, IVodClient, c {
    /**
     * Parameters built in startConnectProxy and handed back on the connect call; static, so all
     * instances share it.
     */
    private static Map<String, Object> defParams = null;
    /**
     * Page ids that have shapes on the server, loaded by ServerInvokeShapeIndex. getShapeByPage
     * requests a page only while it is listed here and then removes it, so a page is requested at
     * most once per index load. Static, so shared across instances and not cleared by
     * ReleaseAllSource.
     */
    private static Map<Object, Object> shapePageIndexDict = new HashMap();
    private String classKey;
    private Context context;
    private boolean currentVideoIsPlayEnd;
    private Timer currentVideoPlayEndFlag;
    private StreamData currentVideoStreamOperationVo;
    private LiveInfo liveInfoVo;
    private ArrayList<Object> liveUserInofList;
    public Map<String, String> loginInfo;
    /**
     * Recording events by second, keyed by the second as a decimal string (second 42 is "42");
     * per-page shape events are merged in as they arrive.
     */
    private HashMap<String, ArrayList<TimeEvent>> playBackDicData;
    /**
     * Per-second playback tick; null whenever playback is stopped, which isPlaying,
     * startPreLoadShape and ServerInvokeShapesRs test.
     */
    Timer playBackTimer;
    private String playUid;
    private PlaybackSpeedTester proxySpeedTest;
    private k rtmpClient;
    private HashMap<String, String> testMap;
    private Timer LoginTimer = null;
    public LocalUser localUser = new LocalUser();
    public DocsList docslist = DocsList.getInstance();
    public PlayBackRtmptHandlerServer appRtmptServer = null;
    /**
     * Connect attempts since the last line switch; resultReceived keeps reconnecting only while
     * this stays within AppConfig.maxProxyConnectNum.
     */
    private int curProxyConnectNum = 0;
    /**
     * Base timestamp passed with a second offset to ToolsUtils.formatTime to build display times.
     */
    private String beginTime = "2015-08-25 00:00:00";
    private String endTime = null;
    /**
     * Recording length in seconds, from ServerInvokeInitRecord; the last second the tick and the
     * seek searches visit.
     */
    long totalTime = 0L;
    private long nextSeekTime = 0L;
    private Timer heartTimer = null;
    /**
     * Current playback position in seconds; the tick replays this second and then increments it,
     * and seeks overwrite it.
     */
    long videoCurrentTime = 0L;
    /**
     * 1 while a connect is in progress (startConnectProxy then returns early), 2 after a drop or
     * release, and STATUS_CONNECTED once the connect reply arrives; sendRtmptMsg sends only in the
     * connected state.
     */
    private int rtmptConnectStatus = PlayBackInvokeMap.STATUS_INIT;
    private KooData app = KooData.getInstance();
    /**
     * Jump size in seconds for playBackNext and playBackPrevious.
     */
    private int nextInterval = 60;
    private boolean isPlayVideo = false;
    /**
     * True until startPlayData first runs after a connect. Several ServerInvoke handlers act only
     * while it is set, and ServerInvokePlayError and switchLine set it again so the setup data is
     * reloaded on the new connection.
     */
    private boolean isFirstLogin = true;
    /**
     * Page ids whose shapes have already been requested, so the preload window does not ask for
     * them again.
     */
    private HashMap<String, String> loadShapePageMap = new HashMap();
    /**
     * Pages whose shapes must arrive before a stopped playback starts; ServerInvokeShapesRs
     * removes each answered page and starts playback when this empties.
     */
    HashMap<String, String> curShapePageMap = new HashMap();
    /**
     * Whether a dropped connection should be reconnected; ReleaseAllSource clears it.
     */
    boolean isNeedReconnect = true;
    /**
     * Cut ranges from ServerInvokePlaybackCutData; a second strictly between a segment's start and
     * end is skipped.
     */
    private List<CutSegment> mediaCutVoList = null;
    /**
     * Remaining teacher stream time in milliseconds.
     */
    private long videoDurTime = 0L;
    /**
     * Result of the last checkSeek; stopSeekTime and ReleaseAllSource reset it to SEEK_UNCHECKED.
     */
    private int checkResult = PlayBackInvokeMap.SEEK_UNCHECKED;

    /**
     * Classifies a seek target. Exactly totalTime is SEEK_AT_END. Otherwise it searches backward
     * for a stream covering the target and, when that search asks for it, forward for the next
     * stream. Both searches start the stream they find, so this is not a pure query. With total
     * 600, seeking 600 returns SEEK_AT_END without searching.
     */
    private int checkSeek(long seekTime) {
        int found;
        int result;
        if (seekTime == this.totalTime) {
            found = PlayBackInvokeMap.SEEK_AT_END;
            result = found;
        } else {
            found = findLeftSeekInfoMedia(seekTime);
            if ((found == PlayBackInvokeMap.SEEK_EXACT) || (found == PlayBackInvokeMap.SEEK_LEFT_FOUND)) {
                result = found;
            } else if (found == PlayBackInvokeMap.SEEK_NEED_RIGHT) {
                found = findRightSeekInfoMedia(seekTime);
                result = found;
            } else {
                result = found;
            }
        }
        return result;
    }

    /**
     * Applies one recording event by type: 5 forwards laser pen info, 9 clears a page's shapes, 2
     * applies a shape change, 1 shows a page, and 3, 8 and 4 start the teacher stream. While
     * seeking, the model is still updated, but UI notices for pages other than the one
     * PlayBackPageTimeMap gives for videoCurrentTime are held back, and stream events are ignored.
     */
    private void executionOpertionByData(TimeEvent event, Boolean isSeeking) {
        switch (event.getType()) {
            case 5:
                Object laserInfo = ((InfoData) event.getData()).getInfo();
                Object[] laserArgs = new Object[2];
                laserArgs[0] = null;
                laserArgs[1] = laserInfo;
                sendClientMsg("RtmptNotifyOnLaserPenInfo", laserArgs);
                break;
            case 9:
                ClearShapeData clearShapeData = (ClearShapeData) event.getData();
                // The clear payload must be a map holding a "PageID" string; the page's shapes are
                // dropped from the model even when the notice is held back.
                String clearPageId = ((String) ((Map) clearShapeData.getClearShapeObj()).get("PageID")).toString();
                DocsList.getInstance().removeShapesForPage(clearPageId);
                Object[] clearArgs = new Object[1];
                clearArgs[0] = clearShapeData.getClearShapeObj();
                String clearCurPage = PlayBackPageTimeMap.getPageId(String.valueOf(this.videoCurrentTime));
                if ((!isSeeking) || (clearCurPage == null) || (clearPageId.equals(clearCurPage))) {
                    sendClientMsg("RtmptNotifyClearShapesBC", clearArgs);
                }
                break;
            case 2:
                // The shape enters docslist in every case; only the UI notice is filtered, and it
                // is never sent for a shape without a page.
                WhiteboardShape shape = this.docslist.parseShapeEvent(((ShapeData) event.getData()).getShapeData());
                this.docslist.applyShapeEvent(shape);
                String shapeId = shape.getSharpId();
                String shapeEventType = shape.getEventType();
                String shapePageId = shape.getPageId();
                Object[] shapeArgs = new Object[3];
                shapeArgs[0] = shapeId;
                shapeArgs[1] = shapeEventType;
                shapeArgs[2] = shapePageId;
                String shapeCurPage = PlayBackPageTimeMap.getPageId(String.valueOf(this.videoCurrentTime));
                if ((shapePageId != null) && ((!isSeeking) || (shapeCurPage == null) || (shape.getPageId().equals(shapeCurPage)))) {
                    sendClientMsg("RtmptNotifyWBShapeUpdate", shapeArgs);
                }
                break;
            case 1:
                String pageId = ((PageData) event.getData()).getPageId();
                String pageBkFile = this.docslist.getBkFileForPage(pageId);
                Object[] pageArgs = new Object[2];
                pageArgs[0] = pageBkFile;
                pageArgs[1] = pageId;
                System.out.println("show page " + pageId);
                String curPage = PlayBackPageTimeMap.getPageId(String.valueOf(this.videoCurrentTime));
                // During a seek only the page current at videoCurrentTime is shown, so replayed
                // earlier pages are not sent to the UI.
                if ((isSeeking) && (curPage != null) && (!pageId.equals(curPage))) {
                    break;
                }
                sendClientMsg("RtmptNotifyShowPage", pageArgs);
                break;
            case 3: {
                if (isSeeking) {
                    break;
                }
                StreamData streamData = (StreamData) event.getData();
                // Only streams with user type 1 and a positive length are played; the start offset
                // is taken from videoCurrentTime, so callers set it first.
                if ((streamData.getUserType() != 1)
                        || (Double.parseDouble(streamData.getTotalTime()) <= 0.0D)) {
                    break;
                }
                playTeacherVideo(streamData, Long.parseLong(streamData.getBeginTime()), false);
                break;
            }
            case 8: {
                if (isSeeking) {
                    break;
                }
                StreamData streamData = (StreamData) event.getData();
                if ((streamData.getUserType() != 1)
                        || (Float.parseFloat(streamData.getTotalTime()) <= 0.0F)) {
                    break;
                }
                playTeacherVideo(streamData, Long.parseLong(streamData.getBeginTime()), false);
                break;
            }
            case 4: {
                if (isSeeking) {
                    break;
                }
                StreamData streamData = (StreamData) event.getData();
                if ((streamData.getUserType() != 1)
                        || (Double.parseDouble(streamData.getTotalTime()) <= 0.0D)) {
                    break;
                }
                playTeacherVideo(streamData, Long.parseLong(streamData.getBeginTime()), false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Walks back from seekTime to second 0 and stops at the first stream event found (type 4, 3 or
     * 8). If seekTime lies strictly inside that stream's span, from startTime+beginTime to that
     * plus totalTime, it moves there and starts the stream at the matching offset; otherwise the
     * forward search is needed. E.g. with start 30, begin 10 and total 120, seek 50 gives
     * SEEK_LEFT_FOUND, while seek 40 or 160 gives SEEK_NEED_RIGHT.
     */
    private int findLeftSeekInfoMedia(long seekTime) {
        for (long time = seekTime; time >= 0L; time -= 1L) {
            ArrayList<TimeEvent> events = this.playBackDicData.get(String.valueOf(time));
            if ((events != null) && (events.size() > 0)) {
                int i = 0;
                while (i < events.size()) {
                    TimeEvent event = events.get(i);
                    if ((4 != event.getType()) && (3 != event.getType()) && (8 != event.getType())) {
                        i += 1;
                        continue;
                    }
                    StreamData streamData = (StreamData) event.getData();
                    if ((seekTime < Integer.parseInt(streamData.getStartTime()) + Integer.parseInt(streamData.getBeginTime()) + Integer.parseInt(streamData.getTotalTime()))
                            && (seekTime > Integer.parseInt(streamData.getStartTime()) + Integer.parseInt(streamData.getBeginTime()))) {
                        long offset = seekTime - (Long.parseLong(streamData.getStartTime()) + Long.parseLong(streamData.getBeginTime()));
                        // Set before replaying so playTeacherVideo computes the offset from the
                        // seek target; stopping first resets the UI video state.
                        this.videoCurrentTime = seekTime;
                        stopTeacherVideo(false);
                        executionOpertionByData(event, false);
                        return PlayBackInvokeMap.SEEK_LEFT_FOUND;
                    }
                    // Only the nearest stream event is considered; if it does not cover seekTime,
                    // older streams are not examined.
                    return PlayBackInvokeMap.SEEK_NEED_RIGHT;
                }
            }
        }
        return PlayBackInvokeMap.SEEK_NEED_RIGHT;
    }

    /**
     * Walks forward from seekTime to totalTime and starts the first stream event it meets. During
     * the replay videoCurrentTime is that event's second, so the offset is computed from it;
     * afterwards it is the next second, where the tick resumes. E.g. seek 50 with the next stream
     * event at 70 leaves videoCurrentTime at 71. With no stream ahead it returns SEEK_AT_END.
     */
    private int findRightSeekInfoMedia(long seekTime) {
        for (; seekTime <= this.totalTime; seekTime += 1L) {
            ArrayList<TimeEvent> events = this.playBackDicData.get(String.valueOf(seekTime));
            if ((events != null) && (events.size() > 0)) {
                int i = 0;
                while (i < events.size()) {
                    TimeEvent event = events.get(i);
                    if ((4 != event.getType()) && (3 != event.getType()) && (8 != event.getType())) {
                        i += 1;
                        continue;
                    }
                    this.videoCurrentTime = seekTime;
                    stopTeacherVideo(false);
                    executionOpertionByData(event, false);
                    this.videoCurrentTime = seekTime + 1L;
                    return PlayBackInvokeMap.SEEK_RIGHT_FOUND;
                }
            }
        }
        return PlayBackInvokeMap.SEEK_AT_END;
    }

    /**
     * Moves a time that falls strictly inside a cut segment to one second past that segment's end.
     * Segments are checked in list order, so a later overlapping segment can push the time
     * further. E.g. with a cut from 100 to 200, 150 becomes 201, while 100 and 200 are kept. A
     * null or empty list leaves the time unchanged.
     */
    private long getAvailableTime(long time) {
        if ((this.mediaCutVoList != null) && (this.mediaCutVoList.size() != 0)) {
            for (CutSegment cutSegment : this.mediaCutVoList) {
                if ((cutSegment != null) && (time < cutSegment.getEndTime()) && (time > cutSegment.getStartTime())) {
                    time = cutSegment.getEndTime() + 1L;
                }
            }
        }
        return time;
    }

    /**
     * Runs checkSeek and positions videoCurrentTime from its result: the target for the backward
     * cases, the value the forward search already set for SEEK_RIGHT_FOUND, and totalTime
     * otherwise.
     */
    private void getCheckStreamTime(long seekTime) {
        this.checkResult = checkSeek(seekTime);
        if (this.checkResult == PlayBackInvokeMap.SEEK_EXACT) {
            this.videoCurrentTime = seekTime;
        } else if (this.checkResult == PlayBackInvokeMap.SEEK_LEFT_FOUND) {
            this.videoCurrentTime = seekTime;
        } else if (this.checkResult == PlayBackInvokeMap.SEEK_RIGHT_FOUND) {
        } else {
            this.videoCurrentTime = this.totalTime;
        }
    }

    /**
     * 是否可以播放
     */
    final boolean isAvaiableTime(long time) {
        // False only when time is strictly inside a non-null cut segment; the loop skips segments
        // until one contains it. With a cut from 100 to 200, 150 gives false, while 100 or 200
        // gives true.
        if ((this.mediaCutVoList != null) && (this.mediaCutVoList.size() != 0)) {
            Iterator<CutSegment> iterator = this.mediaCutVoList.iterator();
            CutSegment cutSegment;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                cutSegment = iterator.next();
            } while ((cutSegment == null) || (time >= cutSegment.getEndTime()) || (time <= cutSegment.getStartTime()));
            return false;
        }
        return true;
    }

    /**
     * 是否正在播放
     */
    final boolean isPlaying() {
        // Both the global playing flag and a live tick timer are needed; stopSeekTime nulls the
        // timer, so a paused or seeking client counts as not playing.
        return (AppConfig.isVodPlaying)
                && (this.playBackTimer != null);
    }

    /**
     * 开始播放数据
     */
    final void playBackData(long time) {
        // Sends the display time (beginTime formatted with the second), the end time and the raw
        // second. It then runs every event at that second with isSeeking false, so stream events
        // start the teacher video.
        String playTime = ToolsUtils.formatTime(this.beginTime, time);
        String playEndTime = this.endTime;
        Object[] timeArgs = new Object[3];
        timeArgs[0] = playTime;
        timeArgs[1] = playEndTime;
        timeArgs[2] = time;
        sendClientMsg("RtmptNotifyPlayTime", timeArgs);
        ArrayList<TimeEvent> events = this.playBackDicData.get(String.valueOf(time));
        if ((events != null) && (events.size() > 0)) {
            int i = 0;
            while (i < events.size()) {
                executionOpertionByData(events.get(i), false);
                i += 1;
            }
        }
    }

    /**
     * 播放老师视频或语音
     */
    private void playTeacherVideo(StreamData streamData, Long beginTime, Boolean isSeeking) {
        // Marks the stream as current and tells the UI to play it. The id is the stream name
        // before its first dot, and the offset is videoCurrentTime minus startTime plus beginTime,
        // e.g. 10 for start 30, begin 10 and current 50. It cancels the pending end timer but
        // schedules none; startVideoTime or goOnBackPlay do that.
        if (!isSeeking) {
            isPlayVideo = true;
            currentVideoStreamOperationVo = streamData;
            playUid = streamData.getStreamName().split("\\.")[0];
            String userName = String.valueOf(streamData.getUserName());
            int offset = (int) (this.videoCurrentTime - (Integer.parseInt(currentVideoStreamOperationVo.getStartTime()) + Integer.parseInt(this.currentVideoStreamOperationVo.getBeginTime())));
            sendClientMsg("RtmptNotifyVideoStatus", new Object[]{playUid, userName, "", Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(offset)});
        }
        currentVideoIsPlayEnd = false;
        ClearnTimerTask(this.currentVideoPlayEndFlag);
        // Remaining stream time in ms. E.g. startTime 30, totalTime 120, beginTime 10,
        // videoCurrentTime 50 gives (30+120+10-50)*1000 = 110000.
        this.videoDurTime = ((Integer.parseInt(currentVideoStreamOperationVo.getStartTime()) + Integer.parseInt(currentVideoStreamOperationVo.getTotalTime()) + Integer.parseInt(currentVideoStreamOperationVo.getBeginTime()) - this.videoCurrentTime) * 1000L);
        Log.d("AVTag", "playTeacherVideo " + this.videoDurTime + "  startTime:" + streamData.getStartTime() + "  totalTime:" + streamData.getTotalTime() + " beginTime:" + streamData.getBeginTime() + "  curTime:" + this.videoCurrentTime);
    }

    /**
     * 播放电子白板
     */
    private void playWhiteBoard(long untilTime, boolean isSeeking) {
        // Rebuilds the whiteboard from scratch: it clears all shapes, then replays every
        // non-stream event from second 0 through untilTime in order. The work grows with
        // untilTime, since each second is looked up.
        this.docslist.clearShapes();
        sendClientMsg("RtmptNotifyClearShapesBC", null);
        for (long time = 0L; time <= untilTime; time = 1L + time) {
            ArrayList<TimeEvent> events = this.playBackDicData.get(String.valueOf(time));
            if ((events != null) && (events.size() > 0)) {
                int i = 0;
                while (i < events.size()) {
                    TimeEvent event = events.get(i);
                    if ((4 != event.getType()) && (3 != event.getType()) && (8 != event.getType())) {
                        executionOpertionByData(event, isSeeking);
                    }
                    i += 1;
                }
            }
        }
    }

    /**
     * 代理重连
     */
    private void preProxyReconnect() {
        // Tears down the connection and its login and heartbeat timers. Unless reconnects are
        // disabled, it then schedules ReconnectTask 1.5 seconds later on a fresh Timer.
        if (this.rtmpClient != null) {
            this.rtmpClient.a();
            this.rtmpClient = null;
        }
        ClearnTimerTask(this.LoginTimer);
        ClearnTimerTask(this.heartTimer);
        this.loadShapePageMap = ToolsUtils.removeKeys(this.loadShapePageMap, this.curShapePageMap);
        // Playback timers are stopped only for a connection still in its first-login phase.
        if (this.isFirstLogin) stopSeekTime();
        LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "proxy 开始重连");
        this.rtmptConnectStatus = 2;
        if (!PlayBackInvokeMap.reconnectDisabled) {
            Timer reconnectTimer = new Timer();
            ReconnectTask task = new ReconnectTask(this);
            reconnectTimer.schedule(task, 1500L);
        }
    }

    private void seekNextVideoOrAudioPlay() {
        // Moves videoCurrentTime to the first second, from the current one up to totalTime minus
        // one, that holds a stream event; with none, the position stays put. E.g. from 300 with
        // the next stream event at 420, the position becomes 420.
        for (int i = (int) videoCurrentTime; i < totalTime; i++) {

            ArrayList<TimeEvent> events = playBackDicData.get(String.valueOf(i));

            if (events == null)
                continue;

            if (!(events.size() > 0))
                continue;

            for (int j = 0; j < events.size(); j++) {
                TimeEvent event = events.get(j);
                if ((event.getType() == 3) || (event.getType() == 4) || (event.getType() == 8)) {
                    videoCurrentTime = i;
                    return;
                }
            }

        }
    }

    final void sendClientMsg(String method, Object[] args) {
        // Nothing reaches the UI before initDate sets appRtmptServer.
        if (this.appRtmptServer != null)
            this.appRtmptServer.NotifyActivity(args, method);
    }

    final void sendRtmptMsg(String method, Object[] args) {
        // Messages are dropped, not queued, while not connected.
        if (checkRtmptConnect())
            this.rtmpClient.a(method, args, null);
    }

    /**
     * 连接代理服务器
     */
    final void startConnectProxy() {
        // Picks the server and connects with loginInfo as the connect argument. A reconnect reuses
        // the last server when one is known; otherwise the session manager's selection is used,
        // and AppConfig.proxyAddress overrides both. A call while the status is 1 returns at once,
        // so overlapping reconnects do not open a second connection.
        System.out.println("startConnectProxy status2016121601:" + this.rtmptConnectStatus);
        if (this.rtmptConnectStatus == 1) {
            System.out.println("startConnectProxy: return");
            return;
        }
        System.out.println("startConnectProxy :" + ServerAddressList.proxyServers);
        if ((ServerAddressList.proxyServers == null) || (ServerAddressList.proxyServers.size() == 0)) {
            LoginError(KooData.getString(context, KooData.ResStrID.proxymgnull));
            ReleaseAllSource();
        } else {
            Map<String, String> serverMap;
            // After the first login a known serverIp is reused, keeping reconnects on the same
            // line.
            if (!isFirstLogin && AppConfig.serverIp != null) {
                serverMap = new HashMap<String, String>();
                serverMap.put("ip", AppConfig.serverIp);
                serverMap.put("port", String.valueOf(AppConfig.serverPort));
            } else {
                serverMap = SessionManager.getInstance().getSelectedMap();
            }

            if (AppConfig.proxyAddress == null) {
                AppConfig.serverIp = String.valueOf(serverMap.get("ip"));
                AppConfig.serverPort = Integer.parseInt(String.valueOf(serverMap.get("port")));
            } else {
                AppConfig.serverIp = String.valueOf(ToolsUtils.getHostPart(AppConfig.proxyAddress));
                AppConfig.serverPort = ToolsUtils.getPortPart(AppConfig.proxyAddress);
            }

            AppConfig.proxyIp = AppConfig.serverIp;
            AppConfig.proxyPort = AppConfig.serverPort;
            ConnectionInfo.getInstance().setServerAddress(AppConfig.serverIp + ":" + AppConfig.serverPort);
            ConnectionInfo.getInstance().setProxyAddress(AppConfig.proxyIp + ":" + AppConfig.proxyPort);

            if (this.rtmpClient == null) {
                this.rtmpClient = new k();
            }
            defParams = this.rtmpClient.a(AppConfig.serverIp, AppConfig.serverPort, "vod", ConfigManager.getInstance().getAppName());
            if ((this.loginInfo != null) && (this.loginInfo.containsKey("ClassID"))) {
                // Counted before each attempt; resultReceived compares it with maxProxyConnectNum
                // to stop retrying.
                this.curProxyConnectNum += 1;
                Object[] connectArgs = new Object[]{this.loginInfo};
                // Set before connecting so a second startConnectProxy call returns early.
                this.rtmptConnectStatus = 1;
                this.rtmpClient.a(false);
                this.rtmpClient.a(AppConfig.serverIp, AppConfig.serverPort, defParams, this, connectArgs);
                System.out.println("playback111: ip :" + AppConfig.serverIp + ":" + AppConfig.serverPort);
                ClearnTimerTask(this.LoginTimer);
            } else {
                LoginError(KooData.getString(context, KooData.ResStrID.mainconnecterr));
                LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, KooData.getString(context, KooData.ResStrID.mainconnecterr));
            }
        }
    }

    /**
     * 开始回放播放
     */
    private void startPlayBackTime(long time) {
        // Replaces the tick timer with a new one whose first tick comes one second later and then
        // every second; a cancelled Timer cannot schedule again, hence the new instance.
        videoCurrentTime = time;
        ClearnTimerTask(playBackTimer);
        playBackTimer = null;
        playBackTimer = new Timer();
        playBackTimer.schedule(new PlayBackRtmptclient$playBackTimerFun(this), 1000L, 1000L);
    }

    /**
     * 开始播放数据
     */
    final void startPlayData() {
        // The first call after a connect sends the ready notice and ends the first-login phase.
        // The seek runs only in the foreground, so a backgrounded app keeps its position until a
        // later call.
        if (this.isFirstLogin) {
            this.isFirstLogin = false;
            sendClientMsg("RtmptNotifyPlayBaclDataReady", null);
        }
        if (!ToolsUtils.isAppInBackground(context)) {
            Log.v("AVTag", "在前台");
            SeekPlay(videoCurrentTime);
        } else {
            Log.v("AVTag", "在后台");
        }
    }

    /**
     * 预加载电子白板
     */
    final void startPreLoadShape() {
        // Requests shapes for pages used in the window from videoCurrentTime to ten seconds later,
        // capped at totalTime; e.g. at 595 with total 600 the window is 595 to 600. While playing,
        // requests go out without holding playback. When stopped, the pages become
        // curShapePageMap, and playback starts from ServerInvokeShapesRs once that empties, or
        // here at once if nothing is pending.
        long fromTime = this.videoCurrentTime;
        long toTime;
        if (fromTime + 10L > this.totalTime) {
            toTime = this.totalTime;
        } else {
            toTime = fromTime + 10L;
        }
        if (isPlaying()) {
            HashMap<String, String> pageMap = ToolsUtils.collectPageIds(this.loadShapePageMap, this.playBackDicData, shapePageIndexDict, fromTime, toTime);
            ToolsUtils.mergeStringMaps(this.loadShapePageMap, pageMap);
            if ((pageMap != null) && (!pageMap.isEmpty())) {
                Iterator<String> pageIterator = pageMap.keySet().iterator();
                while (pageIterator.hasNext()) {
                    String pageId = pageIterator.next();
                    System.out.println("getShapeInfo preload ing:" + pageId);
                    getShapeByPage(pageId);
                }
            }
        } else {
            this.curShapePageMap = ToolsUtils.collectPageIds(this.loadShapePageMap, this.playBackDicData, shapePageIndexDict, fromTime, toTime);
            ToolsUtils.mergeStringMaps(this.loadShapePageMap, this.curShapePageMap);
            if ((this.curShapePageMap != null) && (!this.curShapePageMap.isEmpty())) {
                Iterator<String> pageIterator = this.curShapePageMap.keySet().iterator();
                while (pageIterator.hasNext()) {
                    String pageId = pageIterator.next();
                    System.out.println("getShapeInfo preload:" + pageId);
                    getShapeByPage(pageId);
                }
            } else if (this.playBackTimer == null) {
                startPlayData();
            }
        }
    }

    /**
     * 开始老师视频的结束计时
     */
    private void startVideoTime() {
        // Schedules the end-of-stream task after the stream's remaining milliseconds, computed as
        // in playTeacherVideo; a stream already over schedules nothing. videoDurTime is reset to 0
        // after scheduling.
        if (this.currentVideoStreamOperationVo != null) {
            this.videoDurTime = ((Integer.parseInt(currentVideoStreamOperationVo.getStartTime()) + Integer.parseInt(currentVideoStreamOperationVo.getTotalTime()) + Integer.parseInt(this.currentVideoStreamOperationVo.getBeginTime()) - this.videoCurrentTime) * 1000L);
            if (this.videoDurTime > 0L) {
                this.currentVideoPlayEndFlag = new Timer();
                this.currentVideoPlayEndFlag.schedule(new PlayBackRtmptclient$currentVideoPlayEndFun(this), this.videoDurTime);
                this.videoDurTime = 0L;
            }
        }
    }

    /**
     * 停止播放老师视频
     */
    final void stopTeacherVideo(Boolean isSeeking) {
        // Only UI state changes here; end timers are cancelled by stopSeekTime.
        if (!isSeeking) {
            isPlayVideo = false;
            sendClientMsg("RtmptNotifyVideoStatus", new Object[]{"", "", "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0)});
            Log.d("AVTag", "stopTeacherVideo");
        }
    }

    public void ClearnTimerTask(Timer timer) {
        // Null-tolerant cancel; callers must drop the reference too, since a cancelled Timer
        // throws on schedule.
        if (timer != null) timer.cancel();
    }

    @Override
    public void ClientInvokeGetShapesRQFun(String pageId) {
        // Echoes the page id back to the UI as a shapes response without contacting the server.
        sendClientMsg("RtmptNotifyGetShapesRS", new Object[]{pageId});
    }

    @Override
    public LocalUser GetLocalUser() {
        return this.localUser;
    }

    @Override
    public void Login() {
        // Reads ClassID from loginInfo, so initDate must run first. It loads the config, checks
        // the class key unless the verify flag is "0", and fetches the proxy list for the class.
        // It then starts a speed test with this client as callback; execute handles its
        // "proxyTestOver" result and connects.
        PlayBackInvokeMap.switchingLine = false;
        this.isNeedReconnect = true;
        this.rtmpClient = new k();
        String configUrl = AppConfig.defaultConfigFile;
        if (AppConfig.useAltConfig)
            configUrl = AppConfig.altConfig;
        ToolsUtils.loadSystemConfig(configUrl, this.context);
        PlaybackProgressStore.getInstance().loadProgress();
        String entryFlag = ConfigManager.getInstance().getVerifyFlag();
        if (!"0".equals(entryFlag)) {
            String verifyUrl = ConfigManager.getInstance().getBaseUrl() + "/entry/keyVerif?k=" + this.classKey + "&random=" + System.currentTimeMillis();
            // A failed key check reports an error and ends the login.
            if (!ToolsUtils.isResponseSuccess(verifyUrl)) {
                LoginError(KooData.getString(context, KooData.ResStrID.checkusererr));
                return;
            }
        }

        String proxyUrl = ConfigManager.getInstance().getProxyUrl() + "?roomid=" + loginInfo.get("ClassID");
        System.out.println("vod proxyUrl=" + proxyUrl);
        String proxyList = ToolsUtils.httpGetDecoded(proxyUrl, 0);
        System.out.println("vod proxy=" + proxyList);
        if (proxyList == null) {
            LoginError(KooData.getString(context, KooData.ResStrID.proxymgnull));
        } else {
            ServerAddressList.proxyServers = ServerListParser.parseServerList(proxyList);
            if ((ServerAddressList.proxyServers != null) && (ServerAddressList.proxyServers.size() != 0)) {
                SessionManager.getInstance().loadServers(ServerAddressList.proxyServers);
                SessionManager.getInstance().fillLabels(this.context);
                // A single entry carrying "info" is a status, not a server: info 0, 1 and 2 pick a
                // message, other values report a null message, and login stops either way.
                if (ServerAddressList.proxyServers.size() == 1) {
                    Map<String, String> serverInfo = ServerAddressList.proxyServers.get(0);
                    if (serverInfo.containsKey("info")) {
                        String info = serverInfo.get("info");
                        String message = null;
                        if ("0".equals(info)) {
                            message = KooData.getString(context, KooData.ResStrID.recodernostart);
                        } else if ("1".equals(info)) {
                            message = KooData.getString(context, KooData.ResStrID.classoverdue);
                        } else {
                            if ("2".equals(info))
                                message = KooData.getString(context, KooData.ResStrID.classrecoding);
                        }
                        LoginError(message);
                        return;
                    }
                }
                // Allows two connect attempts per server, e.g. six for three servers.
                AppConfig.maxProxyConnectNum = (2 * ServerAddressList.proxyServers.size());
                this.proxySpeedTest = new PlaybackSpeedTester(this);
                this.proxySpeedTest.initParams();
                this.proxySpeedTest.startTest(ServerAddressList.proxyServers);
            } else {
                LoginError(KooData.getString(context, KooData.ResStrID.mediamgnull));
            }
        }
    }

    public void LoginError(String message) {
        sendClientMsg("RtmptNotifyRTMPConnError", new Object[]{message});
    }

    @Override
    public void PreSeekPlay(long seekTime) {
        // Prepares a seek without playing. It skips cut segments, treats the last five seconds as
        // the end, saves the position as progress for the class and tells the UI to stop media,
        // with "1" at the end. Otherwise the preload runs and starts playback through
        // startPlayData once no shapes are pending. E.g. with total 600, 597 maps to 600 with "1";
        // 150 with a cut from 100 to 200 becomes 201.
        int isEnd = 0;
        long time = getAvailableTime(seekTime);
        if (time >= this.totalTime - 5L) {
            isEnd = 1;
            time = this.totalTime;
        }
        if (time > this.totalTime)
            time = this.totalTime;
        this.videoCurrentTime = time;
        if ((this.loginInfo != null) && (this.loginInfo.containsKey("ClassID")))
            PlaybackProgressStore.getInstance().putProgress(this.loginInfo.get("ClassID"), this.videoCurrentTime);
        stopSeekTime();
        sendClientMsg("RtmptInvokeStopPlayMediaForWaitNextPlay", new Object[]{isEnd != 0 ? "1" : "0"});
        if (isEnd == 0)
            startPreLoadShape();
    }

    @Override
    public void ReleaseAllSource() {
        // Clearing isNeedReconnect and dropping rtmpClient keeps resultReceived from reconnecting
        // after a release.
        this.isNeedReconnect = false;
        AppConfig.hasPlayBackData = false;
        stopTeacherVideo(false);
        this.checkResult = PlayBackInvokeMap.SEEK_UNCHECKED;
        this.loadShapePageMap.clear();
        LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "清理所有缓存数据...");

        this.rtmptConnectStatus = 2;
        PlayBackInvokeMap.isConnected = false;
        AppConfig.serverIp = null;
        stopSeekTime();

        ClearnTimerTask(this.heartTimer);
        ServerAddressList.clear();
        if (this.loginInfo != null) {
            this.loginInfo.clear();
        }
        if (this.rtmpClient != null) {
            this.rtmpClient.a();
            this.rtmpClient = null;
        }
        if (this.proxySpeedTest != null) {
            this.proxySpeedTest.stopTests();
        }
        System.gc();
        LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, "清理完毕...");
    }

    public void SeekPlay(long seekTime) {
        // Seeks to seekTime, treating the last five seconds as the end. checkSeek decides where
        // playback resumes: at the target when a stream covers it, at the second after the next
        // stream when one lies ahead, or at the end. The end case replays the whole whiteboard and
        // finishes playback. The tick timer is left stopped; beginBackPlayWB or goOnBackPlay
        // restart it.
        if (seekTime > this.totalTime - 5L) {
            seekTime = this.totalTime;
            sendClientMsg("RtmptNotifyPlayBackOver", new Object[]{""});
        }
        stopSeekTime();
        this.currentVideoIsPlayEnd = true;
        checkResult = checkSeek(seekTime);
        if (checkResult == PlayBackInvokeMap.SEEK_EXACT) {
            this.videoCurrentTime = seekTime;
        } else {
            if (checkResult == PlayBackInvokeMap.SEEK_LEFT_FOUND) {
                this.videoCurrentTime = seekTime;
            } else {
                // findRightSeekInfoMedia already moved videoCurrentTime past the found stream, so
                // only the display time is sent.
                if (checkResult == PlayBackInvokeMap.SEEK_RIGHT_FOUND) {
                    String playTime = ToolsUtils.formatTime(this.beginTime, this.videoCurrentTime);
                    String playEndTime = this.endTime;
                    Object[] timeArgs = new Object[3];
                    timeArgs[0] = playTime;
                    timeArgs[1] = playEndTime;
                    timeArgs[2] = videoCurrentTime;
                    sendClientMsg("RtmptNotifyPlayTime", timeArgs);
                } else {
                    this.videoCurrentTime = this.totalTime;
                    String playTime = ToolsUtils.formatTime(this.beginTime, this.videoCurrentTime);
                    String playEndTime = this.endTime;
                    Object[] timeArgs = new Object[3];
                    timeArgs[0] = playTime;
                    timeArgs[1] = playEndTime;
                    timeArgs[2] = videoCurrentTime;
                    sendClientMsg("RtmptNotifyPlayTime", timeArgs);
                    ClearnTimerTask(this.playBackTimer);
                    this.playBackTimer = null;
                    stopTeacherVideo(false);
                    sendClientMsg("RtmptNotifyPlayBackOver", null);
                    playWhiteBoard(this.totalTime, true);
                    // A seek from 0 that ends here means no stream event exists from second 0
                    // through totalTime, so resume is turned off.
                    if ((seekTime == 0L) && (this.videoCurrentTime == this.totalTime)) {
                        PlayBackInvokeMap.canResume = false;
                    }
                    return;
                }
            }
        }
        // A landing second inside a cut goes through PreSeekPlay, which moves past the cut;
        // otherwise the whiteboard is rebuilt up to it.
        if (!isAvaiableTime(this.videoCurrentTime))
            PreSeekPlay(this.videoCurrentTime);
        else
            playWhiteBoard(this.videoCurrentTime, true);
    }

    public void SendDeviceInfo() {
        ConnectionInfo.getInstance();
        String sysVersion = "android " + Build.VERSION.RELEASE;
        Map deviceInfo = new HashMap<>();
        deviceInfo.put("sysVersion", sysVersion);
        deviceInfo.put("browerInfo", "");
        deviceInfo.put("customer", AppConfig.customer);
        deviceInfo.put("localIp", "127.0.0.1");
        deviceInfo.put("accessMethod", "app");
        deviceInfo.put("devInfo", Build.MODEL);
        Object[] deviceArgs = new Object[1];
        deviceArgs[0] = deviceInfo;
    }

    public void ServerInvokeAddFileAttachList(Object[] args) {
        if (this.isFirstLogin)
            System.out.println("ServerInvokeAddFileAttachList:" + args);
    }

    public void ServerInvokeDocsAll(Object[] args) {
        if (this.isFirstLogin) {
            this.docslist.loadDocumentsFromArgsAt(args, 1);
            System.out.println("ServerInvokeDocsAll:" + args);
        }
    }

    public void ServerInvokeInitRecord(Object[] args) {
        if (this.isFirstLogin) {
            PlayBackInvokeMap.isConnected = true;
            System.out.println("ServerInvokeInitRecord:" + args);
            this.beginTime = "2015-08-25 00:00:00";
            // args[2] holds the total length in seconds; endTime is its display form.
            this.totalTime = Long.parseLong(String.valueOf(args[2]));
            this.endTime = ToolsUtils.formatTime(this.beginTime, this.totalTime);
            Object[] recordArgs = new Object[5];
            recordArgs[0] = null;
            recordArgs[1] = this.beginTime;
            recordArgs[2] = String.valueOf(args[2]);
            recordArgs[3] = this.endTime;
            recordArgs[4] = videoCurrentTime;
            System.out.println("beginTime:" + this.beginTime + "  totalTime:" + this.totalTime);
            sendClientMsg("RtmptNotifyInitRecodData", recordArgs);
        }
    }

    public void ServerInvokeKickoutNotify(Object[] args) {
        LoginError(KooData.getString(context, KooData.ResStrID.loginvodother));
    }

    public void ServerInvokePlayBackData(Object[] args) {
        // Replaces the whole event table and rebuilds the page-time map sized by totalTime, so
        // ServerInvokeInitRecord must have set the length first. In the foreground, playback then
        // seeks to 0.
        AppConfig.hasPlayBackData = true;
        PlayBackPageTimeMap.clear();
        this.playBackDicData = ToolsUtils.parseTimeEvents((ArrayList) args[1]);
        PlayBackPageTimeMap.init(totalTime);
        System.out.println("ServerInvokePlayBackData:" + args);
        sendClientMsg("RtmptNotifyPlayBaclDataReady", null);
        this.loginInfo.put("RC", "RC");
        if (!ToolsUtils.isAppInBackground(context)) {
            Log.v("AVTag", "在前台");
            SeekPlay(0L);
        } else {
            Log.v("AVTag", "在后台");
        }

    }

    public void ServerInvokePlayBackInfo(Object[] args) {
        // First-login variant: loads the event table, restores the saved progress for the class,
        // and lets the preload start playback there once pending shapes arrive.
        if (this.isFirstLogin) {
            AppConfig.hasPlayBackData = true;
            PlayBackPageTimeMap.clear();
            this.playBackDicData = ToolsUtils.parseTimeEvents((ArrayList) args[1]);
            PlayBackPageTimeMap.init(totalTime);
            System.out.println("ServerInvokePlayBackData:" + args);
            this.loginInfo.put("RC", "RC");
            if ((this.loginInfo != null) && (this.loginInfo.containsKey("ClassID"))) {
                this.videoCurrentTime = PlaybackProgressStore.getInstance().getProgress(this.loginInfo.get("ClassID"));
            }
            startPreLoadShape();
        }
    }

    public void ServerInvokePlayError(Object[] args) {
        // Setting isFirstLogin makes the setup handlers run again on the new connection; the
        // connection is then dropped and rebuilt.
        this.isNeedReconnect = true;
        this.isFirstLogin = true;
        System.out.println("ServerInvokePlayBackData:" + args);
        LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "清理所有缓存数据...");
        this.rtmptConnectStatus = 2;
        stopSeekTime();
        if (this.rtmpClient != null) {
            this.rtmpClient.a();
            this.rtmpClient = null;
        }
        preProxyReconnect();
    }

    public void ServerInvokePlaybackCutData(Object[] args) {
        // args[1] is the cut list as XML text.
        this.mediaCutVoList = XmlConfigParser.parseCutList((String) args[1]);
    }

    //直播间属性
    public void ServerInvokeSendRoomInfo(Object[] args) {
        if (this.isFirstLogin) {
            sendClientMsg("RtmptNotifyRoomInfo", args);
            System.out.println("ServerInvokeSendRoomInfo:" + args);
        }
    }

    public void ServerInvokeShapeIndex(Object[] args) {
        if ((this.isFirstLogin) && (args != null)) {
            // args[1] is a map whose "pageId" list becomes the index of pages that have shapes;
            // the index is replaced only in the first-login phase.
            shapePageIndexDict = ToolsUtils.listToMap((ArrayList) ((Map) args[1]).get("pageId"));
            // An empty list names no page; the preload still looks pages up in the index.
            if (shapePageIndexDict == null)
                shapePageIndexDict = new HashMap();
        }
    }

    public void ServerInvokeShapesAll(Object[] args) {
        if (this.isFirstLogin) {
            // Applies every shape in args[1] to the model without sending UI notices.
            Iterator shapeIterator = ((ArrayList) args[1]).iterator();
            while (shapeIterator.hasNext()) {
                WhiteboardShape shape = this.docslist.parseShapeEvent(shapeIterator.next());
                this.docslist.applyShapeEvent(shape);
            }
            System.out.println("ServerInvokeShapesAll:" + args);
        }
    }

    public void ServerInvokeShapesRs(Object[] args) {
        // Answer to a "shapesRq": args[1] names the page and args[2] holds its timed events, which
        // are merged into the event table. Once no requested page is pending and the tick is
        // stopped, playback starts; a null parse leaves the page pending.
        String pageId = (String) args[1];
        System.out.println("getShapeInfo loadRs:" + pageId);
        HashMap<String, ArrayList<TimeEvent>> pageEvents = ToolsUtils.parseTimeEvents((ArrayList) args[2]);
        System.out.println("getShapeInfo loadRs:Over");
        if (pageEvents != null) {
            this.playBackDicData = ToolsUtils.mergeListMaps(this.playBackDicData, pageEvents);
            if ((this.curShapePageMap != null) && (this.curShapePageMap.containsKey(pageId)))
                this.curShapePageMap.remove(pageId);
            if (((this.curShapePageMap == null) || (this.curShapePageMap.size() == 0)) && (this.playBackTimer == null))
                startPlayData();
        }
    }

    @Override
    public void beginBackPlayWB() {
        // Restarts the tick at the current second and schedules the current stream's end, if a
        // stream is current.
        ClearnTimerTask(this.playBackTimer);
        this.playBackTimer = null;
        startPlayBackTime(this.videoCurrentTime);
        startVideoTime();
    }

    public boolean checkRtmptConnect() {
        return (this.rtmpClient != null) && (this.rtmptConnectStatus == PlayBackInvokeMap.STATUS_CONNECTED);
    }

    @Override
    public void execute(Object[] args) {
        // Speed-test callback: on "proxyTestOver" the next proxy from ServerAddressList is
        // selected and connected; other messages are ignored.
        if (String.valueOf(args[0]).equals("proxyTestOver")) {
            Map<String, String> fastest = ServerAddressList.nextProxyServer();
            AppConfig.proxyIp = String.valueOf(fastest.get("ip"));
            AppConfig.proxyPort = Integer.parseInt(String.valueOf(fastest.get("port")));
            SessionManager.getInstance().select(AppConfig.proxyIp, AppConfig.proxyPort);
            startConnectProxy();
        }
    }

    public void getShapeByPage(String pageId) {
        // Requests a page only if the index lists it with a non-null value, then removes it so the
        // page is not requested again.
        if ((shapePageIndexDict != null) && (shapePageIndexDict.containsKey(pageId)) && (shapePageIndexDict.get(pageId) != null)) {
            sendRtmptMsg("shapesRq", new Object[]{pageId});
            shapePageIndexDict.remove(pageId);
        }
    }

    @Override
    public void goOnBackPlay(int status) {
        // Resumes after a pause: restarts the tick at the current second and, when a stream is
        // current, reschedules its end.
        stopSeekTime();
        sendClientMsg("RtmptInvokeResumePlayMedia", null);
        startPlayBackTime(this.videoCurrentTime);
        if (this.currentVideoStreamOperationVo != null) {
            // One second earlier than startVideoTime would schedule. E.g. start 30, total 120,
            // begin 10, current 50 gives 109000 ms; at once when no more than a second is left.
            long delay = (Integer.parseInt(this.currentVideoStreamOperationVo.getStartTime()) + Integer.parseInt(this.currentVideoStreamOperationVo.getTotalTime()) + Integer.parseInt(this.currentVideoStreamOperationVo.getBeginTime()) - this.videoCurrentTime - 1L) * 1000L;
            currentVideoPlayEndFlag = new Timer();
            currentVideoPlayEndFlag.schedule(new PlayBackRtmptclient$currentVideoPlayEndFun(this), Math.max(0L, delay));
        }

    }

    @Override
    public void initDate(String classId, String userDbId, String userName, String userType, String classKey, String userInfo, PlayBackRtmptHandlerServer server, Context mContext) {
        // Builds loginInfo, which startConnectProxy sends as the connect argument, and the local
        // user; must run before Login. UserInfo is added only for the "VERIFYTYPE_P" verify type.
        // userDbId, userName and userType must be non-null, since their map values are converted
        // with toString.
        this.loginInfo = new HashMap<>();
        this.loginInfo.put("ClassID", classId);
        this.loginInfo.put("UserDBID", userDbId);
        this.loginInfo.put("UserName", userName);
        this.loginInfo.put("userType", userType);
        this.loginInfo.put("ClientType", "3");
        this.loginInfo.put("SysInfo", "android");
        if ("VERIFYTYPE_P".equals(AppConfig.verifyType)) {
            this.loginInfo.put("UserInfo", userInfo);
        }
        String sysVersion = "android " + Build.VERSION.RELEASE;
        this.loginInfo.put("sysVer", sysVersion);
        this.loginInfo.put("browserInfo", "");
        this.loginInfo.put("customer", AppConfig.customer);
        this.loginInfo.put("localIp", "");
        this.loginInfo.put("appType", "app");
        this.loginInfo.put("devInfo", Build.MODEL);
        this.localUser.setUserId(this.loginInfo.get("UserDBID").toString());
        this.localUser.setUserType(ToolsUtils.strToInt(this.loginInfo.get("userType").toString()));
        this.localUser.setUserName(this.loginInfo.get("UserName").toString());
        if (ClientInfo.exParam != null)
            this.loginInfo.put("UserInfoEx", ClientInfo.exParam);
        this.classKey = classKey;
        this.context = mContext;
        this.appRtmptServer = server;
    }


    @Override
    public void pauseBackPlay() {
        // Stops the tick and stream-end timers and asks the UI to pause the stream named by
        // playUid; the position is kept for goOnBackPlay.
        this.stopSeekTime();
        sendClientMsg("RtmptInvokePausePlayMedia", new Object[]{this.playUid});
    }

    public void playBackNext() {
        // Jumps nextInterval seconds ahead, capped at totalTime; e.g. at 570 of 600 the target is
        // 600, which SeekPlay treats as the end.
        int nextTime = 0;
        if (this.videoCurrentTime + this.nextInterval < this.totalTime) {
            nextTime = (int) (this.videoCurrentTime + this.nextInterval);
        } else {
            nextTime = (int) this.totalTime;
        }
        SeekPlay(nextTime);
    }

    public void playBackPrevious() {
        // Jumps nextInterval seconds back, floored at 0; e.g. at 30 the target is 0.
        int nextTime = 0;

        if (this.videoCurrentTime - this.nextInterval >= 0) {
            nextTime = (int) (this.videoCurrentTime - this.nextInterval);
        } else {
            nextTime = 0;
        }

        SeekPlay(nextTime);
    }

    @Override
    public void resultReceived(org.red5.server.service.b call) {
        // A "connect" reply marks the link up, requests playback with "playNew" and starts a
        // heartbeat one second later, then every ten seconds. Replies named in invokeMap go to
        // their handler; anything else counts as unhandled.
        String methodName = call.b();
        System.out.println(methodName);
        if ("connect".equals(methodName)) {
            this.rtmptConnectStatus = PlayBackInvokeMap.STATUS_CONNECTED;
            sendRtmptMsg("playNew", new Object[0]);
            this.heartTimer = new Timer();
            this.heartTimer.schedule(new PlayBackRtmptclient$Task(this), 1000L, 10000L);
            PlayBackInvokeMap.switchingLine = false;
        } else if (PlayBackInvokeMap.invokeMap.containsKey(methodName)) {
            // 按回调名反射调用对应的 ServerInvoke 处理方法
            try {
                String handlerName = PlayBackInvokeMap.invokeMap.get(methodName);
                // getMethod finds only public methods taking Object[], so a handler named in
                // invokeMap must be declared that way; failures are printed, not rethrown.
                Method handler = getClass().getMethod(handlerName, new Class[]{Object[].class});
                handler.invoke(this, new Object[]{call.d()});
            } catch (Exception e) {
                System.out.println(e.getCause() != null ? e.getCause() : e);
            }
        } else {
            LogUtils.log(LogUtils.LogType.verbose, LogUtils.rtmpTag, methodName + "【未处理】");
            if (!ToolsUtils.isNetworkAvailable(this.context)) {
                LoginError(KooData.getString(context, KooData.ResStrID.networkerror));
            } else if ("Exception".equals(methodName) && (call.d() == null) && (this.curProxyConnectNum <= AppConfig.maxProxyConnectNum)) {
                if (!PlayBackInvokeMap.switchingLine && (this.isNeedReconnect || this.rtmpClient != null)) {
                    LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "RtmptClient[ resultReceived]" + methodName + "【未处理】链接断开");
                    preProxyReconnect();
                }
            } else if ("Exception".equals(methodName) && (call.d() == null) && this.isFirstLogin) {
                LoginError(KooData.getString(context, KooData.ResStrID.loginerr3));
            }
        }
    }

    public void stopCurAndSeekNext() {
        // Ends the current stream and moves on. Within the last five seconds, playback is reported
        // over. Otherwise the position jumps to the next second holding a stream event plus one,
        // or just one second later with none ahead, and PreSeekPlay prepares it. The extra second
        // matters because findLeftSeekInfoMedia accepts only times strictly after
        // startTime+beginTime. E.g. at 300 with the next stream event at 420, PreSeekPlay gets
        // 421.
        this.currentVideoStreamOperationVo = null;
        this.currentVideoIsPlayEnd = true;
        stopTeacherVideo(false);
        stopSeekTime();
        if (this.videoCurrentTime > this.totalTime - 5L) {
            sendClientMsg("RtmptNotifyPlayBackOver", new Object[]{""});
        } else {
            seekNextVideoOrAudioPlay();
            this.videoCurrentTime += 1L;
            PreSeekPlay(this.videoCurrentTime);
        }
    }

    @Override
    public void stopSeekTime() {
        // Stops both the tick and the stream-end timer and forgets the last seek check; the
        // position and stream state are kept.
        ClearnTimerTask(this.playBackTimer);
        this.playBackTimer = null;
        ClearnTimerTask(this.currentVideoPlayEndFlag);
        this.currentVideoPlayEndFlag = null;
        this.checkResult = PlayBackInvokeMap.SEEK_UNCHECKED;
    }

    @Override
    public void switchLine() {
        // Saves progress first, so ServerInvokePlayBackInfo can restore it on the new connection.
        if ((this.loginInfo != null) && (this.loginInfo.containsKey("ClassID")))
            PlaybackProgressStore.getInstance().putProgress(this.loginInfo.get("ClassID"), this.videoCurrentTime);
        // When switching is not allowed, only the attempt counter is reset.
        if (!ToolsUtils.isVodSwitchLineAllowed()) {
            this.curProxyConnectNum = 0;
            return;
        }
        sendClientMsg("RtmptNotifyStartSwitchLine", new Object[]{1});
        this.curProxyConnectNum = 0;
        stopTeacherVideo(false);
        // Keeps resultReceived from starting another reconnect for the old link's errors; the
        // connect reply and Login clear it.
        PlayBackInvokeMap.switchingLine = true;
        this.isNeedReconnect = true;
        this.isFirstLogin = true;
        LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag, "清理所有缓存数据...");
        this.rtmptConnectStatus = 2;
        stopSeekTime();
        if (this.rtmpClient != null) {
            this.rtmpClient.a();
            this.rtmpClient = null;
        }
        preProxyReconnect();
    }

}

/*
 * Plays back a recorded class from local files. Login checks the room directory, loads data
 * through DataSource, builds a per-second event timeline and restores the saved position, then
 * preloads shape data before playback resumes through seekTo. During playback a one-second
 * PlaybackTask dispatches each second's events to the UI through rtmptHandler. A SeekTask fires
 * when the current stream's time runs out and calls advanceAfterEnd to jump to the next stream
 * event. A seek clears the whiteboard, finds the stream that covers or follows the target, and
 * replays the earlier non-stream events; cut ranges from cut.xml are skipped, and stopSeekTime
 * cancels both timers before seekTo, PreSeekPlay, pauseBackPlay and goOnBackPlay go on.
 */
package com.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.LocalUser;
import com.renlania.rtmptclient.IVodClient;
import com.renlania.rtmptclient.PlayBackRtmptHandlerServer;
import com.renlania.whiteboard.DocsList;
import com.renlania.whiteboard.WhiteboardShape;
import com.rtmpt.playbackdata.ClearShapeData;
import com.rtmpt.playbackdata.CutSegment;
import com.rtmpt.playbackdata.InfoData;
import com.rtmpt.playbackdata.PageData;
import com.rtmpt.playbackdata.PlayBackPageTimeMap;
import com.rtmpt.playbackdata.ShapeData;
import com.rtmpt.playbackdata.StreamData;
import com.rtmpt.playbackdata.TimeEvent;
import com.utils.PlaybackProgressStore;
import com.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class PlaybackController implements IVodClient{
	
	public PlayBackRtmptHandlerServer rtmptHandler = null;
	private String roomPath=Environment.getExternalStorageDirectory()+"//room";//录播数据存放目录
	private DataSource dataSource;
	private HashMap<String, Object> pendingData = null;
	/**
	 * Keys are seconds written as decimal strings, so every lookup converts a long with
	 * String.valueOf; loadShapeInfo merges lazily loaded shape timelines into this map.
	 */
	private HashMap<String, ArrayList<TimeEvent>> timelineEvents;//时间线上的所有事件，key为时间
	private String startDate="2015-08-25 00:00:00";//课堂起始时间
	private String startDateText=null;//起始时间加总时长后的时间文本
	public Map<String,String> startTitles;
	private String classId;
	private Context context;
	/**
	 * Static, so it is shared by every instance; loadShapeInfo removes each key before loading it,
	 * so each page id is loaded at most once per index fill.
	 */
	private static Map<Object,Object> shapeCache=new HashMap<Object,Object>();//尚未加载的图形数据索引

	/**
	 * 播放时间和seek时间
	 */
	long totalTime=0;
	/**
	 * Stays true until the first resumeIfForeground sends the data-ready notice; Login restores
	 * progress and preloads only while it is true.
	 */
	private boolean dataReadyPending = true;
	/**
	 * Package-visible because PlaybackTask reads and advances it on its timer thread.
	 */
	long currentTime=0;//当前播放的已经执行的时间，同步最后时间
	/**
	 * Collects every map returned by collectPageIds and is passed back into it on the next
	 * preload.
	 */
	private HashMap<String, String> shapeInfoCache = new HashMap<String, String>();
	/**
	 * Used only when preloading is synchronous: loadShapeInfo removes each id as it loads, and
	 * playback resumes once the map is empty and no play timer runs.
	 */
	private HashMap<String, String> pendingShapeIds = new HashMap<String, String>();
	
	/**
	 * seek定时器
	 */
	private Timer seekTimer;//seek流结束检测
	private boolean seeking;//seek再修正
	private long lastPosition=0;
	/**
	 * Holds the last computeState result; stopSeekTime resets it to SEEK_UNCHECKED.
	 */
	private int playState=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_UNCHECKED;
	private StreamData currentStream;//当前播放的流
	private String currentVideoName;
	private boolean teacherVideoShowing=false;//老师视频状态标志
	public DocsList docsList=DocsList.getInstance();
	
	
	/**
	 * 回看播放定时器
	 */
	Timer playbackTimer;//播放时间定时器
	/**
	 * Milliseconds until the current stream ends.
	 */
	private long remainingVideoTime=0;//视频剩余段时间
	
	//本地用户
	public LocalUser localUser=new LocalUser();
		
	/**
	 * 剪辑数据列表
	 */
	private List<CutSegment> cutList=null;//剪切区间集合
	
	/**
	 * Rebuilds whiteboard state by walking every second from 0 through the given time in order.
	 * Stream events are skipped because seekTo positions video separately through computeState.
	 * The loop checks each second, so a seek to 300 makes 301 lookups even when the timeline is
	 * sparse.
	 */
	private void replayEvents(long currentTime,boolean Seek){//重播到指定时间为止的非音视频事件
		
		int index;

		//清除公用数据
		docsList.clearShapes();
		ArrayList<TimeEvent> tempEvents;
		
		//通知界面清除画图
		notifyClient("RtmptNotifyClearShapesBC", null);
		
		for(long i=0;i<=currentTime;i++){
			//图形事件需要遍历，因为时间不完全连续
			tempEvents=timelineEvents.get(String.valueOf(i));
			if(tempEvents==null){
				continue;
			}
			
			//跳过音视频事件，清除事件已经执行，所以只需要追加或修改其他事件
			if(tempEvents==null||tempEvents.size()<=0){
				continue;
			}
			for(index=0;index<tempEvents.size();index++){
				TimeEvent every=tempEvents.get(index);
				if(4==every.getType()||
						3==every.getType()||
						8==every.getType()){
					continue;
				}
				dispatchEvent(every, Seek);
			}
		}
		
	}
	/**
	 * Sends one event to the UI and updates DocsList. With Seek true, the page filter uses the
	 * field currentTime, which is the seek target, not the second of the event.
	 */
	private void dispatchEvent(TimeEvent every, Boolean Seek) {
		//处理事件,分发事件
		PageData pageDataTemp;
		ShapeData shapeDataTemp;
		StreamData streamDataTemp;
		Object[] objs;
		WhiteboardShape shape;
		switch (every.getType()) {
		case 1://显示页面
			pageDataTemp=(PageData)every.getData();
			String pageA=pageDataTemp.getPageId();
			objs = new Object[]{docsList.getBkFileForPage(pageA),pageA};
			System.out.println("show page "+pageA);
			
			//Seek处理，只处理seek后时间包含的事件。跳过之前事件。
			String pageS=PlayBackPageTimeMap.getPageId(String.valueOf(currentTime));
			if(Seek&&pageS!=null){
				if(!pageA.equals(pageS))
				return;
			}
			notifyClient("RtmptNotifyShowPage", objs);
			break;
		case 2://图形更新
			shapeDataTemp=(ShapeData)every.getData();
			shape=docsList.parseShapeEvent(shapeDataTemp.getShapeData());
			docsList.applyShapeEvent(shape);
			objs = new Object[]{shape.getSharpId(),shape.getEventType(),shape.getPageId()};
			
			//Seek处理，只处理seek后时间包含的事件。跳过之前事件。
			pageS=PlayBackPageTimeMap.getPageId(String.valueOf(currentTime));

			if(Seek&&pageS!=null){
				if(shape.getPageId()!=null&&!shape.getPageId().equals(pageS)){
					return;
				}
			}
			// Shapes with no page id are applied to DocsList but never sent to the UI.
			if(shape.getPageId()!=null)
			notifyClient("RtmptNotifyWBShapeUpdate", objs);
			break;
		case 3:
			// Stream events start video only in normal play; seeking reaches them through
			// findEventBefore and findEventAfter, which pass Seek false.
			if(Seek)break;
			streamDataTemp=(StreamData)every.getData();
			if(streamDataTemp.getUserType()==1){
				if(Double.parseDouble(streamDataTemp.getTotalTime())>0){
					playTeacherVideo(streamDataTemp,Long.parseLong(streamDataTemp.getBeginTime()),false);
				}
			}
			
			break;
		case 4:
			if(Seek)break;
			streamDataTemp=(StreamData)every.getData();
			
			if(streamDataTemp.getUserType()==1){
				if(Double.parseDouble(streamDataTemp.getTotalTime())>0){
					playTeacherVideo(streamDataTemp,Long.parseLong(streamDataTemp.getBeginTime()),false);
				}
			}
			
			break;
		case 5://激光笔信息
			InfoData vdoInfos=(InfoData)every.getData();
			notifyClient("RtmptNotifyOnLaserPenInfo", new Object[]{null,vdoInfos.getInfo()});
			break;
		case 9:
			//清除所有的同页的图形
			ClearShapeData cdata=(ClearShapeData)every.getData();
			Map dt=(Map) cdata.getClearShapeObj();
			// The page whose shapes are cleared comes from the "PageID" entry of the clear object.
			String pid=((String)dt.get("PageID")).toString();
			DocsList.getInstance().removeShapesForPage(pid);
			objs = new Object[]{cdata.getClearShapeObj()};

			//Seek处理，只处理seek后时间包含的事件。跳过之前事件。
			pageS=PlayBackPageTimeMap.getPageId(String.valueOf(currentTime));

			if(Seek&&pageS!=null){
				if(!pid.equals(pageS)){
					return;
				}
			}
			notifyClient("RtmptNotifyClearShapesBC", objs);
			break;
		case 8:
			if(Seek)break;
			streamDataTemp=(StreamData)every.getData();
			
			if(streamDataTemp.getUserType()==1){
				if(Float.parseFloat(streamDataTemp.getTotalTime())>0){
					playTeacherVideo(streamDataTemp,Long.parseLong(streamDataTemp.getBeginTime()),false);
				}
			}
			break;
	 
		default:
			break;
		}
	}
	
	/**
	 * 通知界面播放流，并计算流的剩余播放时间
	 */
	private void playTeacherVideo(StreamData streamDataTemp,Long currentTime,Boolean Seek) {
		// Position and remaining time use the field this.currentTime, not the parameter. With
		// start 100, begin 5, total 60 and currentTime 130, position is 25 and remaining is
		// (100+60+5-130)*1000 = 35000 ms.
		if(!Seek){
			teacherVideoShowing=true;
			currentStream=streamDataTemp;
			// Keeps the stream name up to its first dot, so "abc.flv" becomes "abc".
			currentVideoName=currentStream.getStreamName().split("\\.")[0];
			String streamName=String.valueOf(currentVideoName);
			String userName=String.valueOf(streamDataTemp.getUserName());
			String userID="";
			int position=(int)(this.currentTime-(Integer.parseInt(currentStream.getStartTime())+Integer.parseInt(currentStream.getBeginTime())));
			notifyClient("RtmptNotifyVideoStatus", new Object[]{streamName,userName,userID,
					1,1,1,1,1,position});
		}
		//播放流时
		seeking=false;
		// A stream that starts cancels the earlier end-of-stream task; scheduleVideoEnd or
		// goOnBackPlay schedules the new one.
		cancelTimer(seekTimer);

		//更新剩余视频时间
		remainingVideoTime=(Integer.parseInt(currentStream.getStartTime())+Integer.parseInt(currentStream.getTotalTime())
		+Integer.parseInt(currentStream.getBeginTime())-this.currentTime)*1000;
		Log.d("AVTag", "playTeacherVideo "+remainingVideoTime+"  startTime:"+streamDataTemp.getStartTime()
				+"  totalTime:"+streamDataTemp.getTotalTime()+" beginTime:"+streamDataTemp.getBeginTime()+"  curTime:"+this.currentTime);
	}
	
	/**
	 * With Seek false, marks the video hidden and sends an empty status with position 0; with Seek
	 * true, does nothing.
	 */
	void stopTeacherVideo(Boolean Seek){
		if(!Seek){
			teacherVideoShowing=false;

			notifyClient("RtmptNotifyVideoStatus", new Object[]{"","","",0,0,1,1,1,0});
			Log.d("AVTag", "stopTeacherVideo");
		}
	}
	
	/**
	 * Every notice to the UI goes through here; notices are dropped while no handler is set, that
	 * is before initDate.
	 */
	void notifyClient(String methodName,Object[] args){
		if(rtmptHandler!=null){
			rtmptHandler.NotifyActivity(args,methodName);
		}
	}
	/**
	 * 计算seek到指定时间后的播放状态
	 * @param promise
	 * @return
	 */
	private int computeState(long promise) {
		int result;
		if(promise==totalTime){
			result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_AT_END;
		}else{
			result = findEventBefore(promise);//预期时间之前的流是否包含该时间
			if(result==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_EXACT||result==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_LEFT_FOUND){
				//已触发
			}else if(result==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_NEED_RIGHT){
				//未触发,则遍历预期时间之后是否继续有事件
				result=findEventAfter(promise);
			}
		}
		
		return result;
	}
	
	private void initPlayback() {
		//清除旧的时间分页关系
		PlayBackPageTimeMap.clear();
		// Parsing the timeline records its page events, so the clear above must come first.
		timelineEvents = dataSource.getTimeline();
		
		HashMap<String, Object> base=dataSource.getBaseInfo();
		com.renlania.BaseClass.PlayBackInvokeMap.isConnected = true;
		startDate="2015-08-25 00:00:00";
		// totalTime is read from the base info's "totalTime" entry; startDateText is the start
		// time plus this many seconds.
		totalTime=Long.parseLong(String.valueOf(base.get("totalTime")));		
		startDateText=ToolsUtils.formatTime(startDate, totalTime);
		
		Object[] args=new Object[]{null,startDate,String.valueOf(base.get("totalTime")),
				startDateText,currentTime};
		System.out.println("beginTime:"+startDate+"  totalTime:"+totalTime);
		notifyClient("RtmptNotifyInitRecodData", args);
		
		//生成时间页面对应关系
		PlayBackPageTimeMap.init(totalTime);
		//构建回播数据
		HashMap<String, Object> ins = dataSource.getRoomInfo();
		Object[] objs = new Object[]{0,ins};
		notifyClient("RtmptNotifyRoomInfo", objs);
		
		//缓存所有图形数据对象索引
		shapeCache = dataSource.getShapeIndex();
		
		ArrayList<Map<?, ?>> docs = dataSource.getDocuments();
		docsList.loadDocuments(docs);
		// When cut.xml is missing, cutList is null, and isPlayable and PreSeekPlay treat that as
		// no cuts.
		String path= roomPath+"/"+classId+"/cut.xml";
		cutList = PlaybackDataParser.parseCutFile(path);
	}
	
	/**
	 * 播放向前找事件
	 * @param promise
	 * @return
	 */
	private int findEventBefore(long promise) {
		int i;
		int result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_NEED_RIGHT;
		ArrayList<TimeEvent> events;
		
		for(long k=promise;k>=0;k--){
			events=timelineEvents.get(String.valueOf(k));
			if(events==null){
				continue;
			}
			
			for(i=0;i<events.size();i++){
				TimeEvent every=events.get(i);
				if(4==every.getType()||
						3==every.getType()||
						8==every.getType()){
					StreamData streamDataTemp=(StreamData)every.getData();
					//过滤出该时间是否为映像流的时间范围
					if(promise<Integer.parseInt(streamDataTemp.getStartTime())+Integer.parseInt(streamDataTemp.getBeginTime())+Integer.parseInt(streamDataTemp.getTotalTime())
						&&promise>Integer.parseInt(streamDataTemp.getStartTime())+Integer.parseInt(streamDataTemp.getBeginTime())){
						long playTime=promise-(Long.parseLong(streamDataTemp.getStartTime())+Long.parseLong(streamDataTemp.getBeginTime()));
						// Set before the dispatch because playTeacherVideo computes position and
						// remaining time from the field.
						currentTime=promise;
						stopTeacherVideo(false);
						dispatchEvent(every, false);
						result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_LEFT_FOUND;
						break;
					}else{
						result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_NEED_RIGHT;
						//最近的流不包含该时间，不再向前查找
						return result;
					}
				}
			}
			if(result!=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_NEED_RIGHT){
				break;
			}
		}
		return result;
	}
	/**
	 * 预加载当前播放时间之后10秒内的图形数据
	 */
	final void preloadShapes() {
		long i = currentTime;
		long p = currentTime + 10;
		if(p>totalTime)p=totalTime;
		if (isAsyncPreload()) {
			//返回需要加载的图形对象
			HashMap<String, String> tmpInfo = ToolsUtils.collectPageIds(shapeInfoCache, timelineEvents,
					shapeCache, i, p);//提前预加载的时间段
			//放入缓存
			ToolsUtils.mergeStringMaps(shapeInfoCache, tmpInfo);
			//加载图形对象
			if (tmpInfo != null && !tmpInfo.isEmpty()) {
				for (String pageId : tmpInfo.keySet()) {
					System.out.println("getShapeInfo preload ing:" + pageId);
					loadShapeInfo(pageId);//图形请求并解析放入全局图形集，动态缓存
				}
			}
		} else {
			pendingShapeIds = ToolsUtils.collectPageIds(shapeInfoCache, timelineEvents, shapeCache,
					i, p);
			ToolsUtils.mergeStringMaps(shapeInfoCache, pendingShapeIds);
			if (pendingShapeIds != null && !pendingShapeIds.isEmpty()) {
				//加载时会从等待队列中移除，所以遍历副本
				for (String pageId : new ArrayList<String>(pendingShapeIds.keySet())) {
					System.out.println("getShapeInfo preload:" + pageId);
					loadShapeInfo(pageId);//图形请求并解析放入全局图形集，动态缓存
				}
			} else if(playbackTimer==null){
				// With nothing to load, it resumes now; resumeIfForeground then seeks to
				// currentTime, which redraws the shapes.
				resumeIfForeground();//预加载完成时start一次
			}
		}
	}

	/**
	 * 播放向后找事件
	 * @param promise
	 * @return
	 */
	private int findEventAfter(long promise) {
		int i;
		// SEEK_AT_END when no stream event remains up to totalTime.
		int result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_AT_END;
		ArrayList<TimeEvent> events;
		for(long k=promise;k<=totalTime;k++){
			events=timelineEvents.get(String.valueOf(k));
			if(events==null){
				continue;
			}
			
			for(i=0;i<events.size();i++){
				TimeEvent every=events.get(i);
				if(4==every.getType()||
						3==every.getType()||
						8==every.getType()){
					this.currentTime=k;
					stopTeacherVideo(false);
					dispatchEvent(every, false);
					
					this.currentTime=k+1;
					result=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_RIGHT_FOUND;
					//找到一个事件后跳过，不做后续处理
					return result;
				}
			}
		}
		
		return result;
	}
	
	/*
	 * 数据就绪后，在前台时从当前时间开始播放
	 */
	private void resumeIfForeground(){
		// Only the first call sends the notice; later calls go straight to the seek.
		if (dataReadyPending) {
			dataReadyPending = false;
			notifyClient("RtmptNotifyPlayBaclDataReady", null);
		}
		
		// The seek runs only when isAppInBackground returns false.
		if(!ToolsUtils.isAppInBackground(context)){
			Log.v("AVTag", "在前台");
			//seek到当前时间以显示图形
			seekTo(currentTime);
		} else {
			Log.v("AVTag", "在后台");
		}
	}
	/**
	 * Moves currentTime to the first second at or after it, and before totalTime, that holds a
	 * stream event. If there is none, currentTime is unchanged.
	 */
	private void skipToNextVideo() {
		int i;
		ArrayList<TimeEvent> events;
		for(i=(int)currentTime;i<totalTime;i++){
			
			events=timelineEvents.get(String.valueOf(i));
			if(events==null){
				continue;
			}
			if(events==null||events.size()<=0){
				continue;
			}
			for(int j=0;j<events.size();j++){
				TimeEvent every=events.get(j);
				//第一个音视频事件
				if(every.getType()==4
						||every.getType()==8
						||every.getType()==3){
					//获取视频的开始位置
					this.currentTime=i;
					return;
				}
			}
			
		}
	}
	/**
	 * A cancelled Timer can't be rescheduled, so a new one is made each time; ticks start after
	 * one second and run PlaybackTask on the Timer's thread.
	 */
	private void startPlayTimer(long currentTimeNew) {
		//开始计时，修正
		this.currentTime=currentTimeNew;
		cancelTimer(playbackTimer);
		playbackTimer=null;
		playbackTimer = new Timer();
		//延时1秒开始，一秒进行
		playbackTimer.schedule(new PlaybackTask(this), 1000,1000);
	}
	/**
	 * Uses the same end-of-stream formula as playTeacherVideo; a stream that has already ended (0
	 * ms or less left) gets no timer.
	 */
	private void scheduleVideoEnd() {
		if(currentStream!=null){
			remainingVideoTime=(Integer.parseInt(currentStream.getStartTime())+Integer.parseInt(currentStream.getTotalTime())
			+Integer.parseInt(currentStream.getBeginTime())-currentTime)*1000;
			//播放未结束时定时,结束就不开启定时
			if(remainingVideoTime>0){
				seekTimer=new Timer();
				//延时剩余时间后处理视频结束
				seekTimer.schedule(new SeekTask(this), remainingVideoTime);
				remainingVideoTime=0;
			}
		}
	}
	/**
	 * PlaybackTask calls this once per tick: it reports the time, then dispatches every event at
	 * second i, stream events included, with Seek false.
	 */
	final void dispatchTimeEvents(long i) {
		ArrayList<TimeEvent> events;
		notifyClient("RtmptNotifyPlayTime", new Object[]{ToolsUtils.formatTime(startDate, i),startDateText,i});				
		events=timelineEvents.get(String.valueOf(i));
		if(events==null||events.size()<=0){	
			return;
		}
		for(int j=0;j<events.size();j++){
			TimeEvent every=events.get(j);
			dispatchEvent(every,false);
		}
	}
	/**
	 * When true, preloadShapes loads shapes alongside playback; stopSeekTime clears playbackTimer,
	 * which switches preloading to the waiting mode.
	 */
	private boolean isAsyncPreload(){
		return AppConfig.isVodPlaying && playbackTimer != null;
	}
	
	@Override
	public void ReleaseAllSource() {
		stopSeekTime();
	}

	@Override
	public void switchLine() {
		
	}
	/**
	 * Must run before Login, which uses dataSource and classId. params1 is the class id, params2
	 * the user id, params3 the user name, and params4 the user type, parsed to an int.
	 */
	@Override
	public void initDate(String params1, String params2,String params3,String params4,
			String params5, String params6, PlayBackRtmptHandlerServer rtmptHandler,Context context) {
		startTitles= new HashMap<String,String>();
		startTitles.put("ClassID", params1);
		classId=params1;
		localUser.setUserId(params2);
		localUser.setUserType(ToolsUtils.strToInt(params4));
		localUser.setUserName(params3);
		this.context=context;
		this.rtmptHandler=rtmptHandler;
		dataSource = new DataSource();
		com.renlania.BaseClass.PlayBackInvokeMap.classId = classId;
	}
	/**
	 * 加载图形
	 * @param key
	 */
	public void loadShapeInfo(String key) {
		Object[] objs=new Object[]{key};
		if(shapeCache!=null&&shapeCache.containsKey(key)&&shapeCache.get(key)!=null){
			shapeCache.remove(key);
		}else{
			return;
		}
		HashMap<String, Object> dOBJ=dataSource.getShapeData(key);

		HashMap<String, ArrayList<TimeEvent>> loaded = PlaybackDataParser.parseTimeline(dOBJ);
		System.out.println("getShapeInfo loadRs:"+"Over");
		if (loaded == null) {
			return;
		}
		timelineEvents=ToolsUtils.mergeListMaps(timelineEvents,loaded);
		
		if (pendingShapeIds != null) {
			if (pendingShapeIds.containsKey(key)) {
				pendingShapeIds.remove(key);
			}
		}

		//等待队列空了，才从这里回到播放
		if ((pendingShapeIds == null || pendingShapeIds.size() == 0)&&playbackTimer==null) {
			resumeIfForeground();//在加载完成一次后start一次
		}
	}
	@Override
	public void ClientInvokeGetShapesRQFun(String pageID) {
		notifyClient("RtmptNotifyGetShapesRS", new Object[]{pageID});
		
	}
	public void cancelTimer(Timer timer) {
		if(timer!=null){
			timer.cancel();
		}
	}
	public void notifyConnError(String string) {
		notifyClient("RtmptNotifyRTMPConnError", new Object[]{string});	
	}
	@Override
	public void Login() {
		if (PlaybackDataParser.fileExists(roomPath) == false) {
			notifyConnError("加载本地资源失败");
			return;
		}

		if (dataSource.load(classId) == false) {
			notifyConnError("加载本地对象失败");
			return;
		}
		PlaybackProgressStore.getInstance().loadProgress();
	
		initPlayback();
		if (dataReadyPending == true) {
			AppConfig.hasPlayBackData = true;
			//从缓存中恢复上次的播放位置
			if (startTitles != null && startTitles.containsKey("ClassID")) {
				String classIdKey = startTitles.get("ClassID");
				// Restored before preloading, so shapes around the saved position load first, and
				// the resume that follows seeks there.
				currentTime = PlaybackProgressStore.getInstance().getProgress(classIdKey);
			}
			//预加载起始位置的图形数据
			preloadShapes();
		}
	}
	@Override
	public LocalUser GetLocalUser(){
		return localUser;

	}
	//保存播放位置，停止播放并预加载此时间点的数据
	@Override
	public void PreSeekPlay(long playTime) {
		boolean atEnd;
		// A time strictly inside a cut moves one second past its end, as in PlayBackRtmptclient.
		if (cutList != null) {
			for (CutSegment cut : cutList) {
				if (playTime < cut.getEndTime() && playTime > cut.getStartTime()) {
					playTime = cut.getEndTime() + 1;
				}
			}
		}
		if(playTime>=totalTime-5){
			playTime=totalTime;
			atEnd=true;
		}else{
			atEnd=false;
		}
		
		this.currentTime=(playTime>totalTime)?totalTime:playTime;
				
		if (startTitles != null && startTitles.containsKey("ClassID")) {
			// The adjusted position is saved under the class id before the timers stop.
			PlaybackProgressStore.getInstance().putProgress(startTitles.get("ClassID"), currentTime);
		}

		stopSeekTime();
		notifyClient("RtmptInvokeStopPlayMediaForWaitNextPlay", new Object[]{atEnd?"1":"0"});
		if (!atEnd) {
			preloadShapes();
		}
	}
	/**
	 * 当前视频播放结束后跳到下一段
	 */
	public void advanceAfterEnd() {
		currentStream=null;
		seeking=true;
		stopTeacherVideo(false);
		stopSeekTime();
		if(currentTime>totalTime-5){
			notifyClient("RtmptNotifyPlayBackOver", new Object[]{""});
		}else{
			skipToNextVideo();
			currentTime=currentTime+1;

			PreSeekPlay(currentTime);
		}
	}
	/**
	 * seek到指定时间
	 */
	public void seekTo(long currentTimeNew) {
		// Continues with totalTime, which computeState reports as SEEK_AT_END.
		if(currentTimeNew>totalTime-5){
			currentTimeNew=totalTime;
			notifyClient("RtmptNotifyPlayBackOver", new Object[]{""});
		}
		
		stopSeekTime();
		
		seeking=true;
		
		// computeState may start video and move currentTime before this branch is chosen.
		playState=computeState(currentTimeNew);
		
		if(playState==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_EXACT){
			this.currentTime=currentTimeNew;
			
		}else if(playState==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_LEFT_FOUND){
			this.currentTime=currentTimeNew;
			
		}else if(playState==com.renlania.BaseClass.PlayBackInvokeMap.SEEK_RIGHT_FOUND){
			// SEEK_RIGHT_FOUND leaves currentTime one second past the found stream event, and that
			// time is reported.
			notifyClient("RtmptNotifyPlayTime", new Object[]{ToolsUtils.formatTime(startDate, currentTime),startDateText,currentTime});				

		}else {
			this.currentTime=totalTime;
			notifyClient("RtmptNotifyPlayTime", new Object[]{ToolsUtils.formatTime(startDate, currentTime),startDateText,currentTime});				
			/*
			 * 播放结束,停止定时器
			 */
			cancelTimer(playbackTimer);
			playbackTimer=null;
			stopTeacherVideo(false);
			notifyClient("RtmptNotifyPlayBackOver", null);
			
			// Replays every event up to the end so the final whiteboard state is shown.
			replayEvents(totalTime,true);
			
			// A seek to 0 lands here only when the timeline holds no stream event up to totalTime.
			if(currentTimeNew==0&&currentTime==totalTime){
				com.renlania.BaseClass.PlayBackInvokeMap.canResume=false;
			}
			
			return;
		}
		
		//判断这个时间点的可播放性
		if(!isPlayable(currentTime)){
			// A target inside a cut goes through PreSeekPlay, which moves past the cut and
			// preloads; the resume that follows seeks again.
			PreSeekPlay(currentTime);
			return;
		}

		replayEvents(currentTime,true);
	}
	
	/**
	 * Bounds are exclusive: with a cut from 50 to 80, seconds 50 and 80 play, and 51 through 79 do
	 * not. Null entries are ignored.
	 */
	final boolean isPlayable(long position) {

		if (cutList != null && cutList.size() != 0) {
			boolean isCanPlay=true;
			for (CutSegment every : cutList) {
				if (every != null) {
					if(position<every.getEndTime()&&position>every.getStartTime()){
						isCanPlay=false;
						break;
					}
				}
			}
			return isCanPlay;
		}
		return true;
	}

	@Override
	public void beginBackPlayWB() {
		cancelTimer(playbackTimer);
		playbackTimer = null;
		startPlayTimer(currentTime);
		scheduleVideoEnd();
	}
	@Override
	public void goOnBackPlay(int playTime) {
		stopSeekTime();	
		// The media resumes before the play timer restarts at the saved currentTime.
		notifyClient("RtmptInvokeResumePlayMedia", null);
		startPlayTimer(currentTime);
		if (currentStream != null) {
			// One second shorter than scheduleVideoEnd's figure. Start 100, total 60, begin 5 and
			// currentTime 130 give 34000 ms; at or past the stream's end it fires at once.
			long rT = (Integer.parseInt(currentStream.getStartTime())
					+Integer.parseInt(currentStream.getTotalTime())
					+Integer.parseInt(currentStream.getBeginTime())
					-currentTime-1)*1000;
			seekTimer = new Timer();
			seekTimer.schedule(new SeekTask(this), Math.max(rT, 0));
		}
	}
	@Override
	public void pauseBackPlay() {
		stopSeekTime();
		// Passes the current stream name so the UI pauses that stream.
		notifyClient("RtmptInvokePausePlayMedia", new Object[]{currentVideoName});
	}

	@Override
	public void stopSeekTime() {
		cancelTimer(playbackTimer);
		playbackTimer = null;
		cancelTimer(seekTimer);
		seekTimer = null;
		playState=com.renlania.BaseClass.PlayBackInvokeMap.SEEK_UNCHECKED;
	}
}

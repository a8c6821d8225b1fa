/*
 * Turns recorded data maps into the per-second event timeline and reads the cut ranges.
 * parseTimeline walks the top-level records, each with a "time" and a "data" map of events, and
 * hands each event's "type" and "operation" to createEvent. createEvent builds the typed payload
 * and records page events in PlayBackPageTimeMap. parseCutFile opens cut.xml with the Android pull
 * parser, and parseCuts collects each cut element's id and times.
 */
package com.app;

import android.util.Xml;

import com.rtmpt.playbackdata.ClearShapeData;
import com.rtmpt.playbackdata.CutSegment;
import com.rtmpt.playbackdata.InfoData;
import com.rtmpt.playbackdata.PageData;
import com.rtmpt.playbackdata.PlayBackData;
import com.rtmpt.playbackdata.PlayBackPageTimeMap;
import com.rtmpt.playbackdata.ShapeData;
import com.rtmpt.playbackdata.StreamData;
import com.rtmpt.playbackdata.TimeEvent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析录播数据
 */
public class PlaybackDataParser {

	/**
	 * 根据事件类型和事件数据，生成相应对象
	 * @param eventType
	 * @param data
	 * @param time
	 * @return
	 */
	public static PlayBackData createEvent(int eventType, Object data,long time) {
		// Stream types 3, 4 and 8 share StreamData. Null is returned for other user types and
		// unknown types, and parseTimeline drops those events.
		PlayBackData event = null;
		Map tmpmap = (Map) data;
		switch (eventType) {
		case 1:
			PageData pageData = new PageData();
			pageData.setPageId(String.valueOf(tmpmap.get("pageId")));
			// Records which page shows at this second; dispatchEvent reads this map to filter
			// events during a seek.
			PlayBackPageTimeMap.put(time,pageData.getPageId());
			event = pageData;
			break;
		case 2:
			ShapeData shapeData = new ShapeData();
			shapeData.setShapeData(tmpmap.get("ShapeData"));
			shapeData.setPageId(String.valueOf(tmpmap.get("pageId")));
			event = shapeData;
			break;
		case 3:
		case 4:
		case 8:
			StreamData videoData = new StreamData();
			videoData.setStreamName(String.valueOf(tmpmap.get("streamName")));
			// streamStartTime, playBeginTime and playTotalTime become the start, begin and total
			// times from which the controller computes each stream's range.
			videoData.setStartTime(String.valueOf(tmpmap.get("streamStartTime")));
			videoData.setStreamTotalTime(String.valueOf(tmpmap.get("streamTotalTime")));
			videoData.setBeginTime(String.valueOf(tmpmap.get("playBeginTime")));
			videoData.setTotalTime(String.valueOf(tmpmap.get("playTotalTime")));
			// A missing or non-numeric userType throws NumberFormatException out of parseTimeline.
			videoData.setUserType(Integer.parseInt(String.valueOf(tmpmap.get("userType"))));
			videoData.setUserId(String.valueOf(tmpmap.get("userId")));
			videoData.setUserName(String.valueOf(tmpmap.get("userName")));
			if(tmpmap.containsKey("width")){
				videoData.setWidth(Double.parseDouble(String.valueOf(tmpmap.get("width"))));
			}
			if(tmpmap.containsKey("height")){
				videoData.setHeight(Double.parseDouble(String.valueOf(tmpmap.get("height"))));
			}
			//判断是否为需要的类型
			if (videoData.getUserType() == 1) {
				event = videoData;
			}
			break;
		case 5:
			InfoData infoData=new InfoData();
			infoData.setInfo(tmpmap.get("info"));
			event = infoData;
			break;
		case 9:
			ClearShapeData cData=new ClearShapeData();
			cData.setClearShapeObj(tmpmap.get("ClearShapeObj"));
			event = cData;
			break;

		default:
			break;
		}
		return event;
	}

	/**
	 * 解析播放时间线,将所有事件按时间归类
	 * @param dOBJ
	 */
	public static HashMap<String, ArrayList<TimeEvent>> parseTimeline(HashMap<String, Object> dOBJ) {
		//key为时间，只需要遍历有数据的时间
		HashMap<String, ArrayList<TimeEvent>> timeline = new HashMap<String, ArrayList<TimeEvent>>();
		
		System.out.println("size:"+dOBJ.size());
		//按数据挨个遍历,使用无序HashMap
		for(String key:dOBJ.keySet()){
			HashMap ma=(HashMap) dOBJ.get(key);
			System.out.println(" --- time:"+ma.get("time"));
			// Records with negative times are skipped; a non-integer time throws.
			int time=Integer.parseInt(String.valueOf(ma.get("time")));
			if(time<0){
				continue;
			}
			
			Object dataTemp=ma.get("data");
			if(dataTemp==null){
				continue;
			}
			HashMap dataT=(HashMap) dataTemp;
			if(dataT.size()<=0){
				continue;
			}
			ArrayList<TimeEvent> listT = new ArrayList<TimeEvent>();
			//每个时刻中的事件
			for(String key2:(Set<String>)dataT.keySet()){
				HashMap ma2=(HashMap) dataT.get(key2);
				if(ma2==null){
					continue;
				}
				TimeEvent nTE=new TimeEvent();
				if(!ma2.containsKey("type")||ma2.get("type")==null){
					continue;
				}
				nTE.setType(Integer.parseInt(String.valueOf(ma2.get("type"))));
				nTE.setData(createEvent(nTE.getType(),ma2.get("operation"),Long.parseLong(String.valueOf(ma.get("time")))));
				// A second whose events are all dropped still maps to an empty list.
				if(nTE.getData()!=null){
					listT.add(nTE);
				}
			}
			
			// The key is the raw time text, so it matches the controller's String.valueOf(long)
			// lookups only when written without leading zeros or decimals; two records with the
			// same time replace each other.
			timeline.put(String.valueOf(ma.get("time")), listT);
		}
		
		return timeline;
	}
	
	/**
	 * 解析Cut文件
	 * @param xmlParser
	 * @return
	 */
	public static List<CutSegment> parseCuts(XmlPullParser xmlParser) {
		if (xmlParser == null) {
			return null;
		}
		List<CutSegment> infoList = new ArrayList<CutSegment>();
		
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("cut")) {
						CutSegment cutData=new CutSegment();
						cutData.setId(xmlParser.getAttributeValue(null, "id"));
						// A missing or non-numeric time attribute throws, and the exception below
						// ends parsing with the cuts read so far.
						cutData.setStartTime(Long.parseLong(xmlParser.getAttributeValue(null, "startTime")));
						cutData.setEndTime(Long.parseLong(xmlParser.getAttributeValue(null, "endTime")));
						infoList.add(cutData);
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoList;
	}
	public static boolean fileExists(String path) {
		final File f = new File(path);
		return f.exists();
	}

	public static List<CutSegment> parseCutFile(String roomPath) {

		// The parameter is the full file path; null is returned when the file is missing or
		// opening it fails.
		List<CutSegment> result = null;
		try {
			if (fileExists(roomPath)) {
				FileInputStream inputStream = new FileInputStream(roomPath);
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(inputStream, "UTF-8");

				result = parseCuts(xmlParser);
				inputStream.close();
			}
		} catch (Exception e) {

		}

		return result;
	}
}

package com.app;

import android.os.Environment;

import com.rtmpt.playbackdata.TimeEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A local recording, read from <external storage>//room/<classId>/record.json. The file is one JSON
 * object:
 * <pre>
 * {"baseInfo": {"totalTime": 600},
 *  "roomInfo": {"title": "..."},
 *  "documents": [{"DocID": "0001", "BKFile": "http://.../xxxx.jpg", "DocName": "...", "DocType": 1, "PageCount": 3}],
 *  "timeline": {"<any key>": {"time": 0, "data": {"<any key>": {"type": 1, "operation": {"pageId": "00010001"}}}}},
 *  "shapes": {"<pageId>": <the page's shape events, shaped like timeline>}}
 * </pre>
 * Event operations are those PlaybackDataParser.createEvent reads. The pages listed under
 * "shapes" form the shape index; their shapes are parsed when the player asks for them.
 */
public class DataSource {
	private static final String ROOM_PATH = Environment.getExternalStorageDirectory() + "//room/";
	private HashMap<String, Object> record;

	/**
	 * False when the file is missing or is not a JSON object.
	 */
	public boolean load(String classId) {
		File file = new File(ROOM_PATH + classId + "/record.json");
		if (!file.exists()) {
			return false;
		}
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			record = (HashMap<String, Object>) toJava(new JSONObject(new String(bytes, "UTF-8")));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Parsed on each call, so the page events are recorded in PlayBackPageTimeMap at that point.
	 */
	public HashMap<String, ArrayList<TimeEvent>> getTimeline() {
		return PlaybackDataParser.parseTimeline((HashMap<String, Object>) record.get("timeline"));
	}

	public HashMap<String, Object> getBaseInfo() {
		return (HashMap<String, Object>) record.get("baseInfo");
	}

	public HashMap<String, Object> getRoomInfo() {
		return (HashMap<String, Object>) record.get("roomInfo");
	}

	/**
	 * A new map of page id to itself for every page with shapes; the player removes entries as it
	 * loads them.
	 */
	public Map<Object, Object> getShapeIndex() {
		Map<Object, Object> index = new HashMap<Object, Object>();
		HashMap<String, Object> shapes = (HashMap<String, Object>) record.get("shapes");
		if (shapes != null) {
			for (String pageId : shapes.keySet()) {
				index.put(pageId, pageId);
			}
		}
		return index;
	}

	public ArrayList<Map<?, ?>> getDocuments() {
		return (ArrayList<Map<?, ?>>) record.get("documents");
	}

	public HashMap<String, Object> getShapeData(String pageId) {
		return (HashMap<String, Object>) ((HashMap<String, Object>) record.get("shapes")).get(pageId);
	}

	/**
	 * JSON objects become HashMaps and arrays ArrayLists, which is what the parsers cast to.
	 */
	private static Object toJava(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(obj.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(toJava(arr.get(i)));
			}
			return list;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}

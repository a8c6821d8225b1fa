/*
 * Fetches course and teacher details for AppConfig.classId from the configured server URL and
 * stores them in static fields shared across the app. A null response or a body that is not a JSON
 * object leaves the fields as they were. title is stored before teacher is read, so a missing
 * teacher array still updates courseTitle.
 */
package com.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ConfigManager;

public class TeacherInfo {
	public static String teacherName;
	public static String teacherHeadImg;
	public static String courseTitle;

	public static void load(){
		String httpUrl = ConfigManager.getInstance().getServerUrl();
		String url = httpUrl + "?id=" + AppConfig.classId;
		String jStr = ToolsUtils.httpGetWithRetry(url, ConfigManager.getInstance().getRandomKey());
		if (jStr == null)
			return;
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jsonObj = null;
		try {
			// A top-level array or primitive leaves jsonObj null, and nothing is stored.
			Object value = jsonParser.nextValue();
			if (value instanceof JSONObject)
				jsonObj = (JSONObject) value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(jsonObj != null){
				courseTitle = (String) jsonObj.get("title");
				JSONArray teacherArray = (JSONArray) jsonObj.get("teacher");
				// Each pass overwrites the fields. An empty headImg returns at once with that teacher's
				// name; otherwise both are reset to the first teacher's.
				for(int i=0;i<teacherArray.length();i++){
					JSONObject teacherObj = (JSONObject)teacherArray.get(i);
					// String.valueOf turns JSON null into the text null, so only an empty string
					// matches the check below.
					teacherName = String.valueOf(teacherObj.get("name"));
					teacherHeadImg = String.valueOf(teacherObj.get("headImg"));
					if(teacherHeadImg == null || "".equals(teacherHeadImg)){
						return;
					}
				}
				if(teacherArray.length() > 0){
					teacherName = String.valueOf(((JSONObject)teacherArray.get(0)).get("name"));
					teacherHeadImg = String.valueOf(((JSONObject)teacherArray.get(0)).get("headImg"));
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

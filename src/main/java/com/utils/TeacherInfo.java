package com.utils;

import java.util.ArrayList;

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

	/**
	 * Fills the static fields from the course JSON. If the fetch or parse fails, the fields keep
	 * their earlier values.
	 */
	public static void load(){
		String httpUrl = ConfigManager.getInstance().getServerUrl();
		String url = httpUrl + "?id=" + AppConfig.classId;
		String jStr = ToolsUtils.httpGetWithRetry(url, ConfigManager.getInstance().getRandomKey());
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jsonObj = null;
		new ArrayList<>();
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(jsonObj != null){
				courseTitle = (String) jsonObj.get("title");
				JSONArray teacherArray = (JSONArray) jsonObj.get("teacher");
				// Each pass overwrites the fields, so the last teacher's headImg is kept. An empty
				// headImg returns at once, before the name is reset.
				for(int i=0;i<teacherArray.length();i++){
					JSONObject teacherObj = (JSONObject)teacherArray.get(i);
					teacherName = String.valueOf(teacherObj.get("name"));
					teacherHeadImg = String.valueOf(teacherObj.get("headImg"));
					if(teacherHeadImg == null || "".equals(teacherHeadImg)){
						return;
					}
				}
				if(teacherArray.length() > 0){
					teacherName = String.valueOf(((JSONObject)teacherArray.get(0)).get("name"));
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Two independent static helpers for playback addresses and server lists. buildPlayUrl builds
 * either a local FLV file path or an RTMP VOD URL, depending on PlayBackInvokeMap.loadMode.
 * parseServerList turns a JSON object's "serverlist" value into a list of string maps, or returns
 * null.
 */
package com.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renlania.BaseClass.PlayBackInvokeMap;

public class ServerListParser {
	
	public static String buildPlayUrl(String ip, int port, String ptl, String amf, String roomId, int clientMic) {
		String servername;
		String strPlayUrl;
		// 录播相关的播放地址构建
		if (PlayBackInvokeMap.loadMode == 2) {// 播放本地文件
			// In local mode, ip and port are ignored and the path is built under external storage
			// from classId and roomId, ending in ".flv".
			servername = Environment.getExternalStorageDirectory() + "//room/" + PlayBackInvokeMap.classId + "/" + roomId + ".flv";
			strPlayUrl = servername;
		} else {
			servername = ip;
			final String params = " live=0 timeout=10";
			strPlayUrl = "rtmp://" + servername + ":" + port + "/vod/"
					+ roomId + amf + params;
		}
		return strPlayUrl;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> parseServerList(String serverList) {  
        JSONTokener jsonParser = new JSONTokener(serverList);  
        List<Map<String, String>> result = null;  
        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。  
        try {  
            Object value = jsonParser.nextValue();
            // Top-level JSON that is not an object, such as an array or a bare string, yields
            // null.
            JSONObject jsonObj = value instanceof JSONObject ? (JSONObject) value : null;
            if (jsonObj == null){
            	result = null;
            }else {  
            	
            	// If the key is missing, get throws JSONException, which the catch below turns
            	// into a null result.
            	Object servers = jsonObj.get("serverlist");
            	
            	// A JSON null, like the string "null", counts as no list.
            	if (servers==null || JSONObject.NULL.equals(servers) || servers.equals("null")) {
            		result = null;
            	} else if ("0".equals(servers) || "1".equals(servers) || "2".equals(servers)) {
        			Map<String, String> server = new HashMap<String, String>();
        			final String info = String.valueOf(servers);
        			server.put("info", info);
        			result = new ArrayList<Map<String, String>>();
        			result.add(server);
	            } else {
	            	
	            	// Any other value is cast to an array of objects. A value of another type
	            	// throws ClassCastException, which this catch does not handle.
	            	JSONArray jsonArr = (JSONArray) servers;  
	            	result = new ArrayList<Map<String, String>>();  
	                
	                for(int i = 0; i<jsonArr.length(); i++){  
	                    JSONObject objItem = (JSONObject) jsonArr.get(i);  
	                    Map<String, String> map = new HashMap<String, String>();  
	                    
	                    String addr = String.valueOf(objItem.get("addr"));
	                    
	                    // addr must look like "host:port". Example: "h:8080" gives ip "h" and port
	                    // "8080". An addr without a colon throws ArrayIndexOutOfBoundsException.
	                    map.put("ip", addr.split(":")[0]);  
	                    map.put("port", addr.split(":")[1]);  
	                    
	                    // Every parsed entry gets the same fixed averageSpeed string.
	                    map.put("averageSpeed", "1000000");  
	                    result.add(map);  
	                }  
	            }
            }  
        } catch (JSONException e) {  
            e.printStackTrace();  
            result = null;
        }  
        return result;
        
    } 
}

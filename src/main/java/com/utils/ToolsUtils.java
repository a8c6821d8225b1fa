/*
 * Static helpers for a playback and live-stream client, covering string and number conversion,
 * text-height estimates, playback event maps, server lists parsed from JSON, HTTP GETs with
 * retries, chat XML extraction and file deletion. Decoded playback records flow into
 * parseTimeEvents, which calls createPlayBackData for each event and groups the results by time
 * string. Type 1 events also write to PlayBackPageTimeMap, and collectPageIds reads that map, so
 * event parsing must run before page collection. mergeListMaps and the map helpers mutate and
 * return the map they are given. Play status and the delay flag live in static AppConfig fields,
 * written by the two synchronized methods.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Xml;
import android.widget.GridView;

import com.widget.res.StringIds;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ConfigManager;
import com.rtmpt.playbackdata.ClearShapeData;
import com.rtmpt.playbackdata.InfoData;
import com.rtmpt.playbackdata.PageData;
import com.rtmpt.playbackdata.PlayBackData;
import com.rtmpt.playbackdata.PlayBackPageTimeMap;
import com.rtmpt.playbackdata.ShapeData;
import com.rtmpt.playbackdata.StreamData;
import com.rtmpt.playbackdata.TimeEvent;
import com.widget.KooData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.mina.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class ToolsUtils {

	/*
	 * 得到缩放因子 即缩放的大小占原大小的百分比
	 * @param zoom 缩放的具体大小
	 * @return 缩放大小所占的百分比
	 */
	public static float getScaleFactor(float zoom) {
		// 默认比例为中
		float scalFactor = 0.85f;
		// Three bands: a zoom of 10 or less gives 0.7, exactly 20 gives 0.82, and any other value
		// gives 0.85. For example, 15 and 25 both get the middle value.
		if (zoom <= 10) { // 小
			scalFactor = 0.7f;
		} else if (zoom == 20) { // 大
			scalFactor = 0.82f;
		}
		return scalFactor;
	}

	public static int getGridItemsCount(GridView gridView) {
		// An adapter must already be set on the grid, because a null adapter makes this call
		// throw.
		return gridView.getAdapter().getCount();
	}

	public static int isGreater(int src, int threshold) {
		// Returns an int flag rather than a boolean, and equal values give 0.
		return (src > threshold ? 1 : 0);
	}

	// 把传入参数，转化成int
	public static int strToInt(String strInt) {
		if (strInt == null) {
			return 0;
		}
		int iRet = 0;
		// Drops everything from the first dot, with no rounding. So "12.7" gives 12, "-3.9" gives
		// -3, and ".5" leaves an empty string that fails to parse and yields 0. Null, non-numeric
		// and out-of-int-range input also yield 0.
		int index = strInt.indexOf(".");
		if (index < 0)
			index = strInt.length();
		String strDouble = strInt.substring(0, index);
		try {
			iRet = Integer.parseInt(strDouble);
		} catch (Exception e) {
			LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag,
					"ToolsUtils[str2Int] strDouble2Int Error:" + e.toString());
			iRet = 0;
		}
		return iRet;
	}

	/**
	 * ASCII letters and digits are measured with hChar and all other characters with vChar. Each
	 * text line first counts as one row, and each line wider than the area then adds more rows.
	 * For example, "ab中\n" with a row height of 20 gives 1*20+15, plus 20 for the trailing
	 * newline, so 55 before any wrapping.
	 */
	public static int estimateTextHeight(String text, int textAreaWidth, int hChar, int vChar, int singleLineHeight) {
		int textHeight = 0;
		if (!StringUtils.isEmpty(text)) {
			String[] lines = text.split("\n");
			// 文本显示的高度：每一行的高度 + 15
			textHeight = lines.length * singleLineHeight + (15);
			// split drops trailing empty strings, so a final newline would otherwise not count as
			// a row.
			if (text.endsWith("\n")) {
				textHeight += singleLineHeight;
			}
			for (String line : lines) {
				if (!StringUtils.isEmpty(line)) {
					int countNum = countAlphanumeric(line);
					int countLetterChinese = line.length() - countNum;
					int lineWidth = countNum * hChar + countLetterChinese * vChar;
					if (lineWidth > textAreaWidth) {
						// lineWidth / textAreaWidth is integer division before the multiply, so a
						// width of 250 in an area of 100 gives 2, ceil leaves 2, and two extra
						// rows are added. A zero textAreaWidth with any wide line throws
						// ArithmeticException.
						textHeight += Math.ceil(lineWidth / textAreaWidth * 1.0) * singleLineHeight;
					}
				}
			}
		}

		return textHeight;
	}

	/**
	 * 返回序列中最小的key的index，比较的是key对应的数字大小 该算法的前提条件是，按顺序第一个key不能是用户的key(iCurrentUserIndex)
	 * 
	 * @param keySequence
	 *            输入序列
	 * @param iCurrentUserIndex
	 *            用户的key值
	 * @return key序列中最小key的排序值,key为空时返回-1
	 */
	public static int findMinIndex(LinkedList<String> keySequence, String iCurrentUserIndex) {

		// Keys carry the "__index__value__" prefix and are compared by their numeric suffix
		// through parseIndexValue.
		if (keySequence == null || keySequence.isEmpty()) {
			return -1;
		}

		// A single key returns 0 even if it is the user's own key.
		if (keySequence.size() == 1) {
			return 0;
		}

		String minValue = keySequence.get(0);
		int iRet = 0;

		// Seeds the minimum with the first key that is not the user's key. If every key is the
		// user's, the seed stays at index 0 and the result is 0.
		for (int i = 0; i < keySequence.size(); ++i) {
			String value = keySequence.get(i);
			if (null == iCurrentUserIndex || !iCurrentUserIndex.equals(value)) {
				minValue = value;
				iRet = i;
				break;
			}
		}

		// 拿到不是用户key的第一个值的index值与第一个值作比较
		for (int i = 0; i < keySequence.size(); ++i) {
			String strTempValue = keySequence.get(i);
			if (null == iCurrentUserIndex || !iCurrentUserIndex.equals(strTempValue)) {
				if (parseIndexValue(minValue) > parseIndexValue(strTempValue)) {
					minValue = strTempValue;
					iRet = i;
				}
			}
		}

		return iRet;
	}

	/*
	 * 此方法根据时间和type创建一个playbackData，不支持的type返回null
	 */
	public static PlayBackData createPlayBackData(int type, Object operation, long playbackTime) {
		PlayBackData playbackData = null;

		// operation is cast to a Map in every case. A missing key makes String.valueOf produce the
		// text "null" rather than a null reference. Types not listed here return null, and
		// parseTimeEvents drops those events.
		switch (type) {

		case 3:
		case 4:
		case 8:
			// A missing or non-numeric userType throws NumberFormatException, which propagates out
			// of parseTimeEvents.
			playbackData = new StreamData();
			((StreamData) playbackData).setStreamName(
					String.valueOf(((Map<String, String>) operation).get("streamName")));
			((StreamData) playbackData).setStartTime(String.valueOf(((Map<String, String>) operation).get("streamStartTime")));
			((StreamData) playbackData).setStreamTotalTime(String.valueOf(((Map<String, String>) operation).get("streamTotalTime")));
			((StreamData) playbackData).setBeginTime(
					String.valueOf(((Map<String, String>) operation).get("playBeginTime")));
			((StreamData) playbackData).setTotalTime(
					String.valueOf(((Map<String, String>) operation).get("playTotalTime")));
			((StreamData) playbackData).setUserType(
					Integer.parseInt(String.valueOf(((Map<String, String>) operation).get("userType"))));
			((StreamData) playbackData).setUserId(String.valueOf(((Map<String, String>) operation).get("userId")));
			((StreamData) playbackData).setUserName(String.valueOf(((Map<String, String>) operation).get("userName")));
			// width and height stay at their defaults unless the keys are present. A present but
			// non-numeric value throws.
			if (((Map<String, String>) operation).containsKey("width")) {
				((StreamData) playbackData).setWidth(Double.parseDouble(String.valueOf(((Map<String, String>) operation).get("width"))));
			}
			if (((Map<String, String>) operation).containsKey("height")) {
				((StreamData) playbackData).setHeight(Double.parseDouble(String.valueOf(((Map<String, String>) operation).get("height"))));
			}

			// Stream events are kept only when userType is 1. Any other user type returns null, so
			// the event is dropped.
			boolean isJoinRole = (((StreamData) playbackData).getUserType() == 1);
			if (!isJoinRole) { // 只有型为1是参会流，else 就不是参会流返回null
				playbackData = null;
			}
			break;
		case 1:

			playbackData = new PageData();
			((PageData) playbackData).setPageId(String.valueOf(((Map<String, String>) operation).get("pageId")));
			// Side effect: records which page is shown at this playback time, and collectPageIds
			// reads that record back through getPageId, so type 1 events must pass through
			// here first.
			PlayBackPageTimeMap.put(playbackTime, ((PageData) playbackData).getPageId());
			break;
		case 2:
			// The shape payload is stored as the raw map value, unconverted, together with its
			// page id.
			playbackData = new ShapeData();
			((ShapeData) playbackData).setShapeData(((Map<String, Object>) operation).get("ShapeData"));
			((ShapeData) playbackData).setPageId(String.valueOf(((Map<String, String>) operation).get("pageId")));
			break;

		case 5:
			// Info (type 5) and clear-shape (type 9) events keep their payload objects unchanged.
			playbackData = new InfoData();
			((InfoData) playbackData).setInfo(((Map<String, Object>) operation).get("info"));
			break;
		case 9:
			playbackData = new ClearShapeData();
			((ClearShapeData) playbackData).setClearShapeObj(((Map<String, Object>) operation).get("ClearShapeObj"));
			break;
		}
		return playbackData;
	}

	/**
	 * Left-pads to four characters. For example, 7 gives "0007", and 12345 is returned as is
	 * because the loop count is negative.
	 */
	public static String zeroPad4(int num) {
		String strNum = String.valueOf(num);
		String padStr = "";

		for (int i = 0, len = 4 - strNum.length(); i < len; ++i) {
			padStr += "0";
		}

		padStr += strNum;

		return padStr;
	}

	public static String getLineString(Context context, int id) {
		// Ids 0 to 8 select line1 to line9. Any other id keeps this initial line1 value.
		String lineStr = KooData.getString(context, StringIds.line1);
		switch (id) {
		case 0:
			lineStr = KooData.getString(context, StringIds.line1);
			break;
		case 1:
			lineStr = KooData.getString(context, StringIds.line2);
			break;
		case 2:
			lineStr = KooData.getString(context, StringIds.line3);
			break;
		case 3:
			lineStr = KooData.getString(context, StringIds.line4);
			break;
		case 4:
			lineStr = KooData.getString(context, StringIds.line5);
			break;
		case 5:
			lineStr = KooData.getString(context, StringIds.line6);
			break;
		case 6:
			lineStr = KooData.getString(context, StringIds.line7);
			break;
		case 7:
			lineStr = KooData.getString(context, StringIds.line8);
			break;
		case 8:
			lineStr = KooData.getString(context, StringIds.line9);
			break;
		}
		return lineStr;
	}

	/**
	 * Makes up to 10 attempts with no pause between them. The body is read line by line and joined
	 * without line breaks. The key parameter plays no part in the result.
	 */
	public static String httpGetWithRetry(String sUrlPath, int key) {
		// 重试次数
		final int iRetryCount = 10;
		String res = null;
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		for (int i = 0; i < iRetryCount; i++) {
			try {
				URL url = new URL(sUrlPath);
				conn = (HttpURLConnection) url.openConnection();
				isr = new InputStreamReader(conn.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String tmp = null;
				while ((tmp = reader.readLine()) != null) {
					buffer.append(tmp);
				}
				res = buffer.toString();
			} catch (Exception e) {
				res = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A body containing "html" counts as an error page and triggers another attempt. If
			// the last attempt still contains it, that body is returned as is.
			if (res != null && !res.equals("")) {
				if (res.indexOf("html") >= 0) {
					LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "ToolsUtils[executeHttpGet]" + res);
					// 有页面错误，继续重试
				} else {
					break;
				}
			} else {
				LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag,
						"ToolsUtils[executeHttpGet]" + sUrlPath + " get result is null");
				// 有网络异常，继续重试
			}
		}

		// An empty body after all attempts is reported as null, like a failed request.
		if (res == null || res.equals(""))
			res = null;

		return res;
	}

	public static String buildRtmpUrl(String iapServerIp, int rtmpPort, String smilePort, String customPath,
			String iapCameraName, String iapName) {
		// Parts are joined with no separator between camera name, customPath and iapName, so
		// customPath must carry its own slashes. The live and timeout options follow after a
		// space.
		String url = "rtmp://" + iapServerIp + ":" + rtmpPort + "/mediaserver/" + iapCameraName + customPath + iapName
				+ " live=1 timeout=10";

		return url;
	}

	// 时间格式化，用于带入session的反向生成时间
	public static String formatTime(String sessionStartDatetime, long delay) {
		// A null start uses a fixed default whose time part is 00:00:00. Input without a space
		// throws ArrayIndexOutOfBoundsException.
		if (sessionStartDatetime == null)
			sessionStartDatetime = "2015-08-25 00:00:00";
		String timeStr = sessionStartDatetime.split(" ")[1];
		String[] arr = timeStr.split(":");
		int h = 0;
		int m = 0;
		int s = 0;
		// A time part that does not have exactly three fields leaves all values at zero and
		// returns "00:00:00".
		if (arr.length == 3) {
			float h0 = Float.parseFloat(arr[0]);
			float m0 = Float.parseFloat(arr[1]);
			float s0 = Float.parseFloat(arr[2]);
			// Seconds carry into minutes and minutes into hours, but hours are not wrapped at 24.
			// For example, 10:59:30 with a delay of 45 gives s0+delay=75, so s=15, m=(59+1)%60=0
			// and h=10+1=11, which yields "11:00:15".
			s = (int) ((s0 + delay) % 60);

			m = (int) ((m0 + Math.floor((s0 + delay) / 60)) % 60);
			h = (int) (h0 + Math.floor((m0 + Math.floor((s0 + delay) / 60)) / 60));
		}
		String hStr = h + "";
		String mStr = m + "";
		String sStr = s + "";
		// Pads single digits only, so an hour of 100 or more prints as three digits.
		if (hStr.length() == 1) {
			hStr = "0" + hStr;
		}
		if (mStr.length() == 1) {
			mStr = "0" + mStr;
		}
		if (sStr.length() == 1) {
			sStr = "0" + sStr;
		}
		timeStr = hStr + ":" + mStr + ":" + sStr;
		return timeStr;
	}

	/**
	 * 合并两个<String, ArrayList<TimeEvent>> map对象， 如果key相同value会合并成一个arrayList
	 * 
	 * @param timeEventMap
	 *            存放TimeEvent的Map
	 * @param preTimeEventMap
	 *            用于合并的Map
	 * @return
	 */
	public static HashMap<String, ArrayList<TimeEvent>> mergeListMaps(HashMap<String, ArrayList<TimeEvent>> timeEventMap,
			HashMap<String, ArrayList<TimeEvent>> preTimeEventMap) {
		// Mutates and returns timeEventMap. For shared keys, entries are appended to the existing
		// list object.
		Set<String> perKeySet = preTimeEventMap.keySet();
		for (String k : perKeySet) {
			ArrayList<TimeEvent> perArrayList = preTimeEventMap.get(k);
			ArrayList<TimeEvent> arrayList = null;
			if (timeEventMap.containsKey(k)) {
				arrayList = timeEventMap.get(k);
				for (TimeEvent t : perArrayList) {
					arrayList.add(t);
				}
				timeEventMap.put(k, arrayList);
			} else {
				// For new keys, the list from preTimeEventMap is inserted itself, so both maps
				// then share that list and later appends show in both.
				timeEventMap.put(k + "", perArrayList);
			}
		}
		return timeEventMap;
	}

	/**
	 * 返回当前时间起止的所有PageId List
	 * 
	 * @param preMap
	 *            本地原有pageIdList,不需要去重
	 * @param timeEventMap
	 *            本地存放TimeEvent的Map
	 * @param pageIdMap
	 *            pageIdMap
	 * @param startInt
	 *            开始的时间
	 * @param currentInt
	 *            结束的时间
	 * @return List pageIdList
	 */
	public static HashMap<String, String> collectPageIds(HashMap<String, String> preMap,
			HashMap<String, ArrayList<TimeEvent>> timeEventMap, Map<Object, Object> pageIdMap, long startInt,
			long currentInt) {
		// Collects page ids seen in the window from startInt to currentInt that are in pageIdMap
		// and not already in preMap. A null preMap adds nothing.
		HashMap<String, String> pageIdMapRet = new HashMap<String, String>();
		// At time 0, only the last type 1 event in the "0" list counts. The window then starts at
		// 1 so that time 0 is not scanned twice.
		if (startInt == 0) {
			if (timeEventMap.containsKey("0")) {
				ArrayList<TimeEvent> arrayList = timeEventMap.get("0");
				Iterator<TimeEvent> iterator = arrayList.iterator();
				String pageId = null;
				while (iterator.hasNext()) {
					TimeEvent te = iterator.next();
					if (te != null && te.getType() == 1) {
						pageId = ((PageData) (te.getData())).getPageId();
					}
				}
				if (pageId != null && preMap != null) {
					if (!preMap.containsKey(pageId)) {
						if (pageIdMap.containsKey(pageId)) {
							pageIdMapRet.put(pageId, pageId);
						}
					}
				}
			}
			startInt += 1;
		}
		// Adds the page that PlayBackPageTimeMap recorded for the window start, so the page
		// already showing at startInt is included even without an event there.
		String pageId = PlayBackPageTimeMap.getPageId(String.valueOf(startInt));

		if (!pageIdMapRet.containsKey(pageId) && pageIdMap.containsKey(pageId)) {
			if (preMap != null && !preMap.containsKey(pageId)) {
				pageIdMapRet.put(pageId, pageId);
			}
		}
		// If startInt is not below currentInt, only the page at startInt is considered.
		if (startInt < currentInt) {
			for (int i = 0; i <= currentInt - startInt; i++) {
				// Long plus int is added before the string concatenation, so startInt 2 with i 1
				// gives the key "3". The bound is inclusive, so currentInt itself is scanned.
				String keyStr = startInt + i + "";
				if (timeEventMap.containsKey(keyStr)) {
					ArrayList<TimeEvent> arrayList = timeEventMap.get(keyStr);
					Iterator<TimeEvent> iterator = arrayList.iterator();
					while (iterator.hasNext()) {
						TimeEvent te = iterator.next();
						if (te != null && te.getType() == 1) {
							// Only type 1 events are read here, and their data is always a
							// PageData built by createPlayBackData.
							PageData pd = (PageData) (te.getData());
							if (preMap != null) {
								if (!preMap.containsKey(pd.getPageId())) {
									if (pageIdMap.containsKey(pd.getPageId())) {
										pageIdMapRet.put(pd.getPageId(), pd.getPageId());
									}
								}
							}
						}
					}
				}
			}
		}
		return pageIdMapRet;
	}

	/**
	 * 解析json字符串为回放流ip、port的列表
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @param isp1
	 *            isp下限（不含）
	 * @param isp2
	 *            isp上限（不含）
	 * @return ip、port列表
	 */
	public static List<Map<String, String>> parseServerList(String jsonStr, int isp1, int isp2) {
		// Each server keeps its ip and port as strings and gets a fixed initial averageSpeed.
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject body;
		List<Map<String, String>> serverList = new ArrayList<Map<String, String>>();
		try {
			// A top-level value that is not an object throws ClassCastException, which is caught
			// and yields null.
			body = (JSONObject) jsonParser.nextValue();
			if (body == null) {
				return null;
			}
			JSONArray serverJsonArray = (JSONArray) body.get("serverlist");
			for (int i = 0; i < serverJsonArray.length(); i++) {
				JSONObject serverJson = (JSONObject) serverJsonArray.get(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ip", String.valueOf(serverJson.get("ip")));
				dataMap.put("port", String.valueOf(serverJson.get("port")));
				dataMap.put("averageSpeed", "1000000");

				if (serverJson.has("isp")) {
					int isp = Integer.parseInt(String.valueOf(serverJson.get("isp")));

					// Both bounds are exclusive. With isp1=0 and isp2=3, only isp 1 and 2 pass,
					// and servers without an isp field are always kept. A non-numeric isp throws
					// NumberFormatException, which is not caught here.
					if (isp <= isp1 || isp >= isp2) {
						continue;
					}
					dataMap.put("isp", String.valueOf(serverJson.get("isp")));
				}
				serverList.add(dataMap);
			}

		} catch (JSONException | ClassCastException e) {
			serverList = null;
			e.printStackTrace();
		}
		return serverList;
	}

	/**
	 * 将List转成map
	 * 
	 * @param perList
	 *            输入List
	 * @return 输出Map
	 */
	public static Map<Object, Object> listToMap(ArrayList<Object> perList) {
		Map<Object, Object> perMap = null;
		// Null and empty lists both give null, not an empty map.
		if (perList == null || perList.size() == 0) {
			return null;
		} else {
			perMap = new HashMap<Object, Object>();
			Iterator<Object> iterator = perList.iterator();
			while (iterator.hasNext()) {
				// Each element maps to itself, so duplicate elements collapse into one entry.
				Object pageId = iterator.next();
				perMap.put(pageId, pageId);
			}
			return perMap;
		}
	}

	/**
	 * 返回当前rtmp是否正在播放
	 */
	public static boolean isPlaying() {
		System.out.println("play_status : isPlayMedia : " + AppConfig.playStatus);
		// Play statuses 1 and 2 both count as playing, as set through setPlayStatus.
		if (2 == AppConfig.playStatus || 1 == AppConfig.playStatus) {
			return true;
		} else
			return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			if (cm.getActiveNetworkInfo() != null) {
				// Returns false both when there is no active network and when the active one
				// reports unavailable.
				return cm.getActiveNetworkInfo().isAvailable();
			}
		}
		return false;
	}

	public static boolean loadSystemConfig(String str, Context context) {
		try {
			// 读取配置文件
			XmlConfigParser.parseSysConfig(context.getAssets().open(str));
		} catch (Exception e) {
			LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "ToolsUtils[getSystemConfig]" + e.getMessage());
			e.printStackTrace();
		}
		// Returns true even when opening or parsing the file failed. The failure is only logged.
		return true;
	}

	public static boolean hasIndexKey(HashMap<String, Object> map) {
		// The key checked is the first index key, using the same prefix that parseIndexValue
		// strips.
		return map != null && map.containsKey("__index__value__0");
	}

	public static boolean isListEmpty(List list) {
		return list == null || list.size() == 0;
	}

	/**
	 * Copies only the array, so both arrays reference the same element objects.
	 */
	public static Object[] copyArray(Object[] p) {
		if (p == null) {
			return null;
		}

		Object[] ret = new Object[p.length];
		int i = 0;
		for (Object o : p) {
			ret[i++] = o;
		}

		return ret;
	}

	/**
	 * 把带图片标签的 xml字符串 解析为文字 和 图片 表情 的混合流（字符串格式）
	 * 
	 * @param xmlText
	 *            带图片标签的 xml字符串
	 * @return 解析为文字 和 图片 表情的 混合流（字符串格式） 客户端读取流的时候，以此为标识进行
	 *         顺序读取，要么是文字，要么是表情
	 */
	public static String htmlToFaceText(String xmlText) {
		// The result is text and <KOOPICTAG>-wrapped local image paths, in document order. On a
		// parse error, whatever was built so far is returned.
		String iRet = "";
		if (xmlText == null || xmlText.trim() == "") {
			return iRet;
		}
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			String strXml = xmlText;
			// XML文件内容
			ByteArrayInputStream isXml = new ByteArrayInputStream(strXml.getBytes());

			int eventType = parser.getEventType(); 
			parser.setInput(isXml, "utf-8"); 

			while (eventType != XmlPullParser.END_DOCUMENT) { 
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:

					// 如果是 img 标签，表示下面是一个图片，告诉主程序保存这个图片
					String kooLogoUrl = "";
					// The image path comes from buildFaceImageUrl, which maps the source attribute
					// to a local face or gif folder.
					if (parser.getName().equals("img")) {
						// 获取标签属性为source的图片url路径
						String URLPath = parser.getAttributeValue("", "source");
						kooLogoUrl = buildFaceImageUrl(URLPath);

						iRet += "<KOOPICTAG>" + kooLogoUrl + "</KOOPICTAG>";

						eventType = parser.next();
					} else if (parser.getName().equals("span")) {
						eventType = parser.next();
						if (parser.getText() != null) {
							iRet += parser.getText();
						}
					}
					break;

				case XmlPullParser.END_TAG:

					break;

				default:
					break;

				}

				eventType = parser.next();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return iRet;
	}

	// 解析面向成人文字
	public static String extractTextFromXml(String xmlStr) {
		String iRet = "";
		if (xmlStr == null || xmlStr.trim() == "") {
			return iRet;
		}
		// Tag names are compared case-sensitively. Text starting with "<TEXTFORMAT" is read from
		// FONT tags, and anything else from P tags.
		String tagName = "P";
		String strFordRise = "<TEXTFORMAT";
		int iPos = xmlStr.indexOf(strFordRise);
		if (iPos == 0) {
			// 用于兼容面向成人的文字
			tagName = "FONT";
		}

		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

			String strXml = xmlStr;
			// XML文件内容

			ByteArrayInputStream isXml = new ByteArrayInputStream(strXml.getBytes());

			int eventType = parser.getEventType(); 
			parser.setInput(isXml, "utf-8"); 

			while (eventType != XmlPullParser.END_DOCUMENT) { 
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:

					// 如果是p 标签，表示下面是一段文字
					if (parser.getName().equals(tagName)) {
						eventType = parser.next();
						String content = parser.getText();
						// Pieces after the first are prefixed with a fixed separator string, which
						// readers split on.
						if (iRet.equals("")) {
							iRet += content;
						} else {
							iRet += "#\uffe5%@" + content;
						}

					}
					break;

				case XmlPullParser.END_TAG:

					break;

				default:
					break;

				}

				eventType = parser.next();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return iRet;
	}

	/**
	 * Uses the same ten-attempt retry and html check as httpGetWithRetry, then optionally decodes
	 * the body. The key parameter is passed on as the decoding shift.
	 */
	public static String httpGetDecoded(String sUrlPath, int key) {
		// 重试次数
		final int iRetryCount = 10;
		String iRet = null;
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		for (int i = 0; i < iRetryCount; i++) {
			try {
				URL url = new URL(sUrlPath);
				conn = (HttpURLConnection) url.openConnection();
				isr = new InputStreamReader(conn.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String tmp = null;
				while ((tmp = reader.readLine()) != null) {
					buffer.append(tmp);
				}
				iRet = buffer.toString();
			} catch (Exception e) {
				iRet = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (iRet != null && !iRet.equals("")) {
				if (iRet.indexOf("html") >= 0) {
					LogUtils.log(LogUtils.LogType.error, LogUtils.rtmpTag, "ToolsUtils[executeHttpGet]" + iRet);
					// 有页面错误，继续重试
				} else {
					break;
				}
			} else {
				LogUtils.log(LogUtils.LogType.notice, LogUtils.rtmpTag,
						"ToolsUtils[executeHttpGet]" + sUrlPath + " get result is null");
				// 有网络异常，继续重试
			}
		}

		if (iRet == null || iRet.equals("")) {
			iRet = null;
		} else {
			// key为0表示不解密
			if (key != 0) {
				// A non-zero key means the body is Base64 text whose bytes were shifted by key.
				// decodeWithShift reverses that.
				iRet = decodeWithShift(iRet, key);
			}
		}

		return iRet;
	}

	// 先用Base64解码，再利用移位key解密
	public static String decodeWithShift(String strSource, int key) {
		String strResult = null;
		// Malformed Base64 makes decodeBase64Bytes throw IllegalArgumentException.
		byte[] BinInString = ToolsUtils.decodeBase64Bytes(strSource);
		byte[] tempbyte = new byte[BinInString.length];

		if (BinInString != null && BinInString.length > 0) {
			int j = 0;
			for (byte kVal : BinInString) {
				// Subtracts key from each byte, with byte wraparound. For example, a byte of 100
				// with key 3 becomes 97. The bytes are then read with the platform default
				// charset.
				tempbyte[j++] = (byte) (kVal - key);
			}

			strResult = new String(tempbyte);
		}

		return strResult;
	}

	public static String decodeBase64Number(String val, int nPadLen, int nStartIndex) {
		// Blank, null or shorter-than-ten input is returned unchanged.
		if (val == null || val.trim().equals("") || val.length() < 10) {
			return val;
		}

		// Drops the first character and the last three before Base64 decoding.
		String tmp = val.substring(1, val.length() - 3);
		byte[] bytes210 = Base64.decodeBase64(tmp.getBytes());
		tmp = new String(bytes210);
		// For example, with nStartIndex 4 and nPadLen 6, a decoded "abcd1F40xyzxyz" keeps "1F40",
		// which is 8000 in hex, and dividing by 16 gives 500. A too-short decoded string throws
		// StringIndexOutOfBoundsException.
		tmp = tmp.substring(nStartIndex, tmp.length() - nPadLen); // 去掉前后填充
		int ival = Integer.parseInt(tmp, 16);
		ival = (int) (ival / 16);

		return String.valueOf(ival);
	}

	/*
	 * 解码token
	 */
	public static String decodeToken(String val) {
		// Tokens use 4 leading and 6 trailing padding characters.
		return decodeBase64Number(val, 6, 4);
	}

	/*
	 * 统计数字和字母的个数
	 */
	public static int countAlphanumeric(String str) {
		// Counts only ASCII digits and letters, so "a1中" gives 2, and full-width digits count as
		// non-alphanumeric. A null string throws.
		int numberCount = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (('0' <= c) && (c <= '9')) {
				numberCount = numberCount + 1;
			} else if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z'))) {
				numberCount = numberCount + 1;
			}
		}
		return numberCount;
	}

	/*
	 * 打印
	 */
	public static void logMessage(String str) {
		System.out.println(str);
	}

	/*
	 * 文本截取
	 */
	public static String truncateText(String strSource, int begin, int end) {
		String iRet = null;
		if (strSource == null || strSource.length() == 0) {
			iRet = "";
		} else if (strSource.length() > end) {
			iRet = strSource.substring(begin, end) + "...";
		} else {
			iRet = strSource;
		}
		return iRet;
	}

	/**
	 * 将回放数据列表按时间解析为TimeEvent列表的Map
	 */
	public static HashMap<String, ArrayList<TimeEvent>> parseTimeEvents(ArrayList<Object> list) {
		// Each record needs a "time" and a "data" list. The time text is kept unchanged as the map
		// key, which collectPageIds rebuilds from numbers.
		HashMap<String, ArrayList<TimeEvent>> timeEventMap = new HashMap<String, ArrayList<TimeEvent>>();
		System.out.println("size:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			HashMap item = (HashMap) list.get(i);
			System.out.println(" --- time:" + item.get("time"));
			// Negative times are skipped. A time outside int range throws here before
			// Long.parseLong is reached.
			if (Integer.parseInt(String.valueOf(item.get("time"))) >= 0) {
				Object data = item.get("data");
				if (data != null && data instanceof ArrayList) {
					ArrayList dataList = (ArrayList) data;
					if (dataList.size() > 0) {
						ArrayList<TimeEvent> events = new ArrayList<TimeEvent>();
						for (int j = 0; j < dataList.size(); j++) {
							HashMap eventMap = (HashMap) dataList.get(j);
							if (eventMap != null) {
								TimeEvent te = new TimeEvent();
								if (eventMap.containsKey("type") && eventMap.get("type") != null) {
									te.setType(Integer.parseInt(String.valueOf(eventMap.get("type"))));
									// createPlayBackData also records page changes in
									// PlayBackPageTimeMap, so this call must run before
									// collectPageIds.
									te.setData(createPlayBackData(te.getType(), eventMap.get("operation"),
											Long.parseLong(String.valueOf(item.get("time")))));
									if (te.getData() != null) {
										events.add(te);
									}
								}
							}
						}
						// The list is stored even if every event was dropped. A later record with
						// the same time replaces the earlier list.
						timeEventMap.put(String.valueOf(item.get("time")), events);
					}
				}
			}
		}
		return timeEventMap;
	}

	/**
	 * 把addMap中map没有的key加入map
	 */
	public static HashMap<String, String> mergeStringMaps(HashMap<String, String> map, HashMap<String, String> addMap) {
		// Values in addMap are ignored, and each new key maps to itself. map is mutated, and a
		// null map or addMap throws.
		for (String key : addMap.keySet()) {
			if (!map.containsKey(String.valueOf(key))) {
				map.put(key, key);
			}
		}
		return map;
	}

	/**
	 * 从map中移除removeMap中出现的key
	 */
	public static HashMap<String, String> removeKeys(HashMap<String, String> map, HashMap<String, String> removeMap) {
		// Either map being null leaves map untouched. Otherwise map is mutated in place.
		if (removeMap != null && map != null) {
			for (String key : removeMap.keySet()) {
				if (map.containsKey(key)) {
					map.remove(key);
				}
			}
		}
		return map;
	}

	/**
	 * Synchronized on the class, together with startDelayFlag.
	 */
	public static synchronized void setPlayStatus(int status) {
		AppConfig.playStatus = status;
		System.out.println("play_status changePlayStatus:" + status);
	}

	public static boolean isVodSwitchLineAllowed() {
		return AppConfig.vodSwitchLineAllowed;
	}

	/**
	 * 判断应用进程的importance是否为后台(400)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInBackground(Context context) {
		// Finds this app's process by package name and reports background only when importance
		// equals IMPORTANCE_BACKGROUND exactly. A null process list throws inside the try and
		// yields false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		try {
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * The signature permission the manifest declares for the app's id. Below Android 13 the
	 * receivers are registered with it, so only this app can send to them.
	 */
	public static String receiverPermission(Context context) {
		return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	}

	// 置位延时标记，3秒后由ClearFlagRunnable处理
	public static synchronized void startDelayFlag() {
		AppConfig.flagSet = true;
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread, or it throws.
		new Handler().postDelayed(new ClearFlagRunnable(), 3000L);
	}

	public static String getAudioOnlyParam() {
		// Returns a ready-to-append query suffix, or an empty string when the audio-only switch is
		// off.
		return AppConfig.avSwitchFlag ? "?only-audio=1" : "";
	}

	/**
	 * 
	 * @description 从以"|"分隔的字符串中获取参数
	 * @param strValue
	 * @param iOrder
	 * @return
	 */
	public static String getExStrParam(String strValue, int iOrder) {
		String strRet = "";
		// The pipe is escaped because split takes a regex. Trailing empty fields are dropped, so
		// "a|b|" has only two fields, and a null strValue throws.
		String[] arr = strValue.split("\\|");

		// An out-of-range order is logged and yields an empty string.
		if (iOrder >= 0 && iOrder < arr.length) {
			strRet = arr[iOrder];
		} else {
			LogUtils.log(LogUtils.LogType.error, LogUtils.mainTag, "ToolsUtils[getExStrParames] exStr Error:" + strValue);
		}

		return strRet;
	}

	public static boolean isNullOrBlank(String param) {
		return null == param || param.trim().equals("");
	}

	public static boolean isAvSwitchRestart() {
		return AppConfig.avSwitchRestart == 1;
	}

	public static byte[] decodeBase64Bytes(String strSource) {
		// Decodes with the platform Base64 in DEFAULT mode, which accepts line breaks in the
		// input.
		return android.util.Base64.decode(strSource.getBytes(), android.util.Base64.DEFAULT);
	}

	/**
	 * 解析json字符串为回放流ip、port的列表
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return ip、port列表
	 */
	public static List<Map<String, String>> parseAddrList(String jsonStr) {
		// Each entry in "addrs" must be a "host:port" string. An entry without a colon throws
		// ArrayIndexOutOfBoundsException, and a non-string entry throws ClassCastException, and
		// neither is caught here.
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject body;
		List<Map<String, String>> addrList = new ArrayList<Map<String, String>>();
		try {
			body = (JSONObject) jsonParser.nextValue();
			if (body == null) {
				return null;
			}
			// A missing "addrs" key throws JSONException, which yields null.
			JSONArray serverJsonArray = (JSONArray) body.get("addrs");
			for (int i = 0; i < serverJsonArray.length(); i++) {
				String addr = (String) serverJsonArray.get(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ip", addr.split(":")[0]);
				dataMap.put("port", addr.split(":")[1]);
				dataMap.put("averageSpeed", "1000000");
				addrList.add(dataMap);
			}

		} catch (JSONException e) {
			addrList = null;
			e.printStackTrace();
		}
		return addrList;
	}

	/**
	 * 解析代理服务器json字符串为回放流ip、port的列表
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return ip、port列表
	 */
	public static List<Map<String, String>> parseProxyAddrList(String jsonStr) {
		logMessage("liveVer---: getProxyListLiveVer 1 ");
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject body;
		List<Map<String, String>> addrList = new ArrayList<Map<String, String>>();
		// Unlike parseAddrList, a tokenizing failure returns null immediately. The address list
		// then comes from the "addr" key.
		try {
			body = (JSONObject) jsonParser.nextValue();
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		logMessage("liveVer---: getProxyListLiveVer 2 ");
		if (body == null) {
			logMessage("liveVer---: getProxyListLiveVer 3 ");
			return null;
		}
		logMessage("liveVer---: getProxyListLiveVer 4 ");
		JSONArray serverJsonArray = null;
		try {
			// Entries follow the same host:port rule as parseAddrList, and a malformed entry
			// throws out of this method.
			serverJsonArray = (JSONArray) body.get("addr");
			logMessage("liveVer---: getProxyListLiveVer 5 = " + serverJsonArray.length());

			for (int i = 0; i < serverJsonArray.length(); i++) {
				logMessage("liveVer---: getProxyListLiveVer 6 " + i);
				String addr = (String) serverJsonArray.get(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ip", addr.split(":")[0]);
				dataMap.put("port", addr.split(":")[1]);
				dataMap.put("averageSpeed", "1000000");
				addrList.add(dataMap);

				logMessage("liveVer---: getProxyListLiveVer " + addr.split(":")[1]);
			}
		} catch (JSONException e) {
			addrList = null;
			e.printStackTrace();
		}
		return addrList;
	}

	/**
	 * 解析json字符串 为回放流ip、port的列表
	 * 
	 * @param jsonStr
	 *            json字符串 不按isp过滤
	 * @return ip、port列表
	 */
	public static List<Map<String, String>> parseServerListSimple(String jsonStr) {
		logMessage("");
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject body;
		List<Map<String, String>> serverList = new ArrayList<Map<String, String>>();
		try {
			body = (JSONObject) jsonParser.nextValue();
			if (body == null) {
				return null;
			}

			JSONArray serverJsonArray = (JSONArray) body.get("serverlist");

			for (int i = 0; i < serverJsonArray.length(); i++) {
				JSONObject serverJson = (JSONObject) serverJsonArray.get(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ip", String.valueOf(serverJson.get("ip")));
				dataMap.put("port", String.valueOf(serverJson.get("port")));
				dataMap.put("averageSpeed", "1000000");

				// The isp field must parse as an integer. A non-numeric value throws
				// NumberFormatException out of this method, but no range filter is applied.
				if (serverJson.has("isp")) {
					// isp须为数字
					Integer.parseInt(String.valueOf(serverJson.get("isp")));
					dataMap.put("isp", String.valueOf(serverJson.get("isp")));
				}
				serverList.add(dataMap);
			}

		} catch (JSONException | ClassCastException e) {
			serverList = null;
			e.printStackTrace();
		}
		return serverList;
	}

	/**
	 * Makes a single attempt with no retry. Any request error leaves iRet null.
	 */
	public static boolean isResponseSuccess(String sUrlPath) {
		String iRet = null;

		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		try {

			URL url = new URL(sUrlPath);
			conn = (HttpURLConnection) url.openConnection();
			isr = new InputStreamReader(conn.getInputStream());
			BufferedReader reader = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();
			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				buffer.append(tmp);
			}
			iRet = buffer.toString();
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A failed request leaves no body, which is no success.
		if (iRet == null)
			return false;
		try {
			// 返回成功
			JSONObject json = new JSONObject(iRet);
			// String.valueOf makes a numeric 0 and a string "0" match alike. A missing code throws
			// JSONException and yields false.
			String code = String.valueOf(json.get("code"));
			if ("0".equals(code)) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getResponseCode(String addrinfoResult) {
		// A failed request leaves no body, and so no code.
		if (addrinfoResult == null)
			return null;
		JSONTokener jsonParser = new JSONTokener(addrinfoResult);
		JSONObject body;
		try {
			// A top-level value that is not a JSON object throws ClassCastException, which is not
			// caught here.
			body = (JSONObject) jsonParser.nextValue();
			String code = String.valueOf(body.get("code"));
			return code;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isLargeCode(String code) {
		// Strictly greater, so "500" gives false and "501" gives true. Null or non-numeric codes
		// throw NumberFormatException.
		if (Integer.parseInt(code) > 500) {
			return true;
		}
		return false;
	}

	public static boolean containsAnyKeyword(String content) {
		if (isEmptyString(content)) {
			return false;
		}

		// Matching is a case-sensitive substring search, and the first match returns true.
		List<String> keywords = ConfigManager.getInstance().getKeywords();
		if (isListEmpty(keywords)) {
			return false;
		}

		for (String keyword : keywords) {
			if (content.contains(keyword)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isEmptyString(String content) {
		// Whitespace-only text counts as empty, the same as isNullOrBlank.
		return content == null || "".equals(content.trim());
	}

	public static String getStreamName(String json) {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject body;
		try {
			body = (JSONObject) jsonParser.nextValue();
			String code = String.valueOf(body.get("code"));
			// Only code 1 yields a stream name. A "stream" value that is not a string throws
			// ClassCastException.
			if ("1".equals(code)) {
				return (String) body.get("stream");
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static int parseIndexValue(String indexStr) {
		// Removes every occurrence of the prefix and parses the rest. For example,
		// "__index__value__12" gives 12.
		return Integer.parseInt(indexStr.replace("__index__value__", ""));
	}

	private static String buildFaceImageUrl(String URLPath) {
		String localPath;

		String sUrlPath;
		// Any ".png" in the path selects the face folder. Everything else goes to the gif folder
		// with ".swf" renamed to ".gif".
		if (URLPath.indexOf(".png") >= 0) {
			localPath = "face/" + getFileName(URLPath);
		} else {
			localPath = "gif/" + getFileName(URLPath);
			localPath = localPath.replace(".swf", ".gif");
		}

		sUrlPath = localPath;

		// The query is cut after the rename. For example, "x/smile.swf?v=2" becomes
		// "gif/smile.gif?v=2" and then "gif/smile.gif".
		int iPos = sUrlPath.indexOf("?");
		if (iPos >= 0)
			sUrlPath = sUrlPath.substring(0, iPos);

		System.out.println("sUrlPath " + sUrlPath);
		return sUrlPath;
	}

	private static String getFileName(String path) {
		// A path with no slash gives lastIndexOf -1, so the whole string is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public static boolean deleteFile(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		// Only regular files are deleted. Directories and missing paths give false.
		if (file.isFile() && file.exists()) {
			result = file.delete();
		}
		return result;
	}

	public static boolean deleteDirectory(String dir) {
		boolean result = false;

		// The trailing separator is added before the File is built, and the directory must exist.
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);

		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return result;
		}

		boolean flag = true;

		File[] files = dirFile.listFiles();
		// Recurses depth first and stops at the first failed deletion, leaving the remaining
		// entries in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}

		if (!flag)
			return result;

		// Returns true only when the now-empty directory itself was removed.
		if (dirFile.delete()) {
			result = true;
		}

		return result;
	}

	public static boolean deletePath(String path) {
		boolean result = false;
		File file = new File(path);
		// A missing path gives false. Otherwise the call goes to the file or directory deleter.
		if (!file.exists()) {
			return result;
		}

		if (file.isFile()) {
			result = deleteFile(path);
		} else {
			result = deleteDirectory(path);
		}
		return result;
	}

	public static String getHostPart(String addr) {
		String host = null;
		// Returns the text before the first colon, or null when there is no colon. For example,
		// "host:80" gives "host".
		if (addr != null && addr.trim() != "" && addr.indexOf(":") >= 0) {
			String[] arr = addr.split(":");
			host = arr[0];
		}

		return host;
	}

	public static int getPortPart(String addr) {
		int port = 0;
		if (addr != null && addr.trim() != "" && addr.indexOf(":") >= 0) {
			String[] arr = addr.split(":");
			// Exactly one colon is required, so "a:b:c" gives 0. A non-numeric port throws
			// NumberFormatException.
			if (arr.length == 2) {
				port = Integer.parseInt(arr[1]);
			}
		}

		return port;
	}

	/**
	 * 
	 * @param str
	 * @return
	 * @注意格式： key_value|key_value....|
	 */
	public static Map<String, Integer> parseStringIntMap(String str) {
		// Null or blank input gives null rather than an empty map.
		if (str == null || str.trim().isEmpty()) {
			return null;
		}

		Map<String, Integer> map = new HashMap<String, Integer>();
		String[] arr = str.split("\\|");
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				// Only the first two underscore pieces are used. For example, "a_1|b_2|" gives a=1
				// and b=2. A key containing "_" makes the second piece non-numeric and throws, and
				// pieces without an underscore are skipped.
				String[] el = arr[i].split("_");
				if (el != null && el.length >= 2) {
					map.put(el[0], Integer.parseInt(el[1]));
				}
			}
		}
		return map;
	}

}

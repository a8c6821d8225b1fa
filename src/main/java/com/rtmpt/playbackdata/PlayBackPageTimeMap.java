package com.rtmpt.playbackdata;

import java.util.Map;
import java.util.TreeMap;

/**
 * Which page the recording shows at each second. Page events are recorded with put while the
 * timeline is parsed, and init sets the recording's length. A lookup gives the page of the last
 * page event at or before that second, or null before the first page event, beyond the length,
 * and before init.
 */
public class PlayBackPageTimeMap {
	private static final TreeMap<Long, String> pageTimes = new TreeMap<Long, String>();
	private static long totalTime = -1;

	public static synchronized void clear() {
		pageTimes.clear();
		totalTime = -1;
	}

	public static synchronized void put(long second, String pageId) {
		pageTimes.put(second, pageId);
	}

	public static synchronized void init(long total) {
		totalTime = total;
	}

	/**
	 * @param second a whole second as text, as String.valueOf(long) gives it
	 */
	public static synchronized String getPageId(String second) {
		long s = Long.parseLong(second);
		if (s < 0 || s > totalTime) {
			return null;
		}
		Map.Entry<Long, String> entry = pageTimes.floorEntry(s);
		return entry != null ? entry.getValue() : null;
	}
}

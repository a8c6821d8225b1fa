package com.renlania.BaseClass;

import java.util.List;
import java.util.Map;

/**
 * The room's proxy and media server lists. Entries carry "ip", "port" and, after a speed test,
 * "averageSpeed". The speed testers sort the lists in place, fastest first.
 */
public class ServerAddressList {

	public static List<Map<String, String>> proxyServers;
	public static List<Map<String, String>> mediaServers;

	private static List<Map<String, String>> lastProxyList;
	private static int proxyIndex;
	private static List<Map<String, String>> lastMediaList;
	private static int mediaIndex;

	/**
	 * The next proxy in rotation. The first call after the list is replaced returns entry 0, the
	 * fastest once the list is sorted.
	 */
	public static synchronized Map<String, String> nextProxyServer() {
		if (proxyServers != lastProxyList) {
			lastProxyList = proxyServers;
			proxyIndex = 0;
		}
		Map<String, String> server = proxyServers.get(proxyIndex % proxyServers.size());
		proxyIndex++;
		return server;
	}

	/** The same rotation over the media list. */
	public static synchronized Map<String, String> nextMediaServer() {
		if (mediaServers != lastMediaList) {
			lastMediaList = mediaServers;
			mediaIndex = 0;
		}
		Map<String, String> server = mediaServers.get(mediaIndex % mediaServers.size());
		mediaIndex++;
		return server;
	}

	public static synchronized void clear() {
		proxyServers = null;
		mediaServers = null;
		lastProxyList = null;
		lastMediaList = null;
		proxyIndex = 0;
		mediaIndex = 0;
	}
}

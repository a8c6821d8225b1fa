package com.renlania.BaseClass;

import java.util.Map;

/**
 * Dispatch tables of the live-version room: server-message name -> handler name.
 */
public class LiveInvokeMap {

	/** Messages of the LiveVer session (LiveVerRtmptClient). */
	public static Map<String, String> invokeMap;
	/** Messages of the chat server (ChatRtmptClient). */
	public static Map<String, String> chatInvokeMap;
}

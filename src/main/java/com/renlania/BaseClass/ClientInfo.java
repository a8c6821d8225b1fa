package com.renlania.BaseClass;

import java.util.Map;

/**
 * The user's rights in the room, from RoomParams.exparam ("key_value|key_value").
 */
public class ClientInfo {

	/** Value of a right that means "not allowed". */
	public static int RESTRICTED = 0;

	/** exparam keys: chatting, hand-up, red packets, voting. */
	public static String sendMsgKey = "chat";
	public static String handUpKey = "handup";
	public static String redBagKey = "redbag";
	public static String tryListenState = "vote";

	/** The raw exparam of the room; sent at login as "UserInfoEx" when set. */
	public static String exParam;

	private static ClientInfo instance;

	/** exparam key -> value. */
	public Map<String, Integer> restrictMap;

	public static synchronized ClientInfo getInstance() {
		if (instance == null) {
			instance = new ClientInfo();
		}
		return instance;
	}
}

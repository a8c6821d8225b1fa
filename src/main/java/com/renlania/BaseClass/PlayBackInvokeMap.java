package com.renlania.BaseClass;

import java.util.Map;

/**
 * Playback (VOD) dispatch table, seek results and playback state. Everything is static.
 */
public class PlayBackInvokeMap {

	/** Playback server-message name -> PlayBackRtmptclient handler name. */
	public static Map<String, String> invokeMap;

	/** Results of the seek search (server and local playback alike). */
	public static final int SEEK_UNCHECKED = 0;
	public static final int SEEK_EXACT = 1;
	public static final int SEEK_LEFT_FOUND = 2;
	public static final int SEEK_RIGHT_FOUND = 3;
	public static final int SEEK_NEED_RIGHT = 4;
	public static final int SEEK_AT_END = 5;

	/** Connection state; the client also uses 1 = connecting and 2 = closed. */
	public static final int STATUS_CONNECTED = 0;
	public static final int STATUS_INIT = 2;

	/** 2 = locally recorded data, 1 = data from the server. */
	public static int loadMode;
	/** Class id (directory name) of the local recording. */
	public static String classId;
	/** A line switch is running; suppresses reconnects. */
	public static boolean switchingLine;
	/** The recording is initialised; the whiteboard clock may start. */
	public static boolean isConnected;
	/** false once a seek to 0 found no stream at all; onResume then does not seek. */
	public static boolean canResume = true;
	public static boolean isClosed;
	public static boolean reconnectDisabled = false;
	public static int currentProgress;
	/** Delay (ms) before the SDL view is resumed or refreshed after being moved. */
	public static long resumeDelay = 100;
	/** Bundle key of the whiteboard image URL. */
	public static String imageurlflag = "sUrlPic";
}

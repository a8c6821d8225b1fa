package com.renlania.BaseClass;

import java.util.Map;

/**
 * Global settings and the state of the room being shown. Everything is static.
 * Configuration values are fixed here; the session state is restored by reset() when a room is
 * left. The server-message dispatch table is filled once at class load of AppRtmptHandlerServer
 * and is never cleared by reset().
 */
public class AppConfig {

	// ---- Server-message dispatch table (message name -> RtmptClient handler name) ----
	public static Map<String, String> serverMethodMap;

	// ---- Configuration ----
	/** Asset name of the system-config XML read by ToolsUtils.loadSystemConfig. */
	public static String defaultConfigFile = "sysconfig.xml";
	/** true: load altConfig instead of defaultConfigFile. */
	public static boolean useAltConfig = false;
	public static String altConfig = null;
	/** RTMP application of the classic live room. */
	public static String connectParams = "liveroom";
	/** RTMP application of the live-version room. */
	public static String appPath = "liveverroom";
	/** RTMP application of the chat server. */
	public static String chatApp = "chatroom";
	/** RTMP applications of the speed-test sessions. */
	public static String proxyAppName = "proxyspeed";
	public static String mgAppName = "mediaspeed";
	public static String playbackAppName = "vodspeed";
	/** "host:port" that overrides the fetched proxy list; null = use the list. */
	public static String proxyAddress = null;
	/** false: media list parsed with (json,-1,4); true: (json,3,100). */
	public static boolean singleMediaMode = false;
	/** devInfo "userType" and login "useridentity"; nothing gives them a value. */
	public static String clientUserType = null;
	public static String userIdentity = null;
	/** VOD switchLine runs only when this is true. */
	public static boolean vodSwitchLineAllowed = true;
	/** 1: switching audio/video restarts the stream. */
	public static int avSwitchRestart = 1;
	/** On a play failure, switch to the next line automatically. */
	public static boolean liveSwitchEnabled = true;
	public static boolean vodSwitchEnabled = true;
	/** 0: switch lines automatically on a live play failure; otherwise report the error. */
	public static int switchLineState = 0;
	/** Both 1 means a fast audio/video switch is running. */
	public static int fastSwitchFlag = 0;
	public static int fastSwitchState = 0;
	/** lineType passed to the media player and the local stream. */
	public static int micMode = 0;
	/** Start the watermark animation in the full-screen views. */
	public static boolean watermarkEnabled = true;
	/** Inserted before each chat text. */
	public static String spanPrefix = "";

	// ---- Session state, restored by reset() ----
	public static String proxyIp;
	public static int proxyPort;
	public static String mediaIp;
	public static int mediaPort;
	public static String serverIp;
	public static int serverPort;
	/** Reconnect budget; playback sets it to 2 per proxy. */
	public static int maxProxyConnectNum;
	public static int mediaRetryCount;
	/** Line switches after play failures. */
	public static int switchCount;
	/** Measured media start latency (ms), also the delay of whiteboard notices. */
	public static int delayInvoke;

	public static String customer;
	public static String classId;
	public static boolean isDebug;
	public static boolean isLocal;
	public static boolean isSuportDomainName;
	public static String url;
	public static String loginExtra;
	/** "VERIFYTYPE_P" or "VERIFYTYPE_EXTR"; compared with ==, so only literals are stored. */
	public static String verifyType;

	/** 0 not started, 1 live, 2 over, 3 paused. */
	public static int classStatus;
	/** 0..4 layouts; 3 = desktop-share class. */
	public static int classMediaType;
	/** 1 = I am muted. */
	public static int chatDisabled;
	/** 1 = chat allowed. */
	public static int chatEnabled;
	public static int connectState;
	/** 1 = desktop share on. */
	public static int desktopShareStatus;
	public static String streamName;
	/** 4 at init; 1 = line switched. */
	public static int lineSwitchState;
	/** 0 disables turning whiteboard pages. */
	public static int docPagedEnabled;
	public static boolean flexVersionReady;
	/** "0" or "1"; compared with ==, so only literals are stored. */
	public static String handUpStatus = "0";
	public static boolean initFlag;
	public static boolean loggedIn;
	public static int mediaMode;
	public static int onlineNum;
	public static int praiseNum;

	/** true = audio only now. */
	public static boolean avSwitchFlag;
	/** Media index of the user who last started speaking or video; must parse as an int. */
	public static String mediaIndex;
	public static boolean musicPlaying;
	/** An audio/video switch is running. */
	public static boolean isSwitchingAv;
	/** 1 starting, 2 playing, 3 failed, 0 idle. */
	public static int playStatus;

	public static boolean barrageEnabled;
	public static boolean isWatermarkAnimating;
	public static boolean isHorizontalMove;
	/** A full-screen switch is running; set by ToolsUtils.startDelayFlag, cleared by ClearFlagRunnable. */
	public static boolean flagSet;
	public static boolean fullScreenSwitching;
	/** 1 = portrait whiteboard page. */
	public static int whiteBoardOrientation;
	public static boolean scrolling;

	public static boolean hasPlayBackData;
	public static boolean isVodPlaying;
	public static boolean roomInitialized;

	static {
		reset();
	}

	/**
	 * Restores the room's state to its start values when a room is left. The configuration and
	 * the dispatch tables (serverMethodMap, LiveInvokeMap, PlayBackInvokeMap) are kept.
	 */
	public static void reset() {
		proxyIp = null;
		proxyPort = 0;
		mediaIp = null;
		mediaPort = 0;
		serverIp = null;
		serverPort = 0;
		maxProxyConnectNum = 3;
		mediaRetryCount = 0;
		switchCount = 0;
		delayInvoke = 0;

		customer = "koo";
		classId = null;
		isDebug = false;
		isLocal = false;
		isSuportDomainName = false;
		url = null;
		loginExtra = null;
		verifyType = null;

		classStatus = 0;
		classMediaType = 0;
		chatDisabled = 0;
		chatEnabled = 1;
		connectState = 0;
		desktopShareStatus = 0;
		streamName = null;
		lineSwitchState = 0;
		docPagedEnabled = 0;
		flexVersionReady = false;
		handUpStatus = "0";
		initFlag = false;
		loggedIn = false;
		mediaMode = 0;
		onlineNum = 0;
		praiseNum = 0;

		avSwitchFlag = false;
		mediaIndex = "0";
		musicPlaying = false;
		isSwitchingAv = false;
		playStatus = 0;

		barrageEnabled = false;
		isWatermarkAnimating = false;
		isHorizontalMove = false;
		flagSet = false;
		fullScreenSwitching = false;
		whiteBoardOrientation = 0;
		scrolling = false;

		hasPlayBackData = false;
		isVodPlaying = false;
		roomInitialized = false;

		PlayBackInvokeMap.canResume = true;
		PlayBackInvokeMap.isConnected = false;
		PlayBackInvokeMap.switchingLine = false;
	}
}

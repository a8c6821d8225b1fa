/*
 * Runs a local HTTP server on the loopback address that answers GETs from room data and a
 * recording loaded from JSON. It also accepts POSTs as an RTMPT tunnel, whose sessions pass client
 * calls to handlers for the liveroom, liveverroom/chatroom and vod applications. All shared maps
 * (rooms, members, sessions) are static and are read and changed under LOCK. start must run first:
 * it clears and reloads these maps and resets the user numbering. A console line sends a method to
 * a room's connections and records the page, shapes, chat setting and class status, so that later
 * joiners are sent them.
 */
package com.classroomstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.red5.io.utils.ObjectMap;

/**
 * Stand-in classroom server (see README, "Classroom server stand-in"). One plain program on
 * 127.0.0.1, port from the system property stub.port (default 18080, as in the config asset
 * src/main/assets/sysconfig.xml), that answers the rooms' HTTP GETs (server lists, class mode, room
 * info, the key check, placeholder files) and speaks RTMPT for the applications liveroom (classic
 * live room), liveverroom (live-version room), chatroom, vod (playback) and the speed tests. Room
 * data and the recorded class come from stubs/data (system property stub.data). A line on standard
 * input, "ROOM[/UID] METHOD [JSON arguments]", sends a teacher's call to the room's clients.
 */
public final class ClassroomStub {

	private static final Object LOCK = new Object();
	private static HttpServer http;
	private static ExecutorService pool;
	private static int port;
	private static int nextId = 1;
	private static int nextUid = 10001;
	private static final Map<String, RtmptSession> sessions = new HashMap<>();
	/** Room id -> room data (rooms.json) plus its live state. */
	private static final Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
	/** Room id -> the connections in it. */
	private static final Map<String, List<RtmptSession>> members = new HashMap<>();
	/** The recorded class (playback.json). */
	private static Map<String, Object> recording;
	/** The live-version room named last over HTTP: its connections carry no room id. */
	private static String liveVerRoom;

	private ClassroomStub() {
	}

	public static void main(String[] args) throws IOException {
		start(Integer.getInteger("stub.port", 18080));
		System.out.println("classroom stand-in on http://127.0.0.1:" + port + "; rooms " + rooms.keySet()
				+ ", recording " + recording.get("id") + ". Console: ROOM[/UID] METHOD [JSON arguments]");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				System.out.println(console(line));
			} catch (RuntimeException e) {
				System.out.println("? " + e.getMessage());
			}
		}
		stop();
	}

	/** Starts the stand-in on 127.0.0.1:port with the data in stub.data (default stubs/data). */
	public static void start(int port) throws IOException {
		synchronized (LOCK) {
			ClassroomStub.port = port;
			Path data = Paths.get(System.getProperty("stub.data", "stubs/data"));
			rooms.clear();
			members.clear();
			sessions.clear();
			for (Object r : list(load(data.resolve("rooms.json")).get("rooms"))) {
				Map<String, Object> room = map(r);
				rooms.put(str(room.get("id")), room);
				members.put(str(room.get("id")), new ArrayList<>());
			}
			recording = load(data.resolve("playback.json"));
			liveVerRoom = null;
			nextUid = 10001; // a fresh server numbers its users from the start
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "classroom-stand-in");
				t.setDaemon(true);
				return t;
			});
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			http.setExecutor(pool);
			http.createContext("/", ex -> {
				try {
					handle(ex, data);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			});
			http.start();
		}
	}

	public static void stop() {
		synchronized (LOCK) {
			if (http != null) {
				http.stop(0);
				pool.shutdownNow();
				http = null;
			}
		}
	}

	private static Map<String, Object> load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		return map(parseJson(text.replace("{base}", "http://127.0.0.1:" + port)));
	}

	/** JSON as the AMF encoder sends it: objects as ObjectMap (AMF objects), arrays as ArrayList. */
	static Object parseJson(String text) {
		try {
			return fromJson(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private static Object fromJson(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			Map<String, Object> m = new ObjectMap<>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String k = keys.next();
				m.put(k, fromJson(o.get(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) {
				l.add(fromJson(a.get(i)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex, Path data) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		byte[] body = ex.getRequestBody().readAllBytes();
		String[] parts = path.split("/");
		if ("POST".equals(ex.getRequestMethod()) && parts.length >= 2) {
			tunnel(ex, parts, body);
			return;
		}
		if (path.startsWith("/files/")) {
			Path f = data.resolve("files").resolve(Paths.get(path.substring(7)).getFileName().toString());
			if (Files.isRegularFile(f)) {
				String type = f.toString().endsWith(".png") ? "image/png" : f.toString().endsWith(".wav") ? "audio/wav" : "application/octet-stream";
				reply(ex, 200, type, Files.readAllBytes(f));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
			return;
		}
		String id = param(query, path.equals("/entry/keyVerif") ? "k" : path.equals("/chatlist") || path.equals("/GetRoomMode") || path.equals("/roominfo") ? "id" : "roomid");
		Map<String, Object> room = rooms.get(id);
		String me = "127.0.0.1:" + port;
		Object answer;
		switch (path) {
		case "/entry/keyVerif":
			boolean known = id.equals(recording.get("key"));
			for (Map<String, Object> r : rooms.values()) {
				known |= id.equals(r.get("key"));
			}
			answer = known ? obj("code", 0) : obj("code", 1, "msg", "unknown key");
			break;
		case "/proxylist":
		case "/medialist":
		case "/vodlist":
			// Two lines to the same stand-in, as a server lists its lines
			answer = obj("serverlist", Arrays.asList(obj("ip", "127.0.0.1", "port", port, "isp", 0, "addr", me),
					obj("ip", "localhost", "port", port, "isp", 1, "addr", "localhost:" + port)));
			break;
		case "/liveverproxylist":
		case "/chatlist":
		case "/chatteam":
			synchronized (LOCK) {
				if (room != null) {
					liveVerRoom = id;
				}
			}
			answer = obj(path.equals("/liveverproxylist") ? "addrs" : "addr", Arrays.asList(me));
			break;
		case "/GetRoomMode":
			answer = obj("code", room != null && "1".equals(room.get("mode")) ? "1" : "0");
			break;
		case "/roominfo":
			Map<String, Object> t = room == null ? new ObjectMap<>() : map(room.get("teacher"));
			answer = obj("title", room == null ? "" : room.get("title"), "teacher", Arrays.asList(obj("name", t.get("UserName"), "headImg", t.get("headImg"))));
			break;
		case "/stream":
			Map<String, Object> lv = rooms.get(liveVerRoom);
			answer = obj("code", lv == null ? "0" : "1", "stream", lv == null ? "" : lv.get("stream"));
			break;
		case "/log":
			answer = obj("code", 0);
			break;
		default:
			reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		reply(ex, 200, "application/json", JSONObject.wrap(answer).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String param(String query, String name) {
		for (String p : query.split("&")) {
			if (p.startsWith(name + "=")) {
				return p.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** RTMPT: POST /open/1, /send/ID/SEQ, /idle/ID/SEQ, /close/ID/SEQ. */
	private static void tunnel(HttpExchange ex, String[] parts, byte[] body) throws IOException {
		byte[] answer;
		synchronized (LOCK) {
			sweep();
			RtmptSession s = parts.length > 2 ? sessions.get(parts[2]) : null;
			switch (parts[1]) {
			case "open":
				s = new RtmptSession(String.valueOf(nextId++));
				sessions.put(s.id, s);
				answer = (s.id + "\n").getBytes(StandardCharsets.US_ASCII);
				break;
			case "send":
			case "idle":
				if (s == null) {
					answer = null;
					break;
				}
				if (parts[1].equals("send")) {
					s.receive(body);
				}
				answer = s.drain();
				break;
			case "close":
				if (s != null) {
					close(s);
				}
				answer = new byte[] {0};
				break;
			default:
				answer = null;
			}
		}
		if (answer == null) {
			reply(ex, 404, "text/plain", new byte[0]);
		} else {
			reply(ex, 200, "application/x-fcs", answer);
		}
	}

	/** Connections that stopped polling for 30 s count as gone. */
	private static void sweep() {
		for (RtmptSession s : new ArrayList<>(sessions.values())) {
			if (System.currentTimeMillis() - s.lastSeen > 30000) {
				close(s);
			}
		}
	}

	private static void close(RtmptSession s) {
		sessions.remove(s.id);
		String roomId = (String) s.state.get("room");
		List<RtmptSession> in = roomId == null ? null : members.get(roomId);
		if (in == null || !in.remove(s) || s.state.get("user") == null) {
			return;
		}
		if ("liveroom".equals(s.app)) {
			for (RtmptSession o : in) {
				if ("liveroom".equals(o.app)) {
					o.call("UserOutNotify", s.state.get("uid"));
					o.call("UserNumBC", obj("listNum", String.valueOf(count(roomId, "liveroom") + 1), "webNum", "0"));
				}
			}
		} else if ("liveverroom".equals(s.app)) {
			toApp(roomId, "liveverroom", "UserNumBc", obj("userNum", String.valueOf(count(roomId, "liveverroom"))));
		}
	}

	// ---- RTMP applications ----

	/** A connection was accepted ("connect" answered). */
	static void onConnect(RtmptSession s) {
		Object login = s.connectArgs.length > 0 ? s.connectArgs[0] : null;
		if ("liveroom".equals(s.app) || "vod".equals(s.app)) {
			String id = login instanceof Map ? str(((Map<?, ?>) login).get("ClassID")) : null;
			s.state.put("room", id);
			s.state.put("login", login);
		} else if ("liveverroom".equals(s.app) || "chatroom".equals(s.app)) {
			String id = liveVerRoom;
			if (id == null) {
				for (Map<String, Object> r : rooms.values()) {
					if ("1".equals(r.get("mode"))) {
						id = str(r.get("id"));
						break;
					}
				}
			}
			s.state.put("room", id);
		}
	}

	/** A call from the client. */
	static void onCall(RtmptSession s, String name, Object[] args) {
		if (name.equals("TestSpeed")) {
			s.call("TestSpeed", args);
		} else if ("liveroom".equals(s.app)) {
			live(s, name, args);
		} else if ("liveverroom".equals(s.app) || "chatroom".equals(s.app)) {
			liveVer(s, name, args);
		} else if ("vod".equals(s.app)) {
			vod(s, name, args);
		}
	}

	/** The classic live room (protocol notes §2.2). */
	private static void live(RtmptSession s, String name, Object[] args) {
		String roomId = (String) s.state.get("room");
		Map<String, Object> room = rooms.get(roomId);
		if (room == null) {
			return; // an unknown class: no answer, the client's login times out
		}
		Map<?, ?> login = (Map<?, ?>) s.state.get("login");
		Map<String, Object> user = map(s.state.get("user"));
		Map<String, Object> teacher = map(room.get("teacher"));
		List<RtmptSession> in = members.get(roomId);
		Map<?, ?> arg = args.length > 0 && args[0] instanceof Map ? (Map<?, ?>) args[0] : new ObjectMap<>();
		switch (name) {
		case "GetFlexVerRq":
			s.call("GetFlexVerRs", "1.0");
			break;
		case "UserRq":
			String uid = String.valueOf(nextUid++);
			s.state.put("uid", uid);
			s.call("UserRs", uid, "127.0.0.1");
			break;
		case "UserEnterRq":
			user = obj("UserID", s.state.get("uid"), "UserName", str(login.get("UserName")), "UserDBID", str(login.get("UserDBID")),
					"mediaIndex", "0", "AudioDeviceStatus", "0", "OpenCameraStatus", "0", "VideoDeviceStatus", "0",
					"UserType", str(login.get("UserType")), "SpeakStatus", "0");
			s.state.put("user", user);
			s.call("EnableEnter", obj("ClassMode", room.get("mode"), "classMediaType", room.get("classMediaType")));
			s.call("UserInNotify", userMap(teacher));
			for (RtmptSession o : in) {
				if ("liveroom".equals(o.app)) {
					s.call("UserInNotify", o.state.get("user"));
					o.call("UserInNotify", user);
				}
			}
			in.add(s);
			int n = count(roomId, "liveroom") + 1;
			s.call("UserNum", n);
			for (RtmptSession o : in) {
				if (o != s && "liveroom".equals(o.app)) {
					o.call("UserNumBC", obj("listNum", String.valueOf(n), "webNum", "0"));
				}
			}
			s.call("EnableChat", Boolean.TRUE.equals(room.get("chatEnabled")));
			break;
		case "DocsAllRq":
			s.call("DocsAllRs", room.get("docs"));
			s.call("ShapesAllRs", room.get("shapes"));
			if (room.get("page") != null) {
				s.call("ShowPageBC", room.get("page"));
			}
			break;
		case "GetChatMsgRq":
			s.call("GetChatMsgACK", room.get("chat"));
			break;
		case "GetRoomInfoRq":
			s.call("GetRoomInfoRs", obj("title", room.get("title"), "userInfoArray",
					Arrays.asList(obj("name", teacher.get("UserName"), "headImg", teacher.get("headImg")))));
			break;
		case "GetShapesRQ":
			List<Object> page = new ArrayList<>();
			for (Object shape : list(room.get("shapes"))) {
				if (String.valueOf(arg.get("PageID")).equals(map(shape).get("PageID"))) {
					page.add(shape);
				}
			}
			s.call("GetShapesRS", obj("PageID", str(arg.get("PageID")), "ShapeArray", page));
			break;
		case "SendChat":
			String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			list(room.get("chat")).add(obj("userName", user.get("UserName"), "message", str(arg.get("chatMsg")), "userType", user.get("UserType"), "sendTime", time));
			toApp(roomId, "liveroom", "ChatBC", obj("chatMsg", str(arg.get("chatMsg")), "userName", user.get("UserName"), "userType", user.get("UserType"),
					"userId", user.get("UserID"), "sendTime", time, "userAccount", obj("vip", "0", "dev", "android")));
			break;
		case "HandUp":
			toApp(roomId, "liveroom", "HandUpBC", str(args[0]), user.get("UserID"));
			break;
		case "NotifySpeakStatusRq":
			String who = args[0] instanceof Number ? String.valueOf(((Number) args[0]).longValue()) : str(args[0]);
			Map<String, Object> u = who.equals(teacher.get("UserID")) ? teacher : user;
			for (RtmptSession o : in) {
				if (who.equals(o.state.get("uid"))) {
					u = map(o.state.get("user"));
				}
			}
			String speak = args[1] instanceof Number ? String.valueOf(((Number) args[1]).intValue()) : str(args[1]);
			u.put("SpeakStatus", speak);
			toApp(roomId, "liveroom", "NotifySpeakStatusRs", who, u.get("UserName"), u.get("mediaIndex"), speak,
					u.get("OpenCameraStatus"), u.get("UserType"), u.get("AudioDeviceStatus"), u.get("VideoDeviceStatus"));
			break;
		case "SendGiftRq":
			s.call("SendGiftRs", obj("result", "0", "desc", "Gift sent"));
			break;
		case "SetPraise":
			int praise = (room.get("praise") instanceof Integer ? (Integer) room.get("praise") : 0) + 1;
			room.put("praise", praise);
			s.call("SetPraiseRs", obj("result", "1"));
			toApp(roomId, "liveroom", "PraiseBC", args[0], praise, user.get("UserName"));
			break;
		case "GrabLuckyMoneyRQ":
			Map<String, Object> lucky = map(room.get("luckyMoney"));
			s.call("GrabLuckyMoneyRS", obj("result", "0", "luckyMoneyId", str(arg.get("luckyMoneyId")), "userId", user.get("UserID"), "num", lucky.get("num"),
					"luckyMoneyName", lucky.get("luckyMoneyName"), "luckyMoneyDesc", lucky.get("luckyMoneyDesc"), "validity", lucky.get("validity")));
			toApp(roomId, "liveroom", "GrabLuckyMoneyBC", obj("userNick", user.get("UserName"), "num", lucky.get("num"), "userId", user.get("UserID")));
			break;
		case "voteDecide":
			toApp(roomId, "liveroom", "voteDecide", args);
			break;
		case "StudentForOpenMediaPermitRs":
			System.out.println("to the teacher of " + roomId + ": " + name + " " + Arrays.toString(args));
			break;
		default:
			// HB, SendDeviceInfo, SendChatMsg, TransMsg: nothing to answer.
		}
	}

	/** The live-version room and its chat (protocol notes §2.3). */
	private static void liveVer(RtmptSession s, String name, Object[] args) {
		String roomId = (String) s.state.get("room");
		Map<String, Object> room = rooms.get(roomId);
		if (room == null) {
			return;
		}
		List<RtmptSession> in = members.get(roomId);
		Map<?, ?> arg = args.length > 0 && args[0] instanceof Map ? (Map<?, ?>) args[0] : new ObjectMap<>();
		if (name.equals("UserInfo") && s.state.get("user") == null) {
			s.state.put("user", obj("UserName", str(arg.get("UserName")), "UserType", str(arg.get("UserType")), "UserID", String.valueOf(nextUid++)));
			in.add(s);
			if ("chatroom".equals(s.app)) {
				s.call("ChatLoginRs", obj("result", "OK"));
				return;
			}
			s.call("LoginRs", obj("result", "OK", "type", "1"));
			s.call("ClassStatusBC", obj("classStatus", room.get("classStatus")));
			s.call("ChatEnableBC", obj("chatEnable", Boolean.TRUE.equals(room.get("chatEnabled")) ? "1" : "0"));
			s.call("PublishStreamBC", obj("type", "1", "width", "640", "height", "480", "streamname", room.get("stream")));
			toApp(roomId, "liveverroom", "UserNumBc", obj("userNum", String.valueOf(count(roomId, "liveverroom"))));
		} else if (name.equals("SendChatEx") && "chatroom".equals(s.app)) {
			Map<String, Object> user = map(s.state.get("user"));
			toApp(roomId, "chatroom", "ChatBCEx", obj("chatMsg", str(arg.get("chatMsg")), "userName", user.get("UserName"),
					"sendTime", new SimpleDateFormat("HH:mm:ss").format(new Date()), "dev", str(arg.get("dev")),
					"userType", user.get("UserType"), "userId", arg.get("userId") != null ? str(arg.get("userId")) : user.get("UserID")));
		}
		// HB, TransActionMsg: nothing to answer.
	}

	/** Playback of the recorded class (protocol notes §2.4). */
	private static void vod(RtmptSession s, String name, Object[] args) {
		Map<?, ?> login = (Map<?, ?>) s.state.get("login");
		if (login == null || !String.valueOf(login.get("ClassID")).equals(recording.get("id"))) {
			return;
		}
		Map<String, Object> r = recording;
		if (name.equals("playNew")) {
			s.call("initRecord", null, null, r.get("totalTime"));
			s.call("sendRoomInfo", null, obj("title", r.get("title")));
			s.call("docsAll", null, r.get("docs"));
			s.call("shapesAll", null, r.get("shapesAll"));
			s.call("shapeIndex", null, obj("pageId", new ArrayList<>(map(r.get("pageShapes")).keySet())));
			s.call("playbackCutData", null, r.get("cuts"));
			s.call("playBackInfo", null, r.get("timeline"));
		} else if (name.equals("shapesRq")) {
			Object events = map(r.get("pageShapes")).get(str(args[0]));
			s.call("shapesRs", null, str(args[0]), events == null ? new ArrayList<>() : events);
		}
	}

	// ---- the teacher's console ----

	/**
	 * "ROOM[/UID] METHOD [JSON arguments]": calls METHOD with the arguments on every connection in
	 * room ROOM (or only on the user UID there). Returns what was done.
	 */
	public static String console(String line) {
		String[] p = line.trim().split("\\s+", 3);
		if (p.length < 2) {
			throw new IllegalArgumentException("ROOM[/UID] METHOD [JSON arguments]");
		}
		Object[] args = p.length > 2 ? list(parseJson(p[2])).toArray() : new Object[0];
		String roomId = p[0].contains("/") ? p[0].substring(0, p[0].indexOf('/')) : p[0];
		String uid = p[0].contains("/") ? p[0].substring(p[0].indexOf('/') + 1) : null;
		synchronized (LOCK) {
			Map<String, Object> room = rooms.get(roomId);
			if (room == null) {
				throw new IllegalArgumentException("no room " + roomId);
			}
			remember(room, p[1], args);
			int sent = 0;
			for (RtmptSession s : members.get(roomId)) {
				if (uid == null || uid.equals(s.state.get("uid")) || uid.equals(map(s.state.get("user")).get("UserID"))) {
					s.call(p[1], args);
					sent++;
				}
			}
			return p[1] + " sent to " + sent + " connection(s) in room " + roomId;
		}
	}

	/** Keeps what later comers must be told: the page shown, the shapes, chat on or off. */
	private static void remember(Map<String, Object> room, String method, Object[] args) {
		if (method.equals("ShowPageBC") && args.length > 0) {
			room.put("page", args[0]);
		} else if (method.equals("ShapesChangeBC") && args.length > 0) {
			list(room.get("shapes")).add(args[0]);
		} else if (method.equals("ClearShapesBC") && args.length > 0) {
			Object pageId = map(args[0]).get("PageID");
			list(room.get("shapes")).removeIf(shape -> String.valueOf(pageId).equals(map(shape).get("PageID")));
		} else if (method.equals("EnableChat") && args.length > 0) {
			room.put("chatEnabled", args[0]);
		} else if (method.equals("ChatEnableBC") && args.length > 0) {
			room.put("chatEnabled", "1".equals(map(args[0]).get("chatEnable")));
		} else if (method.equals("ClassStatusBC") && args.length > 0) {
			room.put("classStatus", map(args[0]).get("classStatus"));
		}
	}

	// ---- helpers ----

	private static void toApp(String roomId, String app, String method, Object... args) {
		for (RtmptSession o : members.get(roomId)) {
			if (app.equals(o.app)) {
				o.call(method, args);
			}
		}
	}

	private static int count(String roomId, String app) {
		int n = 0;
		for (RtmptSession o : members.get(roomId)) {
			n += app.equals(o.app) ? 1 : 0;
		}
		return n;
	}

	/** The fields of a user as UserInNotify carries them. */
	private static Map<String, Object> userMap(Map<String, Object> u) {
		Map<String, Object> m = new ObjectMap<>();
		for (String k : new String[] {"UserID", "UserName", "UserDBID", "mediaIndex", "AudioDeviceStatus", "OpenCameraStatus",
				"VideoDeviceStatus", "UserType", "SpeakStatus"}) {
			m.put(k, u.get(k));
		}
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new ObjectMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new ObjectMap<>();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	private static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}
}

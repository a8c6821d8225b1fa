/*
 * Tests three parts of this package. CUserList must find the teacher, SpeedComparator must sort
 * servers by measured time, and AppConfig.reset must clear room state while the three invoke maps
 * still route server messages to client methods that exist.
 */
package com.renlania.BaseClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.renlania.rtmptclient.LiveVerRtmptClient;
import com.renlania.rtmptclient.PlayBackRtmptclient;
import com.renlania.rtmptclient.RtmptClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BaseClassTest {

	private static LocalUser user(String uid, int type) {
		LocalUser u = new LocalUser();
		u.setUid(uid);
		u.setUserType(type);
		return u;
	}

	@Test
	public void userListFindsTheTeacher() {
		// The list is a shared singleton, so it is cleared before and after the test to keep other
		// tests independent.
		CUserList list = CUserList.getInstance();
		list.clear();
		list.add(user("1", 0));
		LocalUser teacher = user("2", 1);
		list.add(teacher);
		list.add(user("3", 0));
		assertSame(teacher, list.getTeacher());
		list.clear();
	}

	private static Map<String, String> server(String ip, String speed) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("ip", ip);
		if (speed != null) {
			m.put("averageSpeed", speed);
		}
		return m;
	}

	@Test
	public void serversAreOrderedByMeasuredTimeUntestedLast() {
		List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
		// With no averageSpeed, parseDouble gets null and throws, so this server counts as
		// +infinity and sorts after even 1000000.
		servers.add(server("untested", null));
		servers.add(server("noanswer", "1000000"));
		servers.add(server("slow", "80.5"));
		servers.add(server("fast", "12"));
		Collections.sort(servers, new SpeedComparator());
		assertEquals("fast", servers.get(0).get("ip"));
		assertEquals("slow", servers.get(1).get("ip"));
		assertEquals("noanswer", servers.get(2).get("ip"));
		assertEquals("untested", servers.get(3).get("ip"));
	}

	@Test
	public void leavingARoomResetsItsStateButKeepsTheDispatchTables() throws Exception {
		// The handler servers fill the tables once, at class load.
		Class.forName("com.renlania.rtmptclient.AppRtmptHandlerServer");
		Class.forName("com.renlania.rtmptclient.LiveVerRtmptHandlerServer");
		Class.forName("com.renlania.rtmptclient.PlayBackRtmptHandlerServer");
		AppConfig.handUpStatus = "1";
		AppConfig.classStatus = 1;
		AppConfig.mediaIndex = "600";

		AppConfig.reset();

		// assertSame requires reset to assign the "0" literal itself, not merely an equal string.
		assertSame("0", AppConfig.handUpStatus);
		assertEquals(0, AppConfig.classStatus);
		assertEquals("0", AppConfig.mediaIndex);
		// Server messages still reach their handlers in the clients.
		assertNotNull(RtmptClient.class.getMethod(AppConfig.serverMethodMap.get("GetFlexVerRs"), Object[].class));
		// Each map yields a method name, and getMethod throws if the client has no public method
		// of that name taking Object[].
		assertNotNull(LiveVerRtmptClient.class.getMethod(LiveInvokeMap.invokeMap.get("LoginRs"), Object[].class));
		assertNotNull(PlayBackRtmptclient.class.getMethod(PlayBackInvokeMap.invokeMap.get("initRecord"), Object[].class));
	}
}

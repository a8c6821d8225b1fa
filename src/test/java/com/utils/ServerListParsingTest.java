/*
 * Checks how server-list JSON becomes lists of string maps and how those lists drive line
 * selection. ToolsUtils.parseServerList keeps entries whose isp lies strictly between two bounds,
 * or that have no isp at all, while parseServerListSimple keeps every entry; a null list, a
 * missing key or non-JSON text gives null. A parsed list is then loaded into the SessionManager
 * singleton, labelled, and selected by index or by address.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmelia.server.SessionManager;
import com.lanmelia.server.StreamSource;
import com.widget.SdkTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class ServerListParsingTest {

	/**
	 * Four entries with isp 3, 4 and 100, plus one with a numeric port and no isp, so each bound
	 * and the no-isp case show up in the results.
	 */
	private static final String LIST = "{\"serverlist\":["
			+ "{\"ip\":\"127.0.0.11\",\"port\":\"1935\",\"isp\":\"3\"},"
			+ "{\"ip\":\"127.0.0.12\",\"port\":\"1935\",\"isp\":\"4\"},"
			+ "{\"ip\":\"127.0.0.13\",\"port\":80},"
			+ "{\"ip\":\"127.0.0.14\",\"port\":\"1935\",\"isp\":\"100\"}]}";

	private static List<String> ips(List<Map<String, String>> servers) {
		List<String> ips = new ArrayList<String>();
		for (Map<String, String> server : servers) {
			ips.add(server.get("ip"));
		}
		return ips;
	}

	@Test
	public void ispBoundsAreExclusiveAndServersWithoutIspAreAlwaysKept() {
		// The two media-list modes of the live rooms
		assertEquals(Arrays.asList("127.0.0.11", "127.0.0.13"), ips(ToolsUtils.parseServerList(LIST, -1, 4)));
		// With bounds 3 and 100, both isp 3 and isp 100 drop, so neither bound is included; with
		// -1 and 4 above, isp 4 dropped the same way.
		assertEquals(Arrays.asList("127.0.0.12", "127.0.0.13"), ips(ToolsUtils.parseServerList(LIST, 3, 100)));
		// The numeric port 80 comes back as the string "80".
		assertEquals("80", ToolsUtils.parseServerList(LIST, 3, 100).get(1).get("port"));
		assertNull(ToolsUtils.parseServerList("{\"servers\":[]}", -1, 100));
		// The reconnect refetch does not filter by isp
		assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12", "127.0.0.13", "127.0.0.14"),
				ips(ToolsUtils.parseServerListSimple(LIST)));
	}

	@Test
	public void listOfNullOrAnErrorTextIsNoList() {
		assertNull(ServerListParser.parseServerList("{\"serverlist\":null}"));
		assertNull(ServerListParser.parseServerList("Service unavailable"));
		// The live rooms' lists
		assertNull(ToolsUtils.parseServerList("{\"serverlist\":null}", -1, 100));
		assertNull(ToolsUtils.parseServerListSimple("{\"serverlist\":null}"));
	}

	@Test
	public void lineListIsLabelledInListOrderAndFollowsTheSelection() {
		SessionManager lines = SessionManager.getInstance();
		// Bounds -1 and 100 leave three servers, dropping the isp 100 entry.
		lines.loadServers(ToolsUtils.parseServerList(LIST, -1, 100));
		lines.fillLabels(RuntimeEnvironment.getApplication());

		List<StreamSource> shown = lines.getServers();
		assertEquals(3, shown.size());
		assertEquals("127.0.0.13", shown.get(2).getHost());
		assertEquals("线路3", shown.get(2).getLabel());
		assertEquals(0, lines.getSelectedIndex());
		assertTrue(shown.get(0).isSelected());

		// A click in the line dialog
		lines.selectIndex(2);
		assertEquals("线路3", lines.getSelectedLabel());
		assertFalse(shown.get(0).isSelected());
		assertTrue(shown.get(2).isSelected());

		// The speed test's fastest server, picked by address
		lines.select("127.0.0.12", 1935);
		assertEquals(1, lines.getSelectedIndex());
		assertEquals("127.0.0.12", lines.getSelectedMap().get("ip"));
		assertEquals("1935", lines.getSelectedMap().get("port"));
	}
}

/*
 * Tests RtmptClient's dispatch and connection paths. It uses a handler server whose handler puts
 * every outgoing Message on the sent queue instead of delivering it. setUp builds a fresh client
 * for each test and tearDown releases it. The cases are: a server result routed to its handler by
 * name, an unknown key refused by Login against a local classroom stub, a logout that runs before
 * the login thread, and reconnects to a closed port that stop at AppConfig.maxProxyConnectNum with
 * a single error reported.
 */
package com.renlania.rtmptclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.classroomstub.ClassroomStub;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.ServerAddressList;
import com.sun.net.httpserver.HttpServer;
import com.utils.ToolsUtils;
import com.widget.SdkTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.red5.server.service.b;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class RtmptClientDispatchTest {

	/** The notifications the client sends to the UI. */
	private final BlockingQueue<Message> sent = new LinkedBlockingQueue<Message>();
	private RtmptClient client;

	@Before
	public void setUp() {
		AppRtmptHandlerServer server = new AppRtmptHandlerServer();
		// Each message the client posts lands in sent, to be polled with a timeout.
		server.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return sent.add(msg);
			}
		});
		client = new RtmptClient();
		client.initDate("42", "1", "name", "0", "key", "", server, RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		client.ReleaseAllSource();
	}

	@Test
	public void serverCallReachesItsHandlerByName() throws Exception {
		// The private status is forced through reflection, so the client counts as connected
		// without a real session.
		Field status = RtmptClient.class.getDeclaredField("rtmptConnectStatus");
		status.setAccessible(true);
		status.setInt(client, 0); // connected
		Object[] args = {"history"};

		// The call object built from the name and args is handed in as if the server had answered.
		client.resultReceived(new b("GetChatMsgACK", args));

		Message m = sent.poll(5, TimeUnit.SECONDS);
		assertEquals(0x10010, m.what);
		assertEquals("RtmptNotifyGetHistoryChatMsg", m.getData().getString("method"));
		assertArrayEquals(args, (Object[]) m.getData().getSerializable("param"));
	}

	@Test
	public void aRefusedKeyEndsTheLogin() throws Exception {
		RtmptClient refused = new RtmptClient();
		// Reuses the setUp client's server, so the refused client's notices land in the same
		// queue.
		refused.initDate("1001", "1", "name", "0", "no-such-key", "", client.appRtmptServer, RuntimeEnvironment.getApplication());
		ClassroomStub.start(18080); // the server of the config, with class 1001
		try {
			refused.Login();
			List<String> told = new ArrayList<String>();
			// Collects notices until 5 s pass with none, so the list holds everything the login
			// sent.
			for (Message m; (m = sent.poll(5, TimeUnit.SECONDS)) != null; ) {
				told.add(m.getData().getString("method"));
			}
			// The refusal, and no connection after it
			assertEquals(Arrays.asList("RtmptNotifyRTMPGetSysConfig", "RtmptNotifyRTMPConnError"), told);
		} finally {
			refused.ReleaseAllSource();
			ClassroomStub.stop();
		}
	}

	@Test
	public void logoutBeforeTheLoginThreadRunsLeavesNoClient() throws Exception {
		AppRtmptHandlerServer server = new AppRtmptHandlerServer();
		server.setHandler(new Handler(Looper.getMainLooper()));
		server.login("42", "1", "name", "0", "key", "", RuntimeEnvironment.getApplication());
		server.ClientInvokeLogOut(); // the room closes at once
		// Gives the login thread time to run after the logout.
		Thread.sleep(1000);
		assertNull(server.GetLocalUser()); // no client was made after the logout
	}

	@Test
	public void failedConnectIsRetriedUpToTheLimit() throws Exception {
		int closedPort;
		// Binds a loopback port and closes it again, leaving a port that refuses connections.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		// Proxy list naming the closed port as its only server.
		final byte[] list = ("{\"serverlist\":[{\"ip\":\"127.0.0.1\",\"port\":" + closedPort + "}]}").getBytes("UTF-8");
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Serves that list over local HTTP at /proxylist.
		http.createContext("/proxylist", ex -> {
			ex.sendResponseHeaders(200, list.length);
			ex.getResponseBody().write(list);
			ex.close();
		});
		http.start();
		try {
			// The config points at the local list, the proxy servers are parsed from it, and no
			// media servers remain, so every connect attempt goes to the closed port.
			ConfigManager.getInstance().setProxyUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/proxylist");
			ServerAddressList.proxyServers = ToolsUtils.parseServerListSimple(new String(list, "UTF-8"));
			ServerAddressList.mediaServers = new ArrayList<>();

			client.execute(new Object[]{"proxyTestOver"}); // the speed test is over: connect

			// Each reconnect tells the UI to clean its data; the attempts stop at the limit.
			int reconnects = 0;
			int errors = 0;
			// Counts notices until the queue stays empty for 5 s.
			for (Message m; (m = sent.poll(5, TimeUnit.SECONDS)) != null; ) {
				if ("RtmptNotifyCleanData".equals(m.getData().getString("method"))) {
					reconnects++;
				}
				errors += "RtmptNotifyRTMPConnError".equals(m.getData().getString("method")) ? 1 : 0;
			}
			// One clean-data notice per attempt, so the count equals maxProxyConnectNum.
			assertEquals(AppConfig.maxProxyConnectNum, reconnects);
			assertEquals(1, errors); // and the last failure is reported
		} finally {
			// Stops the HTTP server without waiting.
			http.stop(0);
		}
	}
}

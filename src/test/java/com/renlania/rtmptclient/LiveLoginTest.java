package com.renlania.rtmptclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.classroomstub.ClassroomStub;
import com.widget.KooData;
import com.widget.SdkTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The classic live room logs in against the classroom server stand-in (stubs/host). */
@RunWith(SdkTestRunner.class)
public class LiveLoginTest {

	/** The notifications the client sends to the UI. */
	private final BlockingQueue<Message> sent = new LinkedBlockingQueue<Message>();
	private final Context context = RuntimeEnvironment.getApplication();
	private AppRtmptHandlerServer server;

	@Before
	public void setUp() throws Exception {
		ClassroomStub.start(18080); // the port of the config asset sysconfig.xml
		server = new AppRtmptHandlerServer();
		server.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return sent.add(msg);
			}
		});
	}

	@After
	public void tearDown() {
		server.ClientInvokeLogOut();
		ClassroomStub.stop();
	}

	/** The parameters of the first notification named method, waiting at most 30 s. */
	private Object[] await(String method) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		for (Message m; (m = sent.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
			assertEquals(0x10010, m.what);
			if (method.equals(m.getData().getString("method"))) {
				return (Object[]) m.getData().getSerializable("param");
			}
		}
		throw new AssertionError("no " + method);
	}

	@Test
	public void loginWithTheRoomKeyEntersTheRoom() throws Exception {
		// As KooMainActivity.startLocalServer calls it: class id, user db id, name, "0", key, user info.
		server.login("1001", "55", "Student", "0", "demo-key-1001", "", context);

		Map<?, ?> status = (Map<?, ?>) await("RtmptNotifyIsClassStatus")[0];
		assertEquals("1", status.get("classMediaType"));
		Map<?, ?> roomInfo = (Map<?, ?>) await("RtmptNotifyGetRoomInfoRs")[0];
		assertEquals("Demo live class", roomInfo.get("title"));
	}

	@Test
	public void unknownKeyIsRefused() throws Exception {
		server.login("1001", "55", "Student", "0", "no-such-key", "", context);

		Object[] error = await("RtmptNotifyRTMPConnError");
		assertEquals(KooData.getString(context, KooData.ResStrID.checkusererr), error[0]);
	}
}

package com.renlania.rtmptclient;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.widget.SdkTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The playback client's handling of what the vod server pushes. */
@RunWith(SdkTestRunner.class)
public class PlayBackShapeIndexTest {

	private static HashMap<String, Object> map(String key, Object value) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	@Test
	public void anEmptyShapeIndexStillLetsPlaybackStart() {
		final List<String> sent = new ArrayList<String>();
		PlayBackRtmptHandlerServer server = new PlayBackRtmptHandlerServer();
		server.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return sent.add(msg.getData().getString("method"));
			}
		});
		PlayBackRtmptclient client = new PlayBackRtmptclient();
		client.initDate("3001", "55", "Student", "0", "demo-key-3001", "", server, RuntimeEnvironment.getApplication());

		// The pushes in the server's order, with no page whose shapes load later
		client.ServerInvokeInitRecord(new Object[] {null, null, "60"});
		client.ServerInvokeShapeIndex(new Object[] {null, map("pageId", new ArrayList<Object>())});
		HashMap<String, Object> page = map("type", "1");
		page.put("operation", map("pageId", "00010001"));
		HashMap<String, Object> second = map("time", "0");
		second.put("data", new ArrayList<Object>(Arrays.asList(page)));
		client.ServerInvokePlayBackInfo(new Object[] {null, new ArrayList<Object>(Arrays.asList(second))});

		assertTrue(sent.contains("RtmptNotifyPlayBaclDataReady"));
	}
}

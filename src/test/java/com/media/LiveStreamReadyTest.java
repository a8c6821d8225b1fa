package com.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.AppConfig;
import com.widget.KooData;
import com.widget.SdkTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

@RunWith(SdkTestRunner.class)
public class LiveStreamReadyTest {

	@Test
	public void liveStreamStartedAsTheLiveRoomDoesReportsReadyWithTheVideoSize() throws Exception {
		// The native player's stand-in decodes this size
		System.setProperty("stub.video.width", "320");
		System.setProperty("stub.video.height", "240");
		Map<String, String> server = new HashMap<String, String>();
		server.put("ip", "127.0.0.1");
		server.put("port", "18080");
		SessionManager.getInstance().loadServers(Collections.singletonList(server));
		SessionManager.getInstance().selectIndex(0);
		final Message[] ready = new Message[1];
		KooData.getInstance().setHanderMain(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SDLAdapterJni.SDLREADY) {
					ready[0] = Message.obtain(msg);
				}
			}
		});
		KooData.getInstance().setAvJni(new AdapterJni());

		// As KooMainActivity.playMedia: on a worker thread, with the teacher's stream name
		Thread player = new Thread() {
			@Override
			public void run() {
				KooData.getInstance().getAvJni().startStream("1001", "teacher", 0, 0, 0, "000",
						SDLSurface.liveHandler, "liveV1001", false, AppConfig.micMode);
			}
		};
		player.start();
		player.join();
		shadowOf(Looper.getMainLooper()).idle();

		System.clearProperty("stub.video.width");
		System.clearProperty("stub.video.height");

		assertNotNull(ready[0]);
		assertEquals(320, ready[0].getData().getInt("w"));
		assertEquals(240, ready[0].getData().getInt("h"));
	}
}

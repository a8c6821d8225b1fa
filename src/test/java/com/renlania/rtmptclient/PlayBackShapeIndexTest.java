/*
 * Drives PlayBackRtmptclient with the calls the vod server makes and records what it tells the UI.
 * It does this by overriding the handler's sendMessageAtTime, so messages are captured instead of
 * delivered. One test feeds a length, an empty shape index and a one-page timeline and expects the
 * data-ready notice. The other two build a stream played over recording seconds 10 to 110 and
 * expect a stop notice once playback reaches its end, either as the clock runs or when playback
 * resumes at second 110.
 */
package com.renlania.rtmptclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.widget.SdkTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
		// Every message the client posts is recorded by its method name instead of being queued.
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
		// One second of timeline: at time 0, a type-1 page event switches to page 00010001.
		HashMap<String, Object> page = map("type", "1");
		page.put("operation", map("pageId", "00010001"));
		HashMap<String, Object> second = map("time", "0");
		second.put("data", new ArrayList<Object>(Arrays.asList(page)));
		client.ServerInvokePlayBackInfo(new Object[] {null, new ArrayList<Object>(Arrays.asList(second))});

		assertTrue(sent.contains("RtmptNotifyPlayBaclDataReady"));
	}

	/**
	 * A client of a 200 s class whose teacher's stream, recorded from second 0, is played from its
	 * 10th second for 100 s: seconds 10 to 110. stops gets the notices that stop the stream.
	 */
	private static PlayBackRtmptclient streamFrom10To110(final BlockingQueue<Object> stops) {
		PlayBackRtmptHandlerServer server = new PlayBackRtmptHandlerServer();
		server.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// A video status notice whose first parameter is empty is the notice that stops
				// playback of every stream.
				Object[] param = (Object[]) msg.getData().getSerializable("param");
				if ("RtmptNotifyVideoStatus".equals(msg.getData().getString("method")) && "".equals(param[0])) {
					stops.add(param); // no one's stream plays
				}
				return true;
			}
		});
		PlayBackRtmptclient client = new PlayBackRtmptclient();
		client.initDate("3001", "55", "Student", "0", "demo-key-3001", "", server, RuntimeEnvironment.getApplication());
		// The third initRecord argument sets the recording length, here 200 s.
		client.ServerInvokeInitRecord(new Object[] {null, null, "200"});
		HashMap<String, Object> stream = map("streamName", "class3001.flv");
		stream.put("streamStartTime", "0");
		stream.put("playBeginTime", "10");
		stream.put("playTotalTime", "100");
		stream.put("userType", "1");
		HashMap<String, Object> media = map("type", "3");
		media.put("operation", stream);
		HashMap<String, Object> second = map("time", "0");
		second.put("data", new ArrayList<Object>(Arrays.asList(media)));
		client.ServerInvokePlayBackData(new Object[] {null, new ArrayList<Object>(Arrays.asList(second))});
		// After the seek, one second of the stream is left, so a stop should arrive well within
		// the 3 s poll.
		client.SeekPlay(109); // late in the stream
		// Notices from the seek are dropped, so only stops that come afterwards count.
		stops.clear();
		return client;
	}

	@Test
	public void theStreamStopsWhereItsPlayedPartEnds() throws Exception {
		BlockingQueue<Object> stops = new LinkedBlockingQueue<Object>();
		PlayBackRtmptclient client = streamFrom10To110(stops);
		client.beginBackPlayWB(); // the player has started: the clocks run
		// Within 3 s the running clock must pass second 110 and produce the stop.
		assertNotNull(stops.poll(3, TimeUnit.SECONDS));
		// Releases the client before the next test builds a new one.
		client.ReleaseAllSource();
	}

	@Test
	public void playingOnInTheStreamsLastSecondStopsIt() throws Exception {
		BlockingQueue<Object> stops = new LinkedBlockingQueue<Object>();
		PlayBackRtmptclient client = streamFrom10To110(stops);
		// Playback is set as if paused at second 110, so resuming must stop the stream at once.
		client.videoCurrentTime = 110; // paused as the clock reached the stream's end
		client.goOnBackPlay(0);
		assertNotNull(stops.poll(3, TimeUnit.SECONDS));
		client.ReleaseAllSource();
	}
}

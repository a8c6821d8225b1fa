package com.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classroomstub.ClassroomStub;
import com.media.MediaInfo;
import com.melmenix.WhiteBoard.shape.BaseShape;
import com.widget.res.ViewIds;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.libsdl.app.SDLAdapterJni;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Playback of the recorded class 3001, started as a calling app starts it. */
@RunWith(SdkTestRunner.class)
public class PlaybackTest {

	private ActivityController<KooVodMainActivity> room;

	@Before
	public void setUp() throws Exception {
		ClassroomStub.start(18080);
	}

	@After
	public void tearDown() {
		if (room != null) {
			room.pause().stop().destroy();
		}
		ClassroomStub.stop();
	}

	private KooVodMainActivity open() {
		System.out.println("AWAITED open " + System.currentTimeMillis());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RoomParams rp = new RoomParams();
		rp.classId = "3001";
		rp.exStr = "demo-key-3001|55|Student|1";
		assertEquals(0, RoomUtils.startPlayBackClass(host, rp));
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		room = Robolectric.buildActivity(KooVodMainActivity.class, started).setup();
		return room.get();
	}

	/** Runs the main looper until the condition holds, at most 20 s. */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				System.out.println("AWAITED " + what + " " + (System.currentTimeMillis() - end + 20000));
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + what);
			}
			Thread.sleep(20);
		}
	}

	/** What the native player's stand-in was last asked to play: {url, seconds into the stream}. */
	private static Object[] playing() {
		MediaInfo media = ReflectionHelpers.getStaticField(SDLAdapterJni.class, "userMedia");
		return media == null ? new Object[] {null, -1} : new Object[] {media.playUrl, media.mediaPassSecond};
	}

	/** Drags the room's seek bar to the second, as a user does. */
	private static void drag(KooVodMainActivity vod, int second) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(vod.SeekBarId).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(vod.SeekBarId);
		vod.SeekBarId.setProgress(second);
		l.onStopTrackingTouch(vod.SeekBarId);
	}

	/** The shapes drawn on the room's whiteboard. */
	private static int shapes(KooVodMainActivity vod) {
		ViewGroup board = (ViewGroup) vod.Img_WhiteBoard.getParent();
		int n = 0;
		for (int i = 0; i < board.getChildCount(); i++) {
			n += board.getChildAt(i) instanceof BaseShape ? 1 : 0;
		}
		return n;
	}

	private static final String STREAM = "rtmp://127.0.0.1:18080/vod/class3001 live=0 timeout=10";

	@Test
	public void recordedClassPlaysToItsEnd() throws Exception {
		KooVodMainActivity vod = open();
		TextView title = vod.findViewById(ViewIds.topbar_middle);
		View pen = vod.findViewById(ViewIds.Img_LightPen);
		await("the recording", () -> vod.SeekBarId.isEnabled() && vod.SeekBarId.getMax() == 120);
		assertEquals("Demo recorded class", title.getText().toString());
		// Second 0: the teacher's stream from its start, page 1
		await("page 1 and the teacher", () -> "1/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText())
				&& vod.videoTeacher.getVisibility() == View.VISIBLE);
		assertArrayEquals(new Object[] {STREAM, 0}, playing());
		await("the clock at 2 s", () -> vod.SeekBarId.getProgress() == 2 && "00:00:02".contentEquals(vod.labStartTime.getText()));
		await("the laser pen at 5 s", () -> pen.getVisibility() == View.VISIBLE);

		drag(vod, 29);
		await("the stream at 29 s", () -> Integer.valueOf(29).equals(playing()[1]));
		await("page 2 at 30 s", () -> "2/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText()));
		drag(vod, 39);
		await("page 2's text at 40 s", () -> shapes(vod) == 1);
		drag(vod, 49);
		await("the clear at 50 s", () -> shapes(vod) == 0);
		assertEquals(50, vod.SeekBarId.getProgress());

		drag(vod, 114);
		await("the end", () -> vod.sdlVideoPlayerId.getVisibility() != View.VISIBLE);
	}
}

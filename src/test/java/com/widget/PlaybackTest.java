/*
 * Plays the recorded class 3001 in KooVodMainActivity against ClassroomStub. open starts it
 * through RoomUtils.startPlayBackClass from a throwaway host and replays the captured intent. It
 * then waits until the seek bar is enabled with its 120-second range. playing reads what the
 * native player was last asked to open, drag steers the seek bars through their listeners, and
 * openFullScreen and closeFullScreen hand results back by hand. PlaybackProgressStore carries
 * positions across openings, and the last two tests write class files to external storage.
 */
package com.widget;

import static com.widget.LiveRoom.drawnTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classroomstub.ClassroomStub;
import com.lanmelia.server.SessionManager;
import com.media.MediaInfo;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.WhiteBoard.shape.BaseShape;
import com.renlania.BaseClass.AppConfig;
import com.utils.PlaybackProgressStore;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
		// Only set once a test has opened the class. A class still open is left through
		// GotoLoginActivity before destruction; tests that have already left skip that step.
		if (room != null) {
			if (!room.get().isFinishing()) {
				room.get().GotoLoginActivity(RoomUtils.ClassStatus.UserExitClass); // leave the class
			}
			room.pause().stop().destroy();
		}
		ClassroomStub.stop();
	}

	private KooVodMainActivity open() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RoomParams rp = new RoomParams();
		rp.classId = "3001";
		rp.exStr = "demo-key-3001|55|Student|1";
		// Any return other than 0 fails before an intent is looked for.
		assertEquals(0, RoomUtils.startPlayBackClass(host, rp));
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		room = Robolectric.buildActivity(KooVodMainActivity.class, started).setup();
		KooVodMainActivity vod = room.get();
		// 120 is the recording length in seconds, the playTotalTime of record.json.
		await("the recording", () -> vod.SeekBarId.isEnabled() && vod.SeekBarId.getMax() == 120);
		return vod;
	}

	/** Runs the main looper until the condition holds, at most 20 s. */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The failure names what was awaited, for example "no the recording".
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + what);
			}
			Thread.sleep(20);
		}
	}

	/** What the native player's stand-in was last asked to play: {url, seconds into the stream}. */
	private static Object[] playing() {
		// The static field is read reflectively. When nothing has been played yet, the answer is
		// {null, -1}, so Integer comparisons fail instead of throwing.
		MediaInfo media = ReflectionHelpers.getStaticField(SDLAdapterJni.class, "userMedia");
		return media == null ? new Object[] {null, -1} : new Object[] {media.playUrl, media.mediaPassSecond};
	}

	/** Drags the room's seek bar to the second, as a user does. */
	private static void drag(KooVodMainActivity vod, int second) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(vod.SeekBarId).getOnSeekBarChangeListener();
		// Start and stop tracking around setProgress, so the room sees a user drag and seeks on
		// release.
		l.onStartTrackingTouch(vod.SeekBarId);
		vod.SeekBarId.setProgress(second);
		l.onStopTrackingTouch(vod.SeekBarId);
	}

	/** The shapes drawn on a whiteboard. */
	private static int shapes(WBImageView whiteboard) {
		// Shapes are counted as BaseShape siblings of the whiteboard view in its parent.
		ViewGroup board = (ViewGroup) whiteboard.getParent();
		int n = 0;
		for (int i = 0; i < board.getChildCount(); i++) {
			n += board.getChildAt(i) instanceof BaseShape ? 1 : 0;
		}
		return n;
	}

	/** The class's stream on the stand-in's vod application, on whichever of its lines is chosen. */
	private static boolean playsStream(String url) {
		// Accepts either host form of the two lines, as long as the port is 18080, the path is
		// vod/class3001 and the options are "live=0 timeout=10".
		return url != null && url.matches("rtmp://(127.0.0.1|localhost):18080/vod/class3001 live=0 timeout=10");
	}

	/** The clock stands for a second and a half (after a tick still on its way). */
	private static void assertClockStands(SeekBar bar) throws InterruptedException {
		// The first 200 ms lets an already posted tick land; after that, 1.5 s must pass with no
		// change.
		run(200);
		int at = bar.getProgress();
		run(1500);
		assertEquals(at, bar.getProgress());
	}

	/** Runs the main looper for ms of real time. */
	private static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Idles every 20 ms of real time, so callbacks from player and socket threads are handled
		// during the run.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Clicks twice, as the double tap that opens a full screen, and builds the activity started. */
	private static <T extends Activity> T openFullScreen(KooVodMainActivity vod, View target, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the full-screen guard of the last switch
		// Two clicks with no time between them count as a double tap.
		target.performClick();
		target.performClick();
		Intent started = shadowOf(vod).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().windowFocusChanged(true).get(); // shown: it has the focus
	}

	/** The full screen closes and hands its result back to the room. */
	private static void closeFullScreen(KooVodMainActivity vod, Activity full) {
		// Back finishes the full screen. The room gets a new intent naming the full-screen class
		// together with its result, then 500 ms to take the video or board back.
		full.onBackPressed();
		assertTrue(full.isFinishing());
		shadowOf(vod).receiveResult(new Intent(vod, full.getClass()), shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void recordedClassPlaysToItsEnd() throws Exception {
		KooVodMainActivity vod = open();
		TextView title = vod.findViewById(ViewIds.topbar_middle);
		View pen = vod.findViewById(ViewIds.Img_LightPen);
		assertEquals("Demo recorded class", title.getText().toString());
		// Second 0: the teacher's stream from its start, page 1
		await("page 1 and the teacher", () -> "1/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText())
				&& vod.videoTeacher.getVisibility() == View.VISIBLE);
		// Second 0: the stream opens from its start.
		assertTrue(playsStream((String) playing()[0]));
		assertEquals(0, playing()[1]);
		assertFalse(vod.findViewById(ViewIds.id_include_wb).isShown()); // the page, not a loading cover over it
		// The clock label and the seek bar move together, as 2 and "00:00:02".
		await("the clock at 2 s", () -> vod.SeekBarId.getProgress() == 2 && "00:00:02".contentEquals(vod.labStartTime.getText()));
		await("the laser pen at 5 s", () -> pen.getVisibility() == View.VISIBLE);

		drag(vod, 29);
		// A drag to 29 reopens the stream 29 s in; the page change at 30 s is then reached by
		// playing on.
		await("the stream at 29 s", () -> Integer.valueOf(29).equals(playing()[1]));
		await("page 2 at 30 s", () -> "2/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText()));
		drag(vod, 39);
		await("page 2's text at 40 s", () -> drawnTexts(vod.Img_WhiteBoard).equals(Arrays.asList("Page two #0000FF")));
		drag(vod, 49);
		await("the clear at 50 s", () -> shapes(vod.Img_WhiteBoard) == 0);
		// The drag was to 49; one tick has moved it to 50, where the clear takes place.
		assertEquals(50, vod.SeekBarId.getProgress());

		drag(vod, 114);
		// Past the 120 s end the player is hidden.
		await("the end", () -> vod.sdlVideoPlayerId.getVisibility() != View.VISIBLE);
	}

	@Test
	public void pauseSeekPastACutAndBackground() throws Exception {
		KooVodMainActivity vod = open();
		await("the clock", () -> vod.SeekBarId.getProgress() >= 1);
		vod.playBtn.performClick(); // pause
		assertClockStands(vod.SeekBarId);
		int paused = vod.SeekBarId.getProgress();
		vod.playBtn.performClick(); // play on
		await("the clock again", () -> vod.SeekBarId.getProgress() > paused);

		// 100..105 is cut out of the recording: a seek into it plays on from 106
		drag(vod, 102);
		// Because 100..105 is cut, the stream restarts at 106 and the clock lands at 106 or later.
		await("the stream at 106 s", () -> Integer.valueOf(106).equals(playing()[1]));
		await("the clock past the cut", () -> vod.SeekBarId.getProgress() >= 106);

		drag(vod, 20);
		await("the clock at 21 s", () -> vod.SeekBarId.getProgress() >= 21);
		// Going home pauses playback; returning replays the stream from the second it stopped at.
		room.pause().stop(); // home: playback pauses
		assertClockStands(vod.SeekBarId);
		int left = vod.SeekBarId.getProgress();
		room.restart().resume(); // back: it plays on from there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await("the stream from where it stopped", () -> Integer.valueOf(left).equals(playing()[1]));
		await("the clock again", () -> vod.SeekBarId.getProgress() > left);
	}

	@Test
	public void fullScreensHaveTheirControlsAndKeepInStep() throws Exception {
		KooVodMainActivity vod = open();
		await("page 1 and the clock", () -> vod.SeekBarId.getProgress() >= 1 && "1/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText()));

		KooVodVideoFullSActivity video = openFullScreen(vod, vod.videoTeacher, KooVodVideoFullSActivity.class);
		// The native surface is drawn in the full screen's player while the full screen is open.
		assertSame(video.sdlVideoPlayerId, SDLAdapterJni.mSurface.getParent()); // the native player draws there
		int at = vod.SeekBarId.getProgress();
		await("the full screen's clock", () -> video.SeekBarId.getProgress() > at);
		video.playBtn.performClick(); // pause there
		assertClockStands(vod.SeekBarId);
		// Paused from the full screen, both clocks stand at the same second.
		assertEquals(vod.SeekBarId.getProgress(), video.SeekBarId.getProgress());
		video.playBtn.performClick();
		await("both clocks again", () -> vod.SeekBarId.getProgress() > at + 1 && video.SeekBarId.getProgress() == vod.SeekBarId.getProgress());
		closeFullScreen(vod, video);
		assertSame(vod.sdlVideoPlayerId, vod.sdlSurface.getParent());

		KooVodWhiteBFullSActivity board = openFullScreen(vod, vod.Img_WhiteBoard, KooVodWhiteBFullSActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it draws the room's page
		assertEquals("1/3", board.Img_WhiteBoard.pageNumberText.getText().toString());
		SeekBar.OnSeekBarChangeListener l = shadowOf(board.SeekBarId).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(board.SeekBarId);
		// Seeking in the board's full screen moves the room too, so both boards reach page 2 and
		// its one text shape.
		board.SeekBarId.setProgress(39);
		l.onStopTrackingTouch(board.SeekBarId);
		await("page 2 on both boards", () -> "2/3".contentEquals(board.Img_WhiteBoard.pageNumberText.getText())
				&& "2/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText()));
		await("its text at 40 s on both boards", () -> shapes(vod.Img_WhiteBoard) == 1 && shapes(board.Img_WhiteBoard) == 1);
		closeFullScreen(vod, board);
		assertEquals(KooVodMainActivity.FullType.nofull, vod.fullType);
	}

	@Test
	public void switchLinePlaysOnOverTheOtherLine() throws Exception {
		KooVodMainActivity vod = open();
		drag(vod, 30);
		await("the clock at 31 s", () -> vod.SeekBarId.getProgress() >= 31);
		String before = AppConfig.serverIp;
		vod.findViewById(ViewIds.switchLinevod_btn).performClick();
		ListView lines = ShadowDialog.getLatestDialog().getWindow().findViewById(ViewIds.linelist);
		assertEquals(2, lines.getAdapter().getCount());
		// With two lines, 1 minus the selected index always picks the other one.
		int other = 1 - SessionManager.getInstance().getSelectedIndex();
		lines.performItemClick(null, other, other);

		await("the other line", () -> !before.equals(AppConfig.serverIp));
		// The stored position from the line switch is where the stream reopens, and the clock goes
		// on from there.
		int saved = (int) PlaybackProgressStore.getInstance().getProgress("3001");
		await("the stream where it was", () -> Integer.valueOf(saved).equals(playing()[1]));
		await("the clock again", () -> vod.SeekBarId.getProgress() > saved);
	}

	@Test
	public void positionSavedOnExitIsWhereTheNextEntryStarts() throws Exception {
		KooVodMainActivity vod = open();
		drag(vod, 45);
		await("the clock at 46 s", () -> vod.SeekBarId.getProgress() >= 46);
		vod.onBackPressed();
		// One back press alone does not leave; the second one leaves with UserExitClass as the
		// result code.
		vod.onBackPressed(); // twice leaves the class
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(vod.isFinishing());
		assertEquals(RoomUtils.ClassStatus.UserExitClass.ordinal(), shadowOf(vod).getResultCode());
		int left = (int) PlaybackProgressStore.getInstance().getProgress("3001");
		assertTrue(left >= 46); // where the class was left, not where it was last sought
		// open reassigns room, so tearDown only handles the second activity; the first is
		// destroyed here.
		room.destroy();

		KooVodMainActivity again = open();
		await("the stream where it was left", () -> Integer.valueOf(left).equals(playing()[1]));
		await("the clock from there", () -> again.SeekBarId.getProgress() > left);
	}

	@Test
	public void streamShownFromItsBeginTimeEndsAtTheEndOfItsRange() throws Exception {
		// A downloaded class whose stream is shown from 5 s for 60 s, so over 5 to 65
		File folder = new File(Environment.getExternalStorageDirectory(), "room/3001");
		// mkdirs returns false if the folder already exists, which fails the test.
		assertTrue(folder.mkdirs());
		String record = new String(Files.readAllBytes(Paths.get("stubs/data/room/3001/record.json")), "UTF-8");
		// The replacements need record.json's exact spacing; nothing changes if it differs. With
		// begin 5, a drag to 60 opens the stream 55 s in, and playback ends at 5 + 60 = 65.
		Files.write(folder.toPath().resolve("record.json"), record.replace("\"playBeginTime\": \"0\"", "\"playBeginTime\": \"5\"")
				.replace("\"playTotalTime\": \"120\"", "\"playTotalTime\": \"60\"").getBytes("UTF-8"));
		KooVodMainActivity vod = open();
		drag(vod, 60);
		await("the stream 55 s in", () -> Integer.valueOf(55).equals(playing()[1]));
		await("the stream's end at 65 s, not the class's at 120 s", () -> vod.sdlVideoPlayerId.getVisibility() != View.VISIBLE);
		// The class as downloaded again: DataSource keeps reading the storage folder of the first test
		Files.write(folder.toPath().resolve("record.json"), record.getBytes("UTF-8"));
	}

	@Test
	public void downloadedClassPlaysFromItsFolderWhereItWasLeft() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "room/3001");
		assertTrue(folder.mkdirs());
		// Copies the record and the cut list, so the folder copy has the same pages and the same
		// cut as the server.
		for (String name : new String[] {"record.json", "cut.xml"}) {
			Files.copy(Paths.get("stubs/data/room/3001", name), folder.toPath().resolve(name));
		}
		// Positions saved by an earlier run of the app
		Files.write(new File(Environment.getExternalStorageDirectory(), "gk_playback.xml").toPath(),
				("<playback type=\"list\"><class><classid>4001</classid><progress>70</progress></class>"
						+ "<class><classid>3001</classid><progress>12</progress></class></playback>").getBytes("UTF-8"));

		KooVodMainActivity vod = open();
		TextView title = vod.findViewById(ViewIds.topbar_middle);
		await("page 1 and the teacher", () -> "1/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText())
				&& vod.videoTeacher.getVisibility() == View.VISIBLE);
		assertEquals("Demo recorded class", title.getText().toString());
		// The stream opens from the folder's flv file instead of rtmp, starting at class 3001's
		// saved 12 s.
		assertEquals(Environment.getExternalStorageDirectory() + "//room/3001/class3001.flv", playing()[0]);
		assertEquals(12, playing()[1]);
		// 13 is one tick after the saved 12.
		await("the clock from 12 s", () -> vod.SeekBarId.getProgress() == 13);
		View mark = vod.findViewById(ViewIds.shuiyinbk_layout);
		// The watermark shows the name and user id from exStr.
		assertEquals(KooData.getString(vod, StringIds.hello) + ",Student", ((TextView) mark.findViewById(ViewIds.shuiyinName_id)).getText().toString());
		assertEquals("ID:55", ((TextView) mark.findViewById(ViewIds.shuiyinWebId_id)).getText().toString());

		drag(vod, 39);
		await("page 2's text at 40 s", () -> shapes(vod.Img_WhiteBoard) == 1 && "2/3".contentEquals(vod.Img_WhiteBoard.pageNumberText.getText()));
		drag(vod, 102);
		await("the stream past the cut", () -> Integer.valueOf(106).equals(playing()[1]));
		// Reloading the store keeps class 4001's 70 s that the file already held.
		PlaybackProgressStore.getInstance().loadProgress();
		assertEquals(70, PlaybackProgressStore.getInstance().getProgress("4001"));
	}
}

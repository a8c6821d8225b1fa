/*
 * Drives KooLiveVerMainActivity end to end under Robolectric against ClassroomStub. Each test
 * opens room 2001 through RoomUtils.startForLiveVer from a plain host activity, then builds the
 * activity it started from the captured intent. The teacher's side is driven by console lines of
 * the form "room Command [json]". The tests watch views, chat adapter items, toasts and result
 * codes by running the main looper in await until a condition holds. controller and room are set
 * only once a test opens the room, and tearDown relies on that order.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.classroomstub.ClassroomStub;
import com.melmenix.Announcement;
import com.renlania.BaseClass.AppConfig;
import com.utils.ExpressionSpanUtils;
import com.utils.ToolsUtils;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;
import com.widget.Interface.RoomUtils.ClassStatus;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.ShadowSDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The live-version room: a calling app opens room 2001 through RoomUtils against the classroom
 * server stand-in, whose console plays the teacher.
 */
@RunWith(SdkTestRunner.class)
public class LiveVerRoomTest {

	/**
	 * Builds one console line that broadcasts a teacher chat to room 2001. The text goes through
	 * toTextFlowXml and then JSONObject.quote, so quotes and markup stay valid inside the JSON
	 * array. The console's reply contains "sent to N " with the number of connections it reached,
	 * and teacherChats, the exit test and the reconnect test match on it.
	 */
	private static String teacherLine() {
		return "2001 ChatBCEx [{\"chatMsg\":" + JSONObject.quote(ExpressionSpanUtils.toTextFlowXml("Open your books"))
			+ ",\"userName\":\"Teacher\",\"userType\":\"1\",\"userId\":\"9002\",\"dev\":\"pc\"}]";
	}

	/**
	 * Plays the calling app: RoomUtils starts the room for a result from it, so its shadow holds
	 * the intent to replay.
	 */
	private Activity host;
	/**
	 * Stays null until a test opens the room; tearDown checks it before touching the lifecycle.
	 */
	private ActivityController<KooLiveVerMainActivity> controller;
	private KooLiveVerMainActivity room;

	@Before
	public void setUp() throws Exception {
		ClassroomStub.start(18080); // the port of the config asset sysconfig.xml
		// A fresh host per test, so getNextStartedActivityForResult only sees the start made by
		// this test.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The isDestroyed check skips tests that have already destroyed the room themselves, such
		// as the exit test, so the lifecycle is not driven twice.
		if (controller != null && !room.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		ClassroomStub.stop();
	}

	/** Opens room 2001 as a calling app does and waits until the student is counted online. */
	private void enter() throws InterruptedException {
		RoomParams params = new RoomParams();
		params.classId = "2001";
		params.exStr = "demo-key-2001|55|Student|0"; // key|user db id|name|extra
		// Any return value other than 0 fails here, before an intent is looked for.
		assertEquals(0, RoomUtils.startForLiveVer(host, params));
		// Robolectric does not launch the started activity itself; replaying its intent into a
		// controller lets the test own the room's lifecycle.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(KooLiveVerMainActivity.class, intent).setup();
		room = controller.get();
		// The online label is the onlinenum string, the count and the people string joined
		// together; with only the student in, the middle is "1".
		await(() -> text(ViewIds.online_num).equals(string(StringIds.onlinenum) + "1" + string(StringIds.people)));
	}

	/**
	 * Runs the main looper until the condition holds, at most 30 s. With the frames paused the
	 * clock moves 20 ms a step, else frames move it.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, because the work being waited for arrives on real
		// socket threads.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Checked on every pass, because a test can pause the Choreographer after enter, as
			// the barrage tests do.
			if (ShadowChoreographer.isPaused()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Checked only after the looper has run, so any callbacks posted by network threads
			// have already reached the views.
			if (condition.getAsBoolean()) {
				return;
			}
			// The loop ends either by returning or by this assertion failing with "timed out" once
			// 30 s have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives background threads real time to deliver between passes.
			Thread.sleep(20);
		}
	}

	private String text(int id) {
		// The cast needs the id to be a TextView; findViewById returning null for a missing id
		// ends in a NullPointerException.
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	private String string(int id) {
		return room.getString(id);
	}

	private boolean visible(int id) {
		return room.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The chat list as "name:text" lines, own messages marked with "*". */
	private String chat() {
		ListView list = (ListView) room.findViewById(ViewIds.listview_chat);
		StringBuilder lines = new StringBuilder();
		// Only Announcement items are listed and other adapter items are skipped. A rank of -1
		// adds the "*", and getUrl supplies the text part: the student's own "Page 3?" reads
		// "*Student:Page 3?".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Announcement) {
				Announcement a = (Announcement) item;
				lines.append(a.getRank() == -1 ? "*" : "").append(a.getName()).append(':').append(a.getUrl()).append('\n');
			}
		}
		return lines.toString();
	}

	/** The teacher says a line in the chat room once the student's chat connection is in. */
	private void teacherChats() throws InterruptedException {
		// Every await pass sends the line again until the reply counts 2 connections: the room's
		// and the chat's. The line can therefore be sent more than once. The trailing space keeps
		// a count such as 20 from matching.
		await(() -> ClassroomStub.console(teacherLine()).contains("sent to 2 "));
	}

	private void assertLeft(ClassStatus status) throws InterruptedException {
		// Waits for finishing first, because the result code is set as the room closes; the code
		// must equal the ordinal of the status.
		await(() -> room.isFinishing());
		assertEquals(status.ordinal(), shadowOf(room).getResultCode());
	}

	@Test
	public void entersTheRoomTheClassModeChooses() throws Exception {
		// The class id alone picks the activity: 2001 gives the live-version room and 1001 gives
		// KooMainActivity.
		assertEquals(KooLiveVerMainActivity.class, RoomUtils.getActivityClass("2001"));
		assertEquals(KooMainActivity.class, RoomUtils.getActivityClass("1001"));

		enter();

		// The title arrives with the class information from the stub, so it is awaited rather than
		// asserted at once.
		await(() -> text(ViewIds.topbar_middle).equals("Demo live-version class"));
		assertEquals(string(StringIds.mainteacher) + ":Teacher", text(ViewIds.userName_teacher));
		assertEquals(string(StringIds.classstatusliving), text(ViewIds.classLive_type));
	}

	@Test
	public void chatsThroughTheChatServer() throws Exception {
		enter();

		teacherChats();
		await(() -> chat().contains("Teacher:Open your books"));
		((EditText) room.findViewById(ViewIds.edt_sendMsg)).setText("Page 3?");
		// The send button takes its text from edt_sendMsg; the student's line comes back marked as
		// their own.
		room.findViewById(ViewIds.btn_sendMsg).performClick();
		await(() -> chat().contains("*Student:Page 3?"));

		// chatEnable "0" hides the pre-send box and adds the closecaht notice to the chat; "1"
		// reverses both.
		ClassroomStub.console("2001 ChatEnableBC [{\"chatEnable\":\"0\"}]");
		await(() -> !visible(ViewIds.edt_preSendMsg));
		assertTrue(chat().contains(string(StringIds.closecaht)));
		ClassroomStub.console("2001 ChatEnableBC [{\"chatEnable\":\"1\"}]");
		await(() -> visible(ViewIds.edt_preSendMsg));
		assertTrue(chat().contains(string(StringIds.opancaht)));
	}

	@Test
	public void aLineSentBeforeTheChatConnectionIsUpIsNoCrash() throws Exception {
		// Opens the room by hand instead of through enter, so the send can happen before the
		// online count shows.
		RoomParams params = new RoomParams();
		params.classId = "2001";
		params.exStr = "demo-key-2001|55|Student|0";
		RoomUtils.startForLiveVer(host, params);
		controller = Robolectric.buildActivity(KooLiveVerMainActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
		room = controller.get();
		// Waits only until a local user exists, which is after login but possibly before the chat
		// connection is up.
		await(() -> KooData.getInstance().getLiveVerServer().GetLocalUser() != null); // logging in
		// What the send button hands on, called directly so that its 2 s throttle is left to the other tests
		KooData.getInstance().getLiveVerServer().ClientInvokeSend("Hello", 1);
		// The room still reaches its online count, so the early send did not stop entry.
		await(() -> text(ViewIds.online_num).equals(string(StringIds.onlinenum) + "1" + string(StringIds.people)));
	}

	@Test
	public void showsTheTeachersStreamAndItsVideoFullScreen() throws Exception {
		enter();
		// The stream playing when the student came in, then a new one the teacher publishes
		await(() -> visible(ViewIds.VideoPlayerId) && ToolsUtils.isPlaying() && "live2001".equals(AppConfig.streamName));
		// A new stream name from the teacher replaces AppConfig.streamName and shows the
		// video-switch tool.
		ClassroomStub.console("2001 PublishStreamBC [{\"type\":\"1\",\"width\":\"640\",\"height\":\"480\",\"streamname\":\"live2001b\"}]");
		await(() -> "live2001b".equals(AppConfig.streamName) && visible(ViewIds.topTools_changeVideo));

		room.findViewById(ViewIds.topbar_right).performClick(); // barrage on
		room.findViewById(ViewIds.topTools_changeVideo).performClick();
		// The room starts the full screen for a result; its intent is replayed into a controller
		// in the same way as the room.
		Intent intent = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(KooLiveVerVideoFullSActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<KooLiveVerVideoFullSActivity> full = Robolectric.buildActivity(KooLiveVerVideoFullSActivity.class, intent).setup();
		assertEquals(string(StringIds.mainteacher) + ":Teacher", ((TextView) full.get().findViewById(ViewIds.userName_teacher)).getText().toString());
		// Pausing before the chat means the barrage animation only moves through explicit idleFor
		// calls.
		ShadowChoreographer.setPaused(true);
		teacherChats(); // barrage is on: the line crosses the full screen too, for 8 s
		ViewGroup barrage = (ViewGroup) full.get().findViewById(ViewIds.vBarrage_layout);
		await(() -> barrage.getChildCount() == 1);
		// 7900 ms is just under the 8 s, so the line must still be there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals(1, barrage.getChildCount());

		full.get().findViewById(ViewIds.topTools_changeVideo).performClick(); // back to the room
		assertTrue(full.get().isFinishing());
		// The full screen has finished itself, but the result is handed back by hand; afterwards
		// the room is out of full-screen mode and sdlSurface is back as the first child of its
		// player.
		shadowOf(room).receiveResult(intent, Activity.RESULT_OK, null);
		full.pause().stop().destroy();
		assertEquals(KooLiveVerMainActivity.FullType.nofull, room.fullType);
		assertEquals(room.sdlSurface, ((ViewGroup) room.findViewById(ViewIds.SDLVideoPlayerId)).getChildAt(0));
	}

	@Test
	public void switchingLineReopensTheStreamOnTheChosenLine() throws Exception {
		enter();
		await(() -> ToolsUtils.isPlaying() && visible(ViewIds.VideoPlayerId));
		assertTrue(ShadowSDLAdapterJni.playing.contains("//127.0.0.1:"));

		room.findViewById(ViewIds.switchLine_btn).performClick();
		ListView lines = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(ViewIds.linelist);
		shadowOf(lines).performItemClick(1); // the media list's second line
		await(() -> ShadowSDLAdapterJni.playing.contains("//localhost:"));
	}

	@Test
	public void barrageCrossesTheVideoForEightSeconds() throws Exception {
		enter();
		ShadowChoreographer.setPaused(true); // the clock moves only as the test says
		room.findViewById(ViewIds.topbar_right).performClick(); // barrage on

		teacherChats();
		ViewGroup barrage = (ViewGroup) room.findViewById(ViewIds.Barrage_layout);
		await(() -> barrage.getChildCount() == 1);
		TextView line = (TextView) barrage.getChildAt(0);
		assertEquals("Open your books", line.getText().toString());
		assertNotNull(line.getAnimation());
		// 7900 ms leaves the line in place and 200 ms more removes it, so removal falls between
		// 7.9 and 8.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals(1, barrage.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, barrage.getChildCount());
	}

	@Test
	public void whiteboardFullScreenFollowsTheRoom() throws Exception {
		enter();

		room.findViewById(ViewIds.wb_FullScreenBtn).performClick();
		Intent intent = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(KooWhiteBFullSActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<KooWhiteBFullSActivity> full = Robolectric.buildActivity(KooWhiteBFullSActivity.class, intent).setup();
		TextView online = (TextView) full.get().findViewById(ViewIds.online_num);
		// The user count reaches the whiteboard full screen's own label, not only the room's.
		ClassroomStub.console("2001 UserNumBc [{\"userNum\":\"2\"}]");
		await(() -> online.getText().toString().equals(string(StringIds.onlinenum) + "2" + string(StringIds.people)));

		full.get().onBackPressed();
		shadowOf(room).receiveResult(intent, Activity.RESULT_OK, null);
		full.pause().stop().destroy();
		assertEquals(KooLiveVerMainActivity.FullType.nofull, room.fullType);
		// Closing the full screen must return to the room, not close the class.
		assertFalse(room.isFinishing());
	}

	@Test
	public void exitLeavesTheServerAndTellsTheCaller() throws Exception {
		enter();
		teacherChats();

		room.findViewById(ViewIds.topbar_left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(ViewIds.exitclass_btn).performClick();
		// Lets the delayed part of the exit run before the result code is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertLeft(ClassStatus.UserExitClass);
		controller.pause().stop().destroy();

		// Leaving clears the live-ver server; afterwards the teacher's line reaches no connection
		// at all.
		assertNull(KooData.getInstance().getLiveVerServer());
		// Both the room's and the chat's connections are closed
		await(() -> ClassroomStub.console(teacherLine()).contains("sent to 0 "));
	}

	@Test
	public void repeatedLoginElsewhereClosesTheRoom() throws Exception {
		enter();

		// A repeated login elsewhere closes the room with LoginFailure and the loginvodother
		// toast.
		ClassroomStub.console("2001 RepeatLogin []");
		assertLeft(ClassStatus.LoginFailure);
		assertEquals(string(StringIds.loginvodother), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostConnectionComesBackWithOneChatConnection() throws Exception {
		enter();
		teacherChats();
		TextView title = (TextView) room.findViewById(ViewIds.topbar_middle);
		// Clearing the title lets the second login show itself by filling it again.
		title.setText("");

		ClassroomStub.stop(); // a short outage
		ClassroomStub.start(18080);
		await(() -> title.getText().length() > 0); // logged in again
		// This can already pass with the first login's leftover chat connection still counted, so
		// the count is checked again a second later.
		teacherChats();
		Thread.sleep(1000); // the second login's chat connection is in by now
		// The chat connection of the first login is gone: the room and one chat connection
		assertTrue(ClassroomStub.console(teacherLine()).contains("sent to 2 "));
	}

	@Test
	public void lostConnectionClosesTheRoom() throws Exception {
		enter();

		// With no restart, the lost connection ends the class with LoginFailure and the
		// proxymgnull toast.
		ClassroomStub.stop();
		assertLeft(ClassStatus.LoginFailure);
		assertEquals(string(StringIds.proxymgnull), ShadowToast.getTextOfLatestToast());
	}
}

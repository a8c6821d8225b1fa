/*
 * Opens the live room for class 1001 the way a calling app does, through RoomUtils.startClass from
 * a host activity, against the ClassroomStub server on port 18080. Each test starts the server,
 * opens the room for a result and waits on the looper through LiveRoom.until. It then checks the
 * views, the toasts and the result code the room finishes with. Lines typed on the server's
 * console act as the teacher's broadcasts.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.widget.LiveRoom.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.classroomstub.ClassroomStub;
import com.melmenix.Announcement;
import com.widget.Adapter.ChatViewAdapter;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;
import com.widget.Interface.RoomUtils.ClassStatus;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room as a calling app opens it, against the classroom server stand-in. */
@RunWith(SdkTestRunner.class)
public class LiveRoomTest {
	private Activity host;
	private ActivityController<KooMainActivity> room;
	private KooMainActivity act;

	@Before
	public void setUp() throws Exception {
		ClassroomStub.start(18080);
		host = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		// A room that never opened, or one already destroyed, is left alone; otherwise it goes
		// through pause, stop and destroy.
		if (room != null && !act.isDestroyed()) {
			room.pause().stop().destroy();
		}
		ClassroomStub.stop();
	}

	private RoomParams params(String key) {
		RoomParams rp = new RoomParams();
		rp.classId = "1001";
		// Fields are the key, the user id 10001, the name and an empty last field; replies to this
		// user are addressed as 1001/10001.
		rp.exStr = key + "|10001|Student|";
		return rp;
	}

	private void open(RoomParams rp) {
		assertEquals(0, RoomUtils.startClass(host, rp));
		// The room is started for a result, which is how the ClassStatus it finishes with reaches
		// the host.
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		room = Robolectric.buildActivity(KooMainActivity.class, started).setup();
		act = room.get();
	}

	private void enter() throws Exception {
		open(params("demo-key-1001"));
		// Entered once the title and the online count are filled in.
		until(() -> text(ViewIds.topbar_middle).length() > 0 && text(ViewIds.online_num).length() > 0);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private ChatViewAdapter chat() {
		ListView list = act.findViewById(ViewIds.listview_chat);
		return (ChatViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String str(int id) {
		return act.getString(id);
	}

	/** The room has closed and told the calling app how. */
	private void assertClosedWith(ClassStatus status) throws Exception {
		until(() -> act.isFinishing());
		// The result code is the status's ordinal, so reordering ClassStatus changes what callers
		// receive.
		assertEquals(status.ordinal(), shadowOf(act).getResultCode());
	}

	@Test
	public void entersTheClassAndShowsItsInfo() throws Exception {
		enter();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the entering overlay is gone
		assertEquals("Demo live class", text(ViewIds.topbar_middle));
		assertEquals(str(StringIds.mainteacher) + ":Teacher", text(ViewIds.tf_userName_teacher));
		assertEquals(str(StringIds.onlinenum) + "2" + str(StringIds.people), text(ViewIds.online_num));
		// The class has not started and its media type 1 shows the whiteboard with the teacher's info.
		assertEquals(str(StringIds.classstatusnostart), text(ViewIds.classLive_type));
		assertEquals(View.VISIBLE, act.findViewById(ViewIds.teacherinfo_layout).getVisibility());

		// The start, pause and end broadcasts each change the class status label.
		ClassroomStub.console("1001 StartClassBC [\"1\"]");
		until(() -> text(ViewIds.classLive_type).equals(str(StringIds.classstatusliving)));
		ClassroomStub.console("1001 ClassPauseStatusBC [\"1\"]");
		until(() -> text(ViewIds.classLive_type).equals(str(StringIds.classstatuspasue)));
		ClassroomStub.console("1001 EndClassBC [\"2\"]");
		until(() -> text(ViewIds.classLive_type).equals(str(StringIds.classstatusover)));

		// Of several users, the first with a head image is named the teacher
		ClassroomStub.console("1001 GetRoomInfoRs [{\"title\":\"Demo live class\",\"userInfoArray\":[{\"name\":\"Assistant\",\"headImg\":\"\"},"
				+ "{\"name\":\"Teacher Li\",\"headImg\":\"http://127.0.0.1:18080/files/head.png\"}]}]");
		// Waits for the teacher label to change from the first room info before checking the new
		// name.
		until(() -> !text(ViewIds.tf_userName_teacher).endsWith(":Teacher"));
		assertEquals(str(StringIds.mainteacher) + ":Teacher Li", text(ViewIds.tf_userName_teacher));
	}

	@Test
	public void offlineCallerGetsAToastAndNoRoom() {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, startClass returns 1, toasts the error and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(1, RoomUtils.startClass(host, params("demo-key-1001")));
		assertEquals(host.getString(StringIds.loginerr1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void refusedLoginShowsTheReasonAndCloses() throws Exception {
		// The server refuses an unknown key; the room finishes with LoginFailure and the
		// check-user error toast.
		open(params("no-such-key"));
		assertClosedWith(ClassStatus.LoginFailure);
		assertEquals(KooData.getString(act, KooData.ResStrID.checkusererr), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerClosesTheRoom() throws Exception {
		// With the server stopped before opening, login cannot connect and the room still reports
		// LoginFailure.
		ClassroomStub.stop();
		assertEquals(KooMainActivity.class, RoomUtils.getActivityClass("1001")); // no mode: the live room
		open(params("demo-key-1001"));
		assertClosedWith(ClassStatus.LoginFailure);
	}

	@Test
	public void blockedLoginCloses() throws Exception {
		enter();
		ClassroomStub.console("1001 LoginBlock [\"1\"]");
		assertClosedWith(ClassStatus.LoginFailure);
		assertEquals(str(StringIds.loginerrkickout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostConnectionCloses() throws Exception {
		enter();
		// Stopping the server after entry drops the connection.
		ClassroomStub.stop();
		assertClosedWith(ClassStatus.LoginFailure);
	}

	@Test
	public void kickedByTheTeacherCloses() throws Exception {
		enter();
		// The kick reply goes to this user only and names the teacher in the toast.
		ClassroomStub.console("1001/10001 KickUserRs [{\"srcnick\":\"Teacher\",\"desc\":\"Student\"}]");
		assertClosedWith(ClassStatus.KickedClass);
		assertEquals("Teacher" + str(StringIds.kickout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTeachersVideoPlays() throws Exception {
		enter();
		until(() -> act.videoTeacher.getVisibility() == View.VISIBLE && act.sdlSurface.getParent() == act.sdlVideoPlayerId);
	}

	@Test
	public void chatSendsReceivesAndFollowsTheRules() throws Exception {
		enter();
		// the history arrives on entry
		until(() -> chat().getCount() > 0);
		assertEquals("Teacher", chat().getMsgInfo(0).getName());

		EditText box = act.findViewById(ViewIds.edt_sendMsg);
		View send = act.findViewById(ViewIds.btn_sendMsg);
		// An empty box is refused with its own toast; the 2 s sleep gets past the send throttle.
		send.performClick();
		assertEquals(str(StringIds.sendnullmsg), ShadowToast.getTextOfLatestToast());
		box.setText("hello teacher");
		Thread.sleep(2000);
		send.performClick();
		int before = chat().getCount();
		until(() -> chat().getCount() == before + 1);
		box.setText("again");
		// A second send right after one that went through is refused as too frequent.
		send.performClick();
		assertEquals(str(StringIds.sendmsgfrequent), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2000);
		// 201 characters is over the length limit.
		box.setText(new String(new char[201]).replace('\0', 'a'));
		send.performClick();
		assertEquals(str(StringIds.sendmoremsg), ShadowToast.getTextOfLatestToast());

		// only the teacher's messages
		act.findViewById(ViewIds.chk_msgState).performClick();
		// With the filter on, only one message remains, the teacher's from the history; turning it
		// off restores all of them.
		assertEquals(1, chat().getCount());
		act.findViewById(ViewIds.chk_msgState).performClick();
		assertEquals(before + 1, chat().getCount());

		// the teacher closes and opens the chat
		ClassroomStub.console("1001 EnableChat [false]");
		until(() -> act.findViewById(ViewIds.edt_preSendMsg).getVisibility() != View.VISIBLE);
		ClassroomStub.console("1001 EnableChat [true]");
		until(() -> act.findViewById(ViewIds.edt_preSendMsg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void sharesTheCourseThroughTheCallersActivity() throws Exception {
		RoomParams rp = params("demo-key-1001");
		// With a share activity set, the share button starts that class with the room parameters
		// as the RoomParams extra.
		rp.shareActivity = Activity.class;
		open(rp);
		act.findViewById(ViewIds.btn_shareCourse).performClick();
		Intent share = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Activity.class.getName(), share.getComponent().getClassName());
		assertEquals("1001", ((RoomParams) share.getSerializableExtra("RoomParams")).classId);
	}

	@Test
	public void replyPrefillsTheNameOfTheTappedMessage() throws Exception {
		enter();
		until(() -> chat().getCount() > 0);
		chat().addMessage(new Announcement("Ann", "hi", 0, 0, "09:01:00"), false);
		ListView list = act.findViewById(ViewIds.listview_chat);
		int row = list.getHeaderViewsCount(); // the first message, below the list's header
		list.performItemClick(null, row, row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's positive button fills the box with the reply prefix and the tapped first
		// message's sender name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> text(ViewIds.edt_sendMsg).length() > 0);
		assertEquals("回复" + chat().getMsgInfo(0).getName() + ":", text(ViewIds.edt_sendMsg));
	}

	@Test
	public void exitDialogCloses() throws Exception {
		enter();
		// The top bar's left button opens the exit dialog, whose exit button closes the room with
		// UserExitClass.
		act.findViewById(ViewIds.topbar_left).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(ViewIds.exitclass_btn).performClick();
		assertClosedWith(ClassStatus.UserExitClass);
	}

	@Test
	public void secondBackWithinTwoSecondsCloses() throws Exception {
		enter();
		// The first back only shows a tip toast; a second one soon after closes the room.
		act.onBackPressed();
		assertEquals(str(StringIds.exitroomtip), ShadowToast.getTextOfLatestToast());
		act.onBackPressed();
		assertClosedWith(ClassStatus.UserExitClass);
	}
}

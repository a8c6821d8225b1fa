/*
 * Drives the live room for class 1001 against the ClassroomStub server on port 18080. Each test
 * enters through RoomUtils.startClass, then clicks controls or has the server broadcast a
 * teacher's call typed on its console, and polls the main looper until the expected view, toast or
 * player state appears. The room's activity and the local user's uid are set on entry; static
 * flags in AppConfig and the player shadows are also read. A GIF encoder and a thread counter test
 * GifDecoder and GifView directly.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.classroomstub.ClassroomStub;
import com.lanmelia.server.SessionManager;
import com.melmenix.Announcement;
import com.melmenix.GifCtrl.GifDecoder;
import com.melmenix.GifCtrl.GifView;
import com.renlania.BaseClass.AppConfig;
import com.widget.Adapter.ChatViewAdapter;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;
import com.widget.res.DrawableIds;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.ShadowAdapterJni;
import org.libsdl.app.ShadowSDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The live room's interactions and the teacher's broadcasts, room 1001 on the stand-in. */
@RunWith(SdkTestRunner.class)
public class LiveRoomInteractionTest {

	private ActivityController<KooMainActivity> room;
	private KooMainActivity activity;
	/**
	 * The local user's id, read after login; server replies addressed as "1001/" + uid go to this
	 * user alone.
	 */
	private String uid;

	@Before
	public void enter() throws Exception {
		ClassroomStub.start(18080);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RoomParams params = new RoomParams();
		params.classId = "1001";
		params.exStr = "demo-key-1001|55|Student|";
		// Zero means startClass accepted the parameters and started the room, which is then built
		// from the intent it sent.
		assertEquals(0, RoomUtils.startClass(host, params));
		room = Robolectric.buildActivity(KooMainActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		activity = room.get();
		// Logged in, the teacher's video playing
		await(() -> activity.videoTeacher.getVisibility() == View.VISIBLE);
		uid = activity.app.getService().GetLocalUser().getUid();
	}

	@After
	public void leave() {
		room.destroy();
		ClassroomStub.stop();
	}

	/** A line typed on the stand-in's console: the teacher's call. */
	private static void teacher(String line) {
		ClassroomStub.console(line);
	}

	/** Runs the main looper until the condition holds, at most 20 s. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Each pass runs the looper's pending tasks before checking, so a condition already met
		// returns without sleeping. The 20 ms sleep is real time, for server replies arriving on
		// other threads. The timeout message adds the latest toast and the playing stream.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; toast " + toast() + " playing " + ShadowSDLAdapterJni.playing);
			}
		}
	}

	/**
	 * Advances the looper's clock by millis, running every task that falls due, for animations and
	 * countdowns.
	 */
	private static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String string(int id) {
		return KooData.getString(activity, id);
	}

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The chat list has header views, so its adapter is a HeaderViewListAdapter wrapping the
	 * ChatViewAdapter; the newest message is the last one.
	 */
	private Announcement lastChat() {
		ListView list = activity.findViewById(ViewIds.listview_chat);
		ChatViewAdapter chat = (ChatViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return chat.getMsgInfo(chat.getCount() - 1);
	}

	private TextView text(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void desktopShareIsShownInTheVideoAreaAndClosed() throws Exception {
		// The media type 3 broadcast goes before the share opens; the wait needs both the
		// desktop1001 stream in the player and the SDL surface as the video area's first child.
		teacher("1001 ClassMediaTypeBC [\"3\"]");
		teacher("1001 OpenDesktopShareBC [{\"streamname\":\"desktop1001\"}]");
		await(() -> String.valueOf(ShadowSDLAdapterJni.playing).contains("desktop1001") && activity.sdlVideoPlayerId.getChildAt(0) == activity.sdlSurface);
		assertEquals(View.VISIBLE, activity.videoTeacher.getVisibility());

		teacher("1001 CloseDesktopShareBC [{}]");
		await(() -> activity.videoTeacher.getVisibility() != View.VISIBLE);
		assertEquals(0, AppConfig.desktopShareStatus);
	}

	@Test
	public void teachersMusicPlaysWithTheSpinningDiscAndStops() throws Exception {
		String music = "http://127.0.0.1:18080/files/music.wav";
		// Robolectric's media player prepares only sources it has info for; MediaInfo(60000, 0)
		// gives this URL a 60 s duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 0));
		View disc = activity.findViewById(ViewIds.ImgView_Music);
		// A second argument of 1 starts the music and 0 stops it; while it plays, the disc
		// animates and ImgVideo is hidden.
		teacher("1001 PlayMusic [\"" + music + "\", \"1\", \"0\"]");
		await(() -> disc.getAnimation() != null && AppConfig.musicPlaying);
		assertEquals(View.INVISIBLE, activity.ImgVideo.getVisibility());

		teacher("1001 PlayMusic [\"" + music + "\", \"0\", \"0\"]");
		await(() -> disc.getAnimation() == null && !AppConfig.musicPlaying);
	}

	@Test
	public void aFaceIsInsertedSentAsChatXmlAndComesBackAsTheFace() throws Exception {
		click(ViewIds.btn_sendFace);
		later(200);
		assertEquals(View.VISIBLE, activity.faceGridView.getVisibility());
		activity.faceGridView.performItemClick(null, 0, 0);
		assertEquals("<KOOPICTAG>face/smile.png</KOOPICTAG>", activity.edtMesssage.getText().toString());

		click(ViewIds.btn_sendMsg);
		await(() -> "Student".equals(lastChat().getName()));
		assertEquals("<KOOPICTAG>face/smile.png</KOOPICTAG>", lastChat().getUrl());

		// Typed quotes and ampersands come back as typed
		Thread.sleep(2000); // past the send button's throttle
		activity.edtMesssage.setText("Tom & \"Jerry\"");
		click(ViewIds.btn_sendMsg);
		await(() -> "Tom & \"Jerry\"".equals(lastChat().getUrl()));
		Thread.sleep(2000);
		activity.edtMesssage.setText("\"Hi\"<KOOPICTAG>gif/flower.gif</KOOPICTAG>"); // with a gif the whole text goes as the image's name
		click(ViewIds.btn_sendMsg);
		// Traced: the quoted "Hi" typed before the gif tag ends up between gif/ and flower.gif in
		// the received image name.
		await(() -> "<KOOPICTAG>gif/\"Hi\"flower.gif</KOOPICTAG>".equals(lastChat().getUrl()));
	}

	@Test
	public void aGiftIsSentWithItsResultAndReceivedGiftsFlyUp() throws Exception {
		click(ViewIds.btn_sendGift);
		later(200);
		assertEquals(View.VISIBLE, activity.giftGridView.getVisibility());
		activity.giftGridView.performItemClick(null, 0, 0);
		await(() -> "Gift sent".equals(toast()));

		// An incoming chat whose TextFlow holds only a flower swf image updates the sender's name
		// label and gives the flower image view a drawable.
		teacher("1001 ChatBC [{\"chatMsg\":\"<TextFlow><p><img source=\\\"http://127.0.0.1:18080/student/assets/swf/dynamicface/flower.swf\\\"/></p></TextFlow>\","
				+ "\"userName\":\"Teacher\",\"userType\":\"1\",\"userId\":\"9001\",\"sendTime\":\"09:00:00\",\"userAccount\":{\"vip\":\"0\",\"dev\":\"pc\"}}]");
		await(() -> "Teacher\u9001:".equals(text(ViewIds.sendNameId).getText().toString())
				&& ((android.widget.ImageView) activity.findViewById(ViewIds.Img_Flower)).getDrawable() != null);
	}

	/** A GIF of w x h blue pixels, one LZW code each; its encoder fills the code table and never clears it. */
	private static byte[] blueGif(int w, int h) {
		// Header: GIF89a, the screen size little-endian, flag 0x80 for a two-colour global table
		// (black, then blue 0,0,255), an image descriptor at 0,0 of the same size, and LZW minimum
		// code size 2, 30 bytes in all.
		ByteArrayOutputStream out = new ByteArrayOutputStream(), codes = new ByteArrayOutputStream();
		out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0x80, 0, 0,
				0, 0, 0, 0, 0, (byte) 0xFF, 0x2C, 0, 0, 0, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 0, 2}, 0, 30);
		// Minimum code size 2 makes 4 the clear code, 5 the end code and 6 the first free table
		// entry, with codes starting 3 bits wide.
		long bits = 4; // the clear code
		int count = 3, size = 3, next = 6;
		for (int i = 0; i <= w * h; i++) {
			bits |= (long) (i < w * h ? 1 : 5) << count; // colour 1, then the end code
			count += size;
			// next follows the decoder's table: each code after the first adds an entry, and the
			// width grows when next reaches a power of two, up to 12 bits. For example, codes 0, 1
			// and 2 take 3 bits each, next is then 8, so code 3 takes 4 bits. From next 4096 on,
			// the table stays full.
			if (i > 0 && next < 4096 && (++next & ((1 << size) - 1)) == 0 && next < 4096) {
				size++;
			}
			// Whole bytes are flushed low bits first; count is below 8 between codes, so bits
			// never holds more than 19 bits.
			for (; count >= 8; count -= 8, bits >>= 8) {
				codes.write((int) bits);
			}
		}
		// The last partial byte, padded with zero bits.
		codes.write((int) bits);
		byte[] data = codes.toByteArray();
		// The code bytes go out in sub-blocks of at most 255 bytes, each preceded by its length.
		for (int i = 0; i < data.length; i += 255) {
			out.write(Math.min(255, data.length - i));
			out.write(data, i, Math.min(255, data.length - i));
		}
		// A zero-length block ends the image data and 0x3B ends the file.
		out.write(new byte[] {0, 0x3B}, 0, 2);
		return out.toByteArray();
	}

	@Test
	public void aLargeGifIsDecodedWholeAlsoFromAStreamGivingAFewBytesAtATime() throws Exception {
		// 100 x 60 gives 6000 pixel codes, more than the 4090 that fill the table, so decoding
		// must go on with a full 12-bit table.
		byte[] gif = blueGif(100, 60);
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif)));
		// The bottom-right pixel, decoded last, is opaque blue, so the whole image was read.
		assertEquals(0xFF0000FF, decoder.getFrame(0).getPixel(99, 59));
		// The same decoder reads again from a stream giving at most 4 bytes per read, so short
		// reads must be handled.
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new FilterInputStream(new ByteArrayInputStream(gif)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 4)); // as a network stream may
			}
		}));
		assertEquals(0xFF0000FF, decoder.getFrame(0).getPixel(99, 59));
	}

	/** How many GifView redraw threads are running. */
	private static int gifViewThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			n += Arrays.stream(stack).anyMatch(e -> e.getClassName().equals(GifView.class.getName())) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aGifViewRedrawsWithOneThreadOnlyWhileOnTheScreen() throws Exception {
		GifDecoder decoder = new GifDecoder();
		decoder.read(activity.getAssets().open("gif/flower.gif"));
		GifView view = new GifView(activity, null);
		ViewGroup content = activity.findViewById(android.R.id.content);
		content.addView(view);
		view.setGifDecoder(decoder);
		// Setting the same decoder twice must still leave one redraw thread; the sleeps are real
		// time because those threads run outside the looper.
		view.setGifDecoder(decoder);
		Thread.sleep(300);
		assertEquals(1, gifViewThreads());
		// Detached from the window its thread ends, and attached again a new one starts.
		content.removeView(view);
		Thread.sleep(300);
		assertEquals(0, gifViewThreads());
		content.addView(view);
		Thread.sleep(300);
		assertEquals(1, gifViewThreads());
	}

	@Test
	public void praiseCountsAnimatesAndIsRefusedWhenTooFrequent() throws Exception {
		// Own praise raises the count to 1, posts a praise image as this user's chat message and
		// sets the name label.
		click(ViewIds.btn_sendparise);
		await(() -> "1".equals(text(ViewIds.zan_num).getText().toString()));
		assertEquals("<KOOPICTAG>face/praise.png</KOOPICTAG>", lastChat().getUrl());
		assertEquals("Student\u9001:", text(ViewIds.sendNameId).getText().toString());

		// Another's praise comes in as a praise image from them
		teacher("1001 PraiseBC [\"7001\", 2, \"Teacher\"]");
		await(() -> "2".equals(text(ViewIds.zan_num).getText().toString()));
		assertEquals("Teacher", lastChat().getName());

		// A result of 0 in the reply to this user means the praise was refused as too frequent.
		teacher("1001/" + uid + " SetPraiseRs [{\"result\":\"0\"}]");
		await(() -> string(StringIds.sendzanfrequent).equals(toast()));
	}

	@Test
	public void handUpCountsDownFrom45AndGoesDownByItself() throws Exception {
		teacher("1001 StartClassBC [\"1\"]");
		await(() -> activity.findViewById(ViewIds.btn_handup).isEnabled());
		click(ViewIds.btn_handup);
		assertEquals("1", AppConfig.handUpStatus);
		// After 10 s of looper time the label reads 34S; 36 s more makes 46 s, past 45, when the
		// hand goes down and the button text resets.
		later(10000);
		assertEquals("34S", activity.txtWaitTime.getText().toString());
		later(36000);
		assertEquals("0", AppConfig.handUpStatus);
		assertEquals(string(StringIds.handup), text(ViewIds.btn_handup).getText().toString());
	}

	@Test
	public void theTeachersPermissionOpensTheMicAndTellsTheTeacherThenCloses() throws Exception {
		// The stream playing before the permission; it must stay the same while the mic opens and
		// closes.
		String played = ShadowSDLAdapterJni.playing;
		// The arguments are the device, this user's uid, 9001 and 1 to open; the same call with 0
		// closes it.
		teacher("1001 OpenStudentMediaForPermitBC [\"mic\", \"" + uid + "\", \"9001\", \"1\"]");
		await(() -> Boolean.TRUE.equals(ShadowAdapterJni.mic.get(uid)) && activity.app.getService().GetLocalUser().getSpeakStatus() == 1);
		// The student's own stream is sent, the teacher's keeps playing
		assertEquals(played, ShadowSDLAdapterJni.playing);

		teacher("1001 OpenStudentMediaForPermitBC [\"mic\", \"" + uid + "\", \"9001\", \"0\"]");
		await(() -> Boolean.FALSE.equals(ShadowAdapterJni.mic.get(uid)) && activity.app.getService().GetLocalUser().getSpeakStatus() == 0);
		assertEquals(played, ShadowSDLAdapterJni.playing);
	}

	@Test
	public void aRedBagIsOfferedGrabbedOrMissedAndClosedWithConfirmation() throws Exception {
		View bag = activity.findViewById(ViewIds.grabredbags_fl);
		// Each LuckyMoneyBC with status 1 shows the bag for a new id; this grab succeeds and shows
		// a coupon, while another user's grab appears as a chat under their nick.
		teacher("1001 LuckyMoneyBC [{\"status\":\"1\",\"luckyMoneyId\":\"L1\"}]");
		await(() -> bag.getVisibility() == View.VISIBLE);
		click(ViewIds.open_redbags_iv);
		await(() -> activity.findViewById(ViewIds.grabredbags_successfl).getVisibility() == View.VISIBLE);
		assertEquals("Coupon", text(ViewIds.youhuijuannum_tv).getText().toString());

		teacher("1001 GrabLuckyMoneyBC [{\"userNick\":\"Tom\",\"num\":\"5\",\"userId\":\"10999\"}]");
		await(() -> "Tom".equals(lastChat().getName()));

		teacher("1001 LuckyMoneyBC [{\"status\":\"1\",\"luckyMoneyId\":\"L2\"}]");
		await(() -> bag.getVisibility() == View.VISIBLE);
		// Result 1 in the reply to this user shows the missed-bag view.
		teacher("1001/" + uid + " GrabLuckyMoneyRS [{\"result\":\"1\"}]");
		await(() -> activity.findViewById(ViewIds.grabredbags_fail_iv).getVisibility() == View.VISIBLE);

		teacher("1001 LuckyMoneyBC [{\"status\":\"1\",\"luckyMoneyId\":\"L3\"}]");
		await(() -> bag.getVisibility() == View.VISIBLE);
		// Closing a bag before opening it asks for confirmation; OK hides the bag at once.
		click(ViewIds.closeRedBags_preStart_iv);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.getWindow().findViewById(ViewIds.closeredbags_ok_btn).performClick();
		assertEquals(View.INVISIBLE, bag.getVisibility());
	}

	/**
	 * Broadcasts a vote of the given type and builds the question activity the room starts for it;
	 * the one-element array lets the lambda hand back the intent.
	 */
	private ActivityController<KooQuestionSelectActivity> startVoting(String type) throws Exception {
		teacher("1001 StartVoting [\"" + type + "\"]");
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(KooQuestionSelectActivity.class, started[0]).setup();
	}

	@Test
	public void aVoteIsAnsweredShowsLivePercentagesAndClosesWhenItStops() throws Exception {
		KooQuestionSelectActivity vote = startVoting("1").get();
		assertEquals("B", ((TextView) vote.findViewById(ViewIds.radio_two)).getText().toString());
		vote.findViewById(ViewIds.radio_two).performClick();
		vote.findViewById(ViewIds.btn_submit).performClick();
		// This user's answer is the only one, so option two shows 100%.
		await(() -> "100%".equals(((TextView) vote.findViewById(ViewIds.lab_itemPercent2)).getText().toString()));

		teacher("1001 StopVoting [\"1\"]");
		await(vote::isFinishing);

		// A type without options closes at once
		assertTrue(startVoting("4").get().isFinishing());
	}

	@Test
	public void switchingLinePlaysTheVideoAgainOnTheNewLine() throws Exception {
		// A line on port 18081 is added after a copy of the selected one, so item 1 in the dialog
		// is the new line.
		Map<String, String> other = new HashMap<String, String>();
		other.put("ip", "127.0.0.1");
		other.put("port", "18081");
		Map<String, String> first = new HashMap<String, String>(SessionManager.getInstance().getSelectedMap());
		SessionManager.getInstance().loadServers(Arrays.asList(first, other));
		SessionManager.getInstance().fillLabels(activity);

		click(ViewIds.switchLine_btn);
		ListView lines = ShadowDialog.getLatestDialog().getWindow().findViewById(ViewIds.linelist);
		assertEquals(2, lines.getAdapter().getCount());
		lines.performItemClick(null, 1, 1);
		assertTrue(toast().startsWith(string(StringIds.startswitchline)));
		// The player must reopen with a URL on port 18081, and the success toast must follow the
		// start toast.
		await(() -> String.valueOf(ShadowSDLAdapterJni.playing).contains(":18081/") && toast().contains(string(StringIds.switchlineok)));
	}

	@Test
	public void switchingAudioAndVideoShowsItsToastsAndIconAndWorksTwice() throws Exception {
		// The start toast shows at once and the done toast once the switch completes; the button's
		// drawable then matches the mode switched to.
		click(ViewIds.switchAV_btn);
		assertEquals(string(StringIds.switchaudio), toast());
		await(() -> string(StringIds.switchaudiook).equals(toast()));
		assertEquals(DrawableIds.audioicon, shadowOf(activity.switchAVButton.getDrawable()).getCreatedFromResId());

		click(ViewIds.switchAV_btn);
		assertEquals(string(StringIds.switchvideo), toast());
		await(() -> string(StringIds.switchvideook).equals(toast()));
		assertEquals(DrawableIds.videoicon, shadowOf(activity.switchAVButton.getDrawable()).getCreatedFromResId());
	}


	@Test
	public void theTeachersNoticeShowsAboveTheChatAndItsLinksOpenInTheRoom() throws Exception {
		// The notice banner is a WebView; a link it would load is diverted to the room's own web
		// view, whose loading view hides when the page finishes.
		teacher("1001 PublishNoticeBC [{\"message\":\"Homework on page 3\",\"username\":\"Teacher\",\"txt\":\"Homework on page 3\",\"type\":\"1\"}]");
		View banner = activity.findViewById(ViewIds.topMsgId);
		await(() -> banner.getVisibility() == View.VISIBLE);

		String link = "http://127.0.0.1:18080/files/head.png";
		shadowOf((android.webkit.WebView) banner).getWebViewClient().shouldOverrideUrlLoading(activity.webview, link);
		assertEquals(View.VISIBLE, activity.webview.getVisibility());
		assertEquals(link, shadowOf(activity.webview).getLastLoadedUrl());
		shadowOf(activity.webview).getWebViewClient().onPageFinished(activity.webview, link);
		assertEquals(View.INVISIBLE, activity.view_webview_loading.getVisibility());
	}

	@Test
	public void theWatermarkWithTheUsersNameAndIdDriftsInTheRoomAndFullScreen() throws Exception {
		View mark = activity.findViewById(ViewIds.shuiyinbk_layout);
		// The watermark reads the hello string, a comma and the user name, and ID: with the second
		// exStr field, 55.
		assertEquals(KooData.getString(activity, StringIds.hello) + ",Student", ((TextView) mark.findViewById(ViewIds.shuiyinName_id)).getText().toString());
		assertEquals("ID:55", ((TextView) mark.findViewById(ViewIds.shuiyinWebId_id)).getText().toString());

		click(ViewIds.topTools_changeVideo);
		KooVideoFullSActivity full = Robolectric.buildActivity(KooVideoFullSActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("ID:55", ((TextView) full.findViewById(ViewIds.shuiyinWebId_id)).getText().toString());
		View drifting = full.findViewById(ViewIds.shuiyin_id);
		// In full screen the watermark has been moved off its origin on at least one axis.
		assertTrue(drifting.getTranslationX() != 0 || drifting.getTranslationY() != 0);
	}
}

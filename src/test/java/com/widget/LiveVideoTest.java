/*
 * Checks the teacher's video and bullet comments in KooMainActivity for room 1001. The static
 * LiveRoom helpers open and close the room, pass console lines to the classroom through teacher,
 * and run the looper in until until a condition holds. Teacher lines for chat, barrage control,
 * praise and camera notices drive the room. The tests then inspect barrage children, the praise
 * count, the audio/video icon and which container holds SDLAdapterJni.mSurface.
 */
package com.widget;

import static com.widget.LiveRoom.teacher;
import static com.widget.LiveRoom.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.widget.res.DrawableIds;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.ShadowSDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The teacher's video in the live room: full screen and bullet comments (room 1001 on the stand-in). */
@RunWith(SdkTestRunner.class)
public class LiveVideoTest {

	/**
	 * A format string whose single %s becomes the chat text inside the TextFlow span. The text is
	 * inserted unescaped, so it must not contain quotes or markup.
	 */
	private static final String CHAT = "1001 ChatBC [{\"chatMsg\":\"<TextFlow><p><span>%s</span></p></TextFlow>\","
			+ "\"userName\":\"Teacher\",\"userType\":\"1\",\"userId\":\"9001\",\"sendTime\":\"09:00:00\",\"userAccount\":{\"vip\":\"0\",\"dev\":\"pc\"}}]";

	private ActivityController<KooMainActivity> room;

	@Before
	public void setUp() throws Exception {
		room = LiveRoom.start();
	}

	@After
	public void tearDown() {
		LiveRoom.stop(room);
	}

	@Test
	public void chatFliesAcrossTheVideoUntilTheTeacherTurnsBarrageOff() throws Exception {
		final KooMainActivity a = room.get();
		a.findViewById(ViewIds.topbar_right).performClick(); // barrage on
		teacher(String.format(CHAT, "Hi all"));
		// The barrage starts off; it has to be switched on before a chat line will fly.
		until(() -> flying(a.barrage_layout, "Hi all"));

		// isOpen "0" from the teacher clears the lines in flight and stops new ones.
		teacher("1001 BarrageControlBC [{\"isOpen\":\"0\"}]");
		until(() -> a.barrage_layout.getChildCount() == 0);
		final ListView chat = a.findViewById(ViewIds.listview_chat);
		// The line count is taken first, so the next chat can be detected as count + 1.
		final int lines = chat.getAdapter().getCount();
		teacher(String.format(CHAT, "Page 3 please"));
		until(() -> chat.getAdapter().getCount() == lines + 1); // in the chat, not across the video
		assertEquals(0, a.barrage_layout.getChildCount());
		assertEquals(View.INVISIBLE, a.LinearAnim.getVisibility()); // nor flying up as a gift
	}

	@Test
	public void videoFullScreenKeepsInStepWithTheRoomAndGivesTheVideoBack() throws Exception {
		final KooMainActivity a = room.get();
		// A width above 4 shows the native player has received real video.
		until(() -> SDLAdapterJni.videoWidth > 4); // the teacher's video plays
		teacher("1001 PraiseBC [\"7001\", 7, \"Other\"]");
		// PraiseBC's second value, 7, becomes the room's praise count and is carried into the full
		// screen.
		until(() -> "7".contentEquals(((TextView) a.findViewById(ViewIds.zan_num)).getText()));
		a.findViewById(ViewIds.topbar_right).performClick(); // barrage on
		a.findViewById(ViewIds.topTools_changeVideo).performClick();
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(KooVideoFullSActivity.class.getName(), open.intent.getComponent().getClassName());
		ActivityController<KooVideoFullSActivity> fs = Robolectric.buildActivity(KooVideoFullSActivity.class, open.intent).setup();
		final KooVideoFullSActivity full = fs.get();
		ViewGroup video = full.findViewById(ViewIds.SDLVideoPlayerId);
		// The one native surface moves into the full screen, leaving the room's player container
		// empty.
		assertSame(SDLAdapterJni.mSurface, video.getChildAt(0));
		assertEquals(0, a.sdlVideoPlayerId.getChildCount());
		assertEquals("7", full.zan_num.getText().toString());

		teacher("1001 PraiseBC [\"7001\", 8, \"Other\"]");
		until(() -> "8".contentEquals(full.zan_num.getText()));
		teacher(String.format(CHAT, "Hi all"));
		until(() -> flying(full.barrage_layout, "Hi all"));
		full.findViewById(ViewIds.switchAV_btn).performClick(); // to audio only
		// Switching to audio in the full screen also changes the room's button icon.
		until(() -> icon(full.swtichAVBtn) == DrawableIds.audioicon);
		assertEquals(DrawableIds.audioicon, icon(a.switchAVButton));

		full.findViewById(ViewIds.topTools_changeVideo).performClick();
		// The full screen's own result code and intent are passed back, which is how the room
		// reclaims the surface.
		shadowOf(a).receiveResult(open.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		fs.pause().stop().destroy();
		assertSame(a.sdlSurface, a.sdlVideoPlayerId.getChildAt(0)); // the video is back in the room
		assertSame(a.sdlSurface, SDLAdapterJni.mSurface);
		assertEquals(0, video.getChildCount());
		// Lets the 8 s animation of the comment that flew in the closed screen run out inside this
		// test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the comment's 8 s end after the close
	}

	@Test
	public void aStreamThatWillNotStartIsReported() throws Exception {
		final KooMainActivity a = room.get();
		until(() -> SDLAdapterJni.videoWidth > 4); // the teacher's video plays
		// The flag is static, so finally resets it even when the wait fails; otherwise later tests
		// would inherit failing media.
		ShadowSDLAdapterJni.failing = true; // the media servers stop answering
		try {
			teacher("1001 NotifyOpenCameraRs [\"9001\", \"Teacher\", \"501\", 0, 1, 1, 1, 1]"); // the video again, on media 501
			until(() -> ShadowToast.showedToast(KooData.getString(a, StringIds.mediaconnecterror)));
		} finally {
			ShadowSDLAdapterJni.failing = false;
		}
	}

	/** A comment with this text moves across the layout. */
	private static boolean flying(ViewGroup barrage, String text) {
		// A match needs a TextView with the same text and an animation attached; a leftover still
		// view does not count.
		for (int i = 0; i < barrage.getChildCount(); i++) {
			View v = barrage.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getAnimation() != null) {
				return true;
			}
		}
		return false;
	}

	private static int icon(ImageView v) {
		// Reports the resource id the drawable was created from, so it can be compared with
		// DrawableIds.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}

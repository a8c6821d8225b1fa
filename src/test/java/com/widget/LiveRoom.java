package com.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import com.classroomstub.ClassroomStub;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.WhiteBoard.shape.BaseShape;
import com.renlania.BaseClass.AppConfig;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.libsdl.app.SDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Room 1001 on the stand-in, started as a calling app starts it, and the teacher's console. */
final class LiveRoom {

	private LiveRoom() {
	}

	/**
	 * Starts the stand-in and, through RoomUtils.startClass from a host activity, the live room;
	 * returns once the room is in class.
	 */
	static ActivityController<KooMainActivity> start() throws Exception {
		AppConfig.reset(); // as in a new process
		SDLAdapterJni.videoWidth = 0;
		ShadowChoreographer.setPaused(true); // animations run with the looper's clock
		ClassroomStub.start(18080);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RoomParams rp = new RoomParams();
		rp.classId = "1001";
		rp.exStr = "demo-key-1001|55|Student|0";
		RoomUtils.startClass(host, rp);
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		ActivityController<KooMainActivity> room = Robolectric.buildActivity(KooMainActivity.class, started).setup();
		final KooMainActivity a = room.get();
		until(() -> "1/3".contentEquals(a.Img_WhiteBoard.pageNumberText.getText())); // in class, the first page shown
		return room;
	}

	static void stop(ActivityController<KooMainActivity> room) {
		room.pause().stop().destroy();
		ClassroomStub.stop();
	}

	/** Runs the main looper, its clock with it, until done holds; at most 30 s. */
	static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A line typed on the stand-in's console, e.g. "1001 ShowPageBC [\"00010002\"]". */
	static void teacher(String line) {
		ClassroomStub.console(line);
	}

	/** What the shapes on a whiteboard draw as text, each as "text #RRGGBB". */
	static List<String> drawnTexts(WBImageView whiteboard) {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text + String.format(" #%06X", paint.getColor() & 0xFFFFFF));
			}
		};
		ViewGroup board = (ViewGroup) whiteboard.getParent();
		for (int i = 0; i < board.getChildCount(); i++) {
			if (board.getChildAt(i) instanceof BaseShape) {
				board.getChildAt(i).draw(canvas);
			}
		}
		return texts;
	}
}

package com.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.widget.Interface.GKExternalInterface;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;
import com.widget.res.ViewIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example: a calling app opens a room of the classroom server stand-in, and typed lines
 * stand for the device's input. Lines: "tap VIEW [N]", "doubletap VIEW", "drag VIEW PERCENT",
 * "type VIEW text", "back", "home", "wait SECONDS", where VIEW is a ViewIds (or android.R.id) name;
 * "open" and "clean" are the calling app's (open the room again, clean the cache). After each line it prints the visible texts and the last toast and writes
 * a PNG of the window to target/screens. The README gives the command that runs it.
 */
@RunWith(SdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomExample {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(RoomExample.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The calling app: it opens the room and hears how the class ended. */
	public static class Host extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// the device's media player plays what it is given (the teacher's music)
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
			open();
		}

		/** Opens the class: -Droom=live (1001), livever (2001) or vod (the recorded class 3001). */
		void open() {
			String room = System.getProperty("room", "live");
			final RoomParams rp = new RoomParams();
			rp.classId = room.equals("vod") ? "3001" : room.equals("livever") ? "2001" : "1001";
			rp.exStr = "demo-key-" + rp.classId + "|10001|Student|";
			rp.shareActivity = Share.class;
			if (room.equals("vod")) {
				download(rp.classId);
				System.out.println("the room's start returned " + RoomUtils.startPlayBackClass(this, rp));
				return;
			}
			new Thread(() -> { // the class-mode lookup is HTTP, so off the UI thread
				boolean liveVer = RoomUtils.getActivityClass(rp.classId) == KooLiveVerMainActivity.class;
				runOnUiThread(() -> System.out.println("the room's start returned "
						+ (liveVer ? RoomUtils.startForLiveVer(this, rp) : RoomUtils.startClass(this, rp))));
			}).start();
		}

		/** -Dlocal=FOLDER: the class as the app's download leaves it, in <external storage>/room/ID. */
		private static void download(String classId) {
			String local = System.getProperty("local");
			if (local == null) {
				return;
			}
			File folder = new File(Environment.getExternalStorageDirectory(), "room/" + classId);
			folder.mkdirs();
			try {
				for (File f : new File(local).listFiles()) {
					Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("calling app: the room returned " + RoomUtils.ClassStatus.values()[resultCode]);
		}
	}

	/** The calling app's share screen, which the live rooms open with the course to share. */
	public static class Share extends Activity {
	}

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	/** The screen sent to the background by "home", brought back by the next line. */
	private ActivityController<? extends Activity> away;
	private int shot = 0;
	private int toasts = 0;

	@Test
	public void run() throws Exception {
		screens.push(Robolectric.buildActivity(Host.class).setup());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = "wait 3";
		do {
			String[] w = line.trim().split(" ", 3);
			if (away != null && screens.peek() == away) {
				away.restart().resume();
			}
			away = null;
			try {
				if (w[0].equals("tap")) {
					tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
				} else if (w[0].equals("doubletap")) {
					find(w[1], 1).performClick();
					find(w[1], 1).performClick();
				} else if (w[0].equals("drag")) {
					drag(find(w[1], 1), Integer.parseInt(w[2]));
				} else if (w[0].equals("type")) {
					((TextView) find(w[1], 1)).setText(w.length > 2 ? w[2] : "");
				} else if (w[0].equals("back")) {
					top().onBackPressed();
				} else if (w[0].equals("home")) {
					away = screens.peek().pause().stop();
				} else if (w[0].equals("open")) {
					((Host) screens.getLast().get()).open();
				} else if (w[0].equals("clean")) {
					GKExternalInterface.cleanCache();
				} else if (!w[0].equals("wait")) {
					System.out.println("? tap VIEW [N] | doubletap VIEW | drag VIEW PERCENT | type VIEW text | back | home | wait SECONDS | open | clean");
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			settle(w[0].equals("wait") && w.length > 1 ? Integer.parseInt(w[1]) * 1000 : 1000);
			show();
		} while ((line = in.readLine()) != null);
	}

	private Activity top() {
		return screens.peek().get();
	}

	/** Runs the main looper for ms, starting what the screen starts and closing what finishes. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Activity top = top();
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) {
				screens.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
						next.getComponent().getClassName()), next).setup().windowFocusChanged(true));
			} else if (top.isFinishing() && screens.size() > 1) {
				ActivityController<? extends Activity> closed = screens.pop();
				shadowOf(top()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
						shadowOf(top).getResultIntent());
				(closed == away ? closed : closed.pause().stop()).destroy();
			}
			// the display's frame: view animations advance as the window is drawn
			View root = top().getWindow().getDecorView();
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				draw(root);
			}
			Thread.sleep(20);
		}
	}

	private Bitmap frame;

	/** Draws the window as the display would now: animations read the frame's drawing time. */
	private Bitmap draw(View root) throws Exception {
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(root);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(info, SystemClock.uptimeMillis());
		root.draw(new Canvas(frame(root)));
		return frame;
	}

	private Bitmap frame(View root) {
		if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
			frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		}
		return frame;
	}

	/** A tap on a list's row picks that row; elsewhere it clicks the view. */
	private static void tap(View v) {
		for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView && !v.isClickable()) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		v.performClick();
	}

	/** The nth shown view with that ViewIds (or android.R.id) name, those in a showing dialog first. */
	private View find(String name, int n) throws Exception {
		Class<?> ids = ViewIds.class;
		try {
			ids.getField(name);
		} catch (NoSuchFieldException e) {
			ids = android.R.id.class; // a dialog's own buttons: button1 (OK), button2 (Cancel)
		}
		int id = ids.getField(name).getInt(null);
		List<View> found = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			shown(dialog.getWindow().getDecorView(), id, found);
		}
		shown(top().getWindow().getDecorView(), id, found);
		if (found.size() < n) {
			throw new IllegalArgumentException("no " + name + (n > 1 ? " " + n : "") + " on the screen");
		}
		return found.get(n - 1);
	}

	private static void shown(View v, int id, List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			shown(((ViewGroup) v).getChildAt(i), id, found);
		}
	}

	/** A finger pressed on the view's left end and lifted at percent of its width. */
	private static void drag(View v, int percent) {
		float x = v.getWidth() * percent / 100f;
		float y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void show() throws Exception {
		Activity top = top();
		System.out.println("== " + top.getClass().getSimpleName());
		View root = top.getWindow().getDecorView();
		texts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog");
			texts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bmp = draw(root);
			File png = new File("target/screens/" + (++shot) + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png);
		}
	}

	private static void texts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
			System.out.println("  " + name + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

/*
 * Tests that drive the whiteboard of a live room, which LiveRoom.start opens against room 1001.
 * Each test sends teacher calls as "ROOM METHOD [JSON arguments]" lines, the format
 * ClassroomStub.console parses. It then checks the outcome through the board view: its page label
 * ("n/total"), its drawn texts, the number of children in its parent, and the page ids kept in
 * KooData and DocsList. The page used throughout is document 0001 with three pages, and 00010001
 * is its first page. shape builds one ShapesChangeBC argument and swipeLeft builds a touch stroke;
 * the tests vary both with string replacements.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.widget.LiveRoom.drawnTexts;
import static com.widget.LiveRoom.teacher;
import static com.widget.LiveRoom.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlania.whiteboard.DocsList;
import com.renlania.whiteboard.Document;
import com.renlania.whiteboard.PageInfo;
import com.widget.res.ViewIds;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLAdapterJni;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

/** The teacher's documents on the live room's whiteboard (room 1001 on the stand-in). */
@RunWith(SdkTestRunner.class)
public class WhiteboardTest {

	private ActivityController<KooMainActivity> room;

	/**
	 * Each test opens a fresh room here and closes it in tearDown, so pages, shapes and paging
	 * locks set by one test do not reach the next.
	 */
	@Before
	public void setUp() throws Exception {
		room = LiveRoom.start();
	}

	@After
	public void tearDown() {
		LiveRoom.stop(room);
	}

	@Test
	public void teacherShowsAPage() throws Exception {
		final KooMainActivity a = room.get();
		// A page id joins the document id and the page number: 00010002 is page 2 of document
		// 0001, so the label must read 2/3.
		teacher("1001 ShowPageBC [\"00010002\"]");
		until(() -> "2/3".contentEquals(a.Img_WhiteBoard.pageNumberText.getText()));
		assertNotNull(((BitmapDrawable) a.Img_WhiteBoard.getDrawable()).getBitmap());
		assertEquals("00010002", KooData.getInstance().getWbPageID());
	}

	@Test
	public void teacherAddsChangesRemovesAndClearsShapes() throws Exception {
		final KooMainActivity a = room.get();
		final ViewGroup board = (ViewGroup) a.Img_WhiteBoard.getParent();
		until(() -> drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000"))); // the page's shape
		teacher("1001 ShapesChangeBC [" + shape("shapeAdd", 40) + "]");
		until(() -> drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000", "Hello #0000FF")));
		// With the page's own shape and the added one, the parent holds three children. Index 2 is
		// therefore taken as the view for the added "Hello".
		final View added = board.getChildAt(2);
		teacher("1001 ShapesChangeBC [" + shape("shapePositionSizeRotationChange", 90) + "]");
		// The move to x=90 counts as done when the child count is still three but index 2 holds a
		// different view. The moved shape is rebuilt rather than moved in place.
		until(() -> board.getChildCount() == 3 && board.getChildAt(2) != added);
		teacher("1001 ShapesChangeBC [" + shape("shapePropertiesChange", 90).replace("0000FF", "FF0000") + "]");
		until(() -> drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000", "Hello #FF0000"))); // redrawn in red
		teacher("1001 ShapesChangeBC [" + shape("shapeRemove", 90) + "]");
		until(() -> drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000")));
		// Clearing page 00010001 drops every shape view, leaving a single child in the parent.
		teacher("1001 ClearShapesBC [{\"PageID\":\"00010001\"}]");
		until(() -> board.getChildCount() == 1);
	}

	@Test
	public void shapesOfAnUnknownKindAreLeftOutAndTextWithoutAColourIsBlack() throws Exception {
		final KooMainActivity a = room.get();
		// Replacing "2" in quotes renames only sharpID and shapeID to 3, because LEADING's 2 is
		// followed by a backslash. Switching the factory makes this shape a highlight, which the
		// board leaves out of its drawn texts.
		teacher("1001 ShapesChangeBC [" + shape("shapeAdd", 90).replace("\"2\"", "\"3\"").replace("WBTextShapeFactory", "WBHighlightShapeFactory") + "]");
		// Removing the COLOR attribute leaves the Hello text with no colour, so it is expected as
		// #000000.
		teacher("1001 ShapesChangeBC [" + shape("shapeAdd", 40).replace(" COLOR=\\\"#0000FF\\\"", "") + "]");
		until(() -> drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000", "Hello #000000")));
		teacher("1001 ShowPageBC [\"00010002\"]");
		until(() -> "2/3".contentEquals(a.Img_WhiteBoard.pageNumberText.getText()) && drawnTexts(a.Img_WhiteBoard).isEmpty());
		teacher("1001 ShowPageBC [\"00010001\"]"); // back to the page, its shapes loaded again
		until(() -> "1/3".contentEquals(a.Img_WhiteBoard.pageNumberText.getText())
				&& drawnTexts(a.Img_WhiteBoard).equals(Arrays.asList("Welcome #FF0000", "Hello #000000")));
	}

	@Test
	public void aPageAddedToTheDocumentIsKeptUnderItsFullId() throws Exception {
		// The added page becomes page index 3 of document 0001, with id 0001 + 0004. Its
		// background is the files path at the server's address, page_0004.png.
		teacher("1001 WBAddPageBC [{\"total\":\"4\"}]");
		final Document doc = DocsList.getInstance().findDocument("0001");
		until(() -> doc.getPageCount() == 4);
		PageInfo added = doc.getPages().get(3);
		assertEquals("00010004", added.getPageId());
		assertEquals("http://127.0.0.1:18080/files/page_0004.png", DocsList.getInstance().getBkFileForPage(added.getPageId()));
	}

	/**
	 * Builds a text shape with id 2 on page 00010001 at (x, 80), sized 200x40 and unrotated,
	 * reading "Hello" in #0000FF. The event argument selects add, move, property change or
	 * removal.
	 */
	private static String shape(String event, int x) {
		return "{\"PageID\":\"00010001\",\"meetBuddyID\":\"9001\",\"eventType\":\"" + event + "\",\"sharpID\":\"2\","
				+ "\"sharp\":{\"shapeID\":\"2\",\"factoryID\":\"com.adobe.coreUI.controls.whiteboardClasses.shapes::WBTextShapeFactory\","
				+ "\"x\":\"" + x + "\",\"y\":\"80\",\"width\":\"200\",\"height\":\"40\",\"rotation\":\"0\","
				+ "\"propertyData\":{\"htmlText\":\"<TEXTFORMAT LEADING=\\\"2\\\"><P ALIGN=\\\"LEFT\\\"><FONT FACE=\\\"Arial\\\" SIZE=\\\"24\\\" COLOR=\\\"#0000FF\\\">Hello</FONT></P></TEXTFORMAT>\"},\"definitionData\":{}}}";
	}

	@Test
	public void laserPenShowsAndHides() throws Exception {
		final KooMainActivity a = room.get();
		final View pen = a.findViewById(ViewIds.Img_LightPen);
		teacher("1001 LaserPenInfoBC [null, {\"type\": 0, \"x\": 1, \"y\": 0.5}]");
		until(() -> pen.getVisibility() == View.VISIBLE && pen.getAnimation() != null); // moving to the point
		teacher("1001 LaserPenInfoBC [null, {\"type\": 1, \"x\": 0, \"y\": 0}]");
		until(() -> pen.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void swipeTurnsThePageOnlyWhileTheTeacherAllowsIt() throws Exception {
		final KooMainActivity a = room.get();
		final View disabled = a.findViewById(ViewIds.disablePage_img);
		teacher("1001 EnableDocPagedBC [0]");
		until(() -> disabled.getVisibility() == View.VISIBLE);
		swipeLeft(a.Img_WhiteBoard);
		Thread.sleep(400); // past the swipe throttle
		teacher("1001 EnableDocPagedBC [1]");
		until(() -> disabled.getVisibility() == View.INVISIBLE);
		// Still on page 1: the swipe made while paging was disabled did not turn the page.
		assertEquals("00010001", KooData.getInstance().getWbPageID());
		swipeLeft(a.Img_WhiteBoard);
		until(() -> "2/3".contentEquals(a.Img_WhiteBoard.pageNumberText.getText()));
		assertEquals("00010002", KooData.getInstance().getWbPageID());
	}

	@Test
	public void doubleTapShowsTheBoardInFullScreenInStepWithTheRoomAndBack() throws Exception {
		final KooMainActivity a = room.get();
		// Two clicks in a row act as a double tap, which starts the full-screen board for a
		// result.
		a.Img_WhiteBoard.performClick();
		a.Img_WhiteBoard.performClick();
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(KooWhiteBFullSActivity.class.getName(), open.intent.getComponent().getClassName());
		// Robolectric does not launch the started activity, so the test builds it from the
		// recorded intent.
		ActivityController<KooWhiteBFullSActivity> fs = Robolectric.buildActivity(KooWhiteBFullSActivity.class, open.intent).setup();
		final KooWhiteBFullSActivity full = fs.get();
		final ViewGroup board = (ViewGroup) full.Img_WhiteBoard.getParent();
		ViewGroup corner = full.findViewById(ViewIds.WBSDLVideoPlayerId);
		assertEquals("1/3", full.Img_WhiteBoard.pageNumberText.getText().toString());
		until(() -> board.getChildCount() == 2); // with its shape
		// mSurface is the SDL video view: in full screen it sits in the corner container, and the
		// room's own player container is left empty.
		assertSame(SDLAdapterJni.mSurface, corner.getChildAt(0)); // the teacher's video moved here
		assertEquals(0, a.sdlVideoPlayerId.getChildCount());
		assertEquals(((TextView) a.findViewById(ViewIds.online_num)).getText().toString(),
				((TextView) full.findViewById(ViewIds.online_num)).getText().toString());

		teacher("1001 ShowPageBC [\"00010002\"]");
		until(() -> "2/3".contentEquals(full.Img_WhiteBoard.pageNumberText.getText()) && board.getChildCount() == 1);
		teacher("1001 ShapesChangeBC [" + shape("shapeAdd", 40).replace("00010001", "00010002") + "]");
		until(() -> board.getChildCount() == 2);
		teacher("1001 LaserPenInfoBC [null, {\"type\": 0, \"x\": 0.5, \"y\": 0.25}]");
		final View pen = full.findViewById(ViewIds.Img_LightPen);
		until(() -> pen.getVisibility() == View.VISIBLE);

		// An accelerometer is added before leaving full screen. This gives the room a sensor to
		// register on when it resumes, which the check on hasListener near the end needs.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		full.findViewById(ViewIds.wb_FullScreenBtn).performClick();
		assertTrue(full.isFinishing());
		// The full-screen result is handed back to the room by hand, and the finished activity is
		// then taken down, as the system would do.
		shadowOf(a).receiveResult(open.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		fs.pause().stop().destroy();
		assertEquals(KooMainActivity.FullType.nofull, a.fullType);
		assertSame(a.sdlSurface, a.sdlVideoPlayerId.getChildAt(0)); // the video is back in the room
		assertSame(a.sdlSurface, SDLAdapterJni.mSurface);
		assertEquals(0, corner.getChildCount());
		// Two seconds of main looper time let the room's delayed resume work run before its
		// listener and page are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(sensors).hasListener(a.sdlSurface)); // and playing, not left paused
		// The page turned in full screen is carried back to the room's own board.
		assertEquals("2/3", a.Img_WhiteBoard.pageNumberText.getText().toString());
	}

	/** A quick finger stroke from right to left across the board. */
	static void swipeLeft(View v) {
		// A 400-pixel stroke from x=500 to x=100 at y=100 over 60 ms, a fast leftward fling that
		// asks for the next page.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 250, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}

package org.libsdl.app;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native player (libsdl/libvod) on the Robolectric host: a shadow of
 * SDLAdapterJni's natives, registered in src/test/resources/robolectric.properties. Shadowing makes
 * Robolectric instrument SDLAdapterJni, so its System.loadLibrary calls do nothing and its
 * natives without an @Implementation here (stop, pause, resume, init, surface and input events)
 * return at once. A started stream plays at once with the video size set by the system
 * properties stub.video.width and stub.video.height (default 640x480). It plays no audio; the URL
 * it plays is kept in playing.
 */
@Implements(className = "org.libsdl.app.SDLAdapterJni", isInAndroidSdk = false)
public class ShadowSDLAdapterJni {

	public static volatile String playing;
	/** While set, a start fails, as the real player's does when no media server answers. */
	public static volatile boolean failing;

	@Implementation
	protected static int nativeStartMedia(String strUrl, int startTime, Integer w, Integer h) {
		if (failing) {
			return -1;
		}
		playing = strUrl;
		// The native writes the size into the Integers it is given
		setValue(w, Integer.getInteger("stub.video.width", 640));
		setValue(h, Integer.getInteger("stub.video.height", 480));
		return 0;
	}

	private static void setValue(Integer target, int value) {
		try {
			Field field = Integer.class.getDeclaredField("value");
			field.setAccessible(true);
			field.setInt(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

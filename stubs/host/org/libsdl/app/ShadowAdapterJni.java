package org.libsdl.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native media engine's local-user side on the Robolectric host: a shadow of
 * com.media.AdapterJni's natives, registered in src/test/resources/robolectric.properties beside
 * ShadowSDLAdapterJni. It captures nothing and sends nothing; it keeps what the room asked for:
 * whose microphone and camera are open, the devices in use and whether data is being sent.
 */
@Implements(className = "com.media.AdapterJni", isInAndroidSdk = false)
public class ShadowAdapterJni {

	/** uid -> microphone open. */
	public static final Map<String, Boolean> mic = new ConcurrentHashMap<>();
	/** uid -> camera open. */
	public static final Map<String, Boolean> camera = new ConcurrentHashMap<>();
	/** uid -> removed from the engine. */
	public static final Map<String, Boolean> removed = new ConcurrentHashMap<>();
	/** The microphone in use, and the device index (-1: released). */
	public static volatile String micId;
	public static volatile int deviceIndex = -1;
	/** Sending the user's data (setSendData with an index other than -1). */
	public static volatile boolean sending;

	@Resetter
	public static void reset() {
		mic.clear();
		camera.clear();
		removed.clear();
		micId = null;
		deviceIndex = -1;
		sending = false;
	}

	@Implementation
	protected void startAudio(String uid) {
		mic.put(uid, true);
	}

	@Implementation
	protected void stopAudio(String uid) {
		mic.put(uid, false);
	}

	@Implementation
	protected void startVideo(String uid) {
		camera.put(uid, true);
	}

	@Implementation
	protected void stopVideo(String uid) {
		camera.put(uid, false);
	}

	@Implementation
	protected void useDevices(String micId, int micType, String cameraId, int index) {
		ShadowAdapterJni.micId = micId;
		deviceIndex = index;
	}

	@Implementation
	protected void setSendData(int micIsOpen, int micMode, int index, int flag) {
		sending = index != -1;
	}

	@Implementation
	protected void removeUser(String uid) {
		removed.put(uid, true);
	}
}

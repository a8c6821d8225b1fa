/*
 * Thread that stops both the audio and the video stream of one local user, by uid, away from the
 * calling thread.
 */
package com.widget;

import com.renlania.BaseClass.LocalUser;

class KooMainActivity$20 extends Thread {

	final KooMainActivity activity;
	final LocalUser localUser;

	KooMainActivity$20(KooMainActivity activity,LocalUser localUser) {
		super();
		this.activity = activity;
		this.localUser = localUser;
	
	}
	@Override
	public void run() {
		// Audio is stopped first, then video, for the same uid.
		activity.app.getAvJni().stopAudio(
				localUser.getUid());
		activity.app.getAvJni().stopVideo(
				localUser.getUid());
	}

}

/*
 * Thread that stops only the audio stream of one local user, by uid, through the AV JNI layer,
 * without touching video.
 */
package com.widget;

import com.renlania.BaseClass.LocalUser;

class KooMainActivity$21 extends Thread {

	final KooMainActivity activity;
	final LocalUser localUser;

	KooMainActivity$21(KooMainActivity activity,LocalUser localUser) {
		super();
		this.activity = activity;
		this.localUser = localUser;
	
	}
	@Override
	public void run() {
		activity.app.getAvJni().stopAudio(
				localUser.getUid());
	}

}

/*
 * Runnable that resumes the native SDL video player by calling SDLAdapterJni.handleResume each
 * time it runs.
 */
package com.widget;

import org.libsdl.app.SDLAdapterJni;

class KooMainActivity$10 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$10(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		//视频播放器恢复
		SDLAdapterJni.handleResume();
	}

}

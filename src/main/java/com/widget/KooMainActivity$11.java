/*
 * Runnable that sends the user back to the login screen, giving UserExitClass as the reason for
 * leaving the class.
 */
package com.widget;

import com.widget.Interface.RoomUtils;

class KooMainActivity$11 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$11(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		activity.GotoLoginActivity(RoomUtils.ClassStatus.UserExitClass);

	}

}

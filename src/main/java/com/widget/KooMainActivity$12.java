/*
 * Runnable that sends the user back to the login screen, passing UserExitClass as the status for
 * leaving the class.
 */
package com.widget;

import com.widget.Interface.RoomUtils;

class KooMainActivity$12 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$12(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		activity.GotoLoginActivity(RoomUtils.ClassStatus.UserExitClass);

	}

}

/*
 * Runnable that marks the AV JNI layer inactive and stops the teacher video view from drawing.
 */
package com.widget;

class KooMainActivity$8 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$8(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void run() {
		activity.app.getAvJni().isActive = false;
		activity.videoTeacher.isDrawing = false;
	

	}

}
